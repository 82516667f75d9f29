// Stand-in for the ads SDK's AdListener (the SDK is not served here). Callbacks under the names
// the app calls: a() closed, b() failed/left, c() opened/rewarded, d() loaded. Nothing calls them
// by itself, since no ad ever loads.
package com.google.android.gms.ads;

public abstract class AdListener {
    public void a() {
    }

    public void b() {
    }

    public void c() {
    }

    public void d() {
    }

    public void onAdFailedToLoad(int errorCode) {
    }
}
