// Stand-in for the ads SDK's banner view: an empty view; no ad ever loads and the listener is
// never called by the stand-in.
package com.google.android.gms.ads;

import android.content.Context;
import android.view.View;

public class AdView extends View {
    String adUnitId;
    AdSize adSize;
    AdListener adListener;

    public AdView(Context context) {
        super(context);
    }

    /**
     * A second set is accepted here, while the SDK's AdView throws IllegalStateException.
     */
    public void setAdUnitId(String adUnitId) {
        this.adUnitId = adUnitId;
    }

    public void setAdSize(AdSize adSize) {
        this.adSize = adSize;
    }

    public void setAdListener(AdListener adListener) {
        this.adListener = adListener;
    }

    public void loadAd(AdRequest request) {
    }
}
