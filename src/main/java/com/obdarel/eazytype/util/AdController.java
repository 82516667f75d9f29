/*
 * Keeps one process-wide copy of the ad-free end time that DefaultWords stores, so ad checks
 * compare against a field rather than reading preferences. reload must run before isLoaded can see
 * newly granted time.
 */
package com.obdarel.eazytype.util;

import android.content.Context;

/**
 * Caches the end of the ad-free time earned through rewarded ads. One instance per process.
 */
public class AdController {
    private static AdController instance;
    private final Context context;
    private long adFreeUntil;

    private AdController(Context context) {
        this.context = context;
    }

    public static synchronized AdController getInstance(Context context) {
        if (instance == null) {
            // The application context is stored, so the singleton keeps no reference to whichever
            // component asked for it first.
            instance = new AdController(context.getApplicationContext());
        }
        return instance;
    }

    /**
     * Re-reads the stored end, picking up time granted since the last call.
     */
    public void reload() {
        adFreeUntil = DefaultWords.adFreeUntil(context);
    }

    /**
     * True while the ad-free time read by the last reload has not run out.
     */
    public boolean isLoaded() {
        // Before the first reload adFreeUntil is 0, so this returns false.
        return System.currentTimeMillis() < adFreeUntil;
    }
}
