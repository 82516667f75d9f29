/*
 * Registers itself with the application's AppContext before anything else, then shows the
 * interstitialAd held there; when that field is null, the activity shows nothing.
 */
package com.obdarel.eazytype.spanish.free;

import android.app.Activity;
import android.os.Bundle;

import com.obdarel.eazytype.util.AppContext;

/**
 * Started over MainActivity by AppContext's interstitial callback to show the interstitial.
 */
public class DummyIntersitialActivity extends Activity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        AppContext appContext = (AppContext) getApplication();
        appContext.registerActivity(this);
        if (appContext.interstitialAd != null)
            appContext.interstitialAd.show();
    }
}
