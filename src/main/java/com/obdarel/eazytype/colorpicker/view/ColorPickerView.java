/*
 * Holds the colour as an HSV triple plus a separate alpha, draws it as a two-gradient square for
 * saturation and value beside a fixed hue gradient bar, and rebuilds the triple from touches.
 * onSizeChanged must run first, because it places both rectangles and builds the hue shader;
 * onDraw draws nothing until then. setColor and onTouchEvent both write the shared hsv array and
 * then invalidate.
 */
package com.obdarel.eazytype.colorpicker.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.LinearGradient;
import android.graphics.Paint;
import android.graphics.RectF;
import android.graphics.Shader;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

/**
 * A saturation/value square for the current hue with a hue bar on its right. Touching or
 * dragging on either picks a colour and reports it to the listener.
 */
public class ColorPickerView extends View {

    public interface OnColorChangedListener {
        void onColorChanged(int color);
    }

    /**
     * Hue in degrees, then saturation and value from 0 to 1; the start values give white until
     * setColor is called.
     */
    private final float[] hsv = {0f, 0f, 1f};
    private int alpha = 0xFF;
    private final float density;
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final RectF square = new RectF();
    private final RectF hueBar = new RectF();
    private Shader hueShader;
    /**
     * Chosen on ACTION_DOWN only, so a drag that crosses from the square into the bar keeps
     * setting saturation and value.
     */
    private boolean draggingHue;
    private OnColorChangedListener listener;

    public ColorPickerView(Context context, AttributeSet attrs) {
        super(context, attrs);
        density = getResources().getDisplayMetrics().density;
    }

    public void setOnColorChangedListener(OnColorChangedListener listener) {
        this.listener = listener;
    }

    /**
     * Shows the colour; with callback true the listener is told as well.
     */
    public void setColor(int color, boolean callback) {
        alpha = Color.alpha(color);
        Color.colorToHSV(color, hsv);
        invalidate();
        if (callback && listener != null)
            listener.onColorChanged(color);
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        // With density 1 and w 300, the square spans x 8 to 252 and the bar x 260 to 292, one pad
        // apart.
        float pad = 8 * density, bar = 32 * density;
        square.set(pad, pad, w - bar - 2 * pad, h - pad);
        hueBar.set(w - bar - pad, pad, w - pad, h - pad);
        int[] hues = new int[7];
        for (int i = 0; i < hues.length; i++)
            hues[i] = Color.HSVToColor(new float[]{i * 60f, 1f, 1f});
        hueShader = new LinearGradient(0, hueBar.top, 0, hueBar.bottom, hues, null, Shader.TileMode.CLAMP);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        if (hueShader == null)
            return;
        // Saturation runs left to right from white to the pure hue; value darkens downwards.
        int hueColor = Color.HSVToColor(new float[]{hsv[0], 1f, 1f});
        paint.setShader(new LinearGradient(square.left, 0, square.right, 0, Color.WHITE, hueColor, Shader.TileMode.CLAMP));
        canvas.drawRect(square, paint);
        paint.setShader(new LinearGradient(0, square.top, 0, square.bottom, Color.TRANSPARENT, Color.BLACK, Shader.TileMode.CLAMP));
        canvas.drawRect(square, paint);
        paint.setShader(hueShader);
        canvas.drawRect(hueBar, paint);
        // Without clearing the shader, the markers would be stroked with the last gradient.
        paint.setShader(null);

        paint.setStyle(Paint.Style.STROKE);
        paint.setStrokeWidth(2 * density);
        paint.setColor(hsv[2] > 0.5f ? Color.BLACK : Color.WHITE);
        // Saturation maps to x and inverted value to y: saturation 0.5 and value 0.25 put the ring
        // half way across and three quarters down.
        canvas.drawCircle(square.left + hsv[1] * square.width(), square.top + (1 - hsv[2]) * square.height(), 6 * density, paint);
        paint.setColor(Color.BLACK);
        float y = hueBar.top + hsv[0] / 360f * hueBar.height();
        canvas.drawRect(hueBar.left, y - 2 * density, hueBar.right, y + 2 * density, paint);
        // The paint is reused every frame, so the fill style is restored for the next gradient
        // rectangles.
        paint.setStyle(Paint.Style.FILL);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        int action = event.getActionMasked();
        if (action == MotionEvent.ACTION_DOWN) {
            // The part touched first keeps the drag, and a scrolling parent does not take it.
            draggingHue = event.getX() > square.right;
            getParent().requestDisallowInterceptTouchEvent(true);
        } else if (action != MotionEvent.ACTION_MOVE) {
            return true;
        }
        if (draggingHue) {
            // A touch half way down the bar gives 0.5 * 360 = 180; the cap keeps the hue below
            // 360.
            hsv[0] = Math.min(359.9f, fraction(event.getY(), hueBar.top, hueBar.height()) * 360f);
        } else {
            hsv[1] = fraction(event.getX(), square.left, square.width());
            hsv[2] = 1f - fraction(event.getY(), square.top, square.height());
        }
        invalidate();
        if (listener != null)
            listener.onColorChanged(Color.HSVToColor(alpha, hsv));
        return true;
    }

    private static float fraction(float position, float start, float length) {
        // Clamps to 0..1 and gives 0 for a zero or negative length; position 130, start 8 and
        // length 244 give 0.5.
        return length <= 0 ? 0f : Math.max(0f, Math.min(1f, (position - start) / length));
    }
}
