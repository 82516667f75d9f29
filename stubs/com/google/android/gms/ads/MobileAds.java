// Stand-in for the ads SDK's MobileAds: initialising keeps the app id and loads nothing.
package com.google.android.gms.ads;

import android.content.Context;

public class MobileAds {
    static String appId;

    /** Initialises the SDK with the app id. */
    public static void initialize(Context context, String applicationId) {
        appId = applicationId;
    }
}
