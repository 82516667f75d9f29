/*
 * Adds no behaviour of its own: both constructors pass their arguments straight to KeyboardView,
 * which does all layout, drawing and touch handling.
 */
package com.obdarel.eazytype.common;

import android.content.Context;
import android.util.AttributeSet;

/**
 * The keyboard view of the input layout (R.layout.input) that the input service shows.
 */
public class EazyKeyboardView extends KeyboardView {

    public EazyKeyboardView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public EazyKeyboardView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }
}
