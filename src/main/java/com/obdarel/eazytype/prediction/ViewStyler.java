/*
 * Sets a button's background to a colour read from the app's resources by id.
 */
package com.obdarel.eazytype.prediction;

import android.content.Context;
import android.view.View;

import com.obdarel.eazytype.spanish.free.R;

public class ViewStyler {

    public static void applyBackground(View button, Context context) {
        button.setBackgroundColor(context.getResources().getColor(R.color.crop__button_text));
    }

    public static void resetBackground(View button, Context context) {

    }
}
