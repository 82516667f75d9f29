/*
 * Casts the application to AppContext, registers this activity with it and only then calls initAds
 * with it, so ad setup always receives an activity that is already registered.
 */
package com.obdarel.eazytype.spanish.free;

import android.app.Activity;
import android.os.Bundle;

import com.obdarel.eazytype.util.AppContext;

/**
 * Started by the keyboard when no ads are set up, to give AppContext an activity for them.
 */
public class DummyActivity extends Activity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        AppContext appContext = (AppContext) getApplication();
        appContext.registerActivity(this);
        appContext.initAds(this);
    }
}
