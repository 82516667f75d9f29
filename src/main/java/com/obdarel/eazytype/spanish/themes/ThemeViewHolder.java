/*
 * Bare RecyclerView holder wrapping a row's root view, used for both theme rows and ad rows.
 */
package com.obdarel.eazytype.spanish.themes;

import android.support.v7.widget.RecyclerView;
import android.view.View;

public class ThemeViewHolder extends RecyclerView.ViewHolder {

    public ThemeViewHolder(View itemView) {
        super(itemView);
    }
}
