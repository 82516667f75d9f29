/*
 * Holds fixed suggestion lists, one per input mode, and stores the ad-free end time as epoch
 * milliseconds in the private adfree preferences. addAdFreeTime writes that time, adFreeUntil
 * reads it for AdController.reload, and getWordCount turns what is left into whole minutes.
 */
package com.obdarel.eazytype.util;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * Suggestions shown while nothing is typed, one list per input mode, and the ad-free time earned
 * by watching rewarded ads.
 */
public class DefaultWords {

    /**
     * Direct mode's bar offers punctuation.
     */
    public static String[] directWords = {".", ",", "?", "!", "@"};
    public static String[] nativeWords = {"Hola", "Gracias", "Sí", "No", "Por favor", "Buenos días", "¿Qué tal?"};
    public static String[] engWords = {"Hi", "Thanks", "Yes", "No", "Please", "OK"};
    public static String[] emailWords = {"@gmail.com", "@hotmail.com", "@yahoo.es", "@outlook.com", ".com"};
    public static String[] urlWords = {"http://", "www.", ".com", ".es", "/"};
    public static String[] numberWords = {"1", "2", "3", "0", "+34"};

    private static final String PREFS = "adfree";
    private static final String KEY_UNTIL = "adFreeUntil";

    /**
     * Adds minutes of ad-free time, counted from the current end when it is still running and
     * from now otherwise. Only the rewarded ad callback calls this.
     */
    public static void addAdFreeTime(Context context, long minutes) {
        SharedPreferences sp = context.getSharedPreferences(PREFS, Context.MODE_PRIVATE);
        // Example: with 5 minutes still running, adding 20 sets the end 25 minutes from now. With
        // an expired or absent end (read as 0), the 20 minutes count from now.
        long start = Math.max(System.currentTimeMillis(), sp.getLong(KEY_UNTIL, 0));
        // commit writes synchronously, so a read right after this call sees the new end.
        sp.edit().putLong(KEY_UNTIL, start + minutes * 60000L).commit();
    }

    /**
     * Time in milliseconds until which no ads are shown; 0 when none was ever earned.
     */
    static long adFreeUntil(Context context) {
        return context.getSharedPreferences(PREFS, Context.MODE_PRIVATE).getLong(KEY_UNTIL, 0);
    }

    /**
     * Ad-free minutes left, rounded up, so any time left gives at least 1; 0 when none is left.
     */
    public static long getWordCount(Context context) {
        long left = adFreeUntil(context) - System.currentTimeMillis();
        // Example: 60001 ms left gives (60001 + 59999) / 60000 = 2, and exactly 60000 ms gives 1.
        return left > 0 ? (left + 59999) / 60000 : 0;
    }
}
