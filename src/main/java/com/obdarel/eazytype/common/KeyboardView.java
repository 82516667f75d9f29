/*
 * Maps between view pixels and layout units by scaling the view's size minus padding against the
 * layout's size. onDraw and keyAt do this the same way, so drawn keys and touch targets line up.
 * The gesture detector sees each touch event first, so a fling found on the final up sets swiped
 * before that up decides whether to type. The key chosen on down stays pressed until up or cancel,
 * and it drives the pressed background, the preview and the repeater. Every event goes to both
 * listener kinds, each of which is optional.
 */
package com.obdarel.eazytype.common;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;
import android.view.inputmethod.InputMethodSubtype;

/**
 * Draws a KeyboardLayout and turns touches into key codes. A tap gives onPress, onKey (or onText
 * for a key with output text) and onRelease. A fling gives a swipe callback instead of the key.
 * Repeatable keys repeat while held. The view is scaled to the layout's size when they differ.
 */
public class KeyboardView extends View {

    /** Listener of the input service: swipe left, right and down are delete, confirm, cancel. */
    public interface KeyboardActionListener {
        void onKey(int primaryCode, int[] keyCodes);
        void onText(CharSequence text);
        void onPress(int primaryCode);
        void onRelease(int primaryCode);
        void onDelete();
        void onConfirm();
        void onCancel();
        void onSwipeUp();
    }

    public interface OnKeyboardActionListener {
        void onKey(int primaryCode, int[] keyCodes);
        void onText(CharSequence text);
        void onPress(int primaryCode);
        void onRelease(int primaryCode);
        void onSwipeLeft();
        void onSwipeRight();
        void onSwipeDown();
        void onSwipeUp();
    }

    /**
     * Drawable state sets for key backgrounds: the pressed state for the held key and an empty set
     * for all others.
     */
    private static final int[] PRESSED = {android.R.attr.state_pressed};
    private static final int[] NORMAL = {};
    /**
     * Milliseconds for postDelayed: a held repeatable key first repeats after 400 ms and then
     * every 50 ms, about twenty keys a second.
     */
    private static final int REPEAT_START = 400;
    private static final int REPEAT_EVERY = 50;

    private KeyboardLayout keyboard;
    private KeyboardActionListener actionListener;
    private OnKeyboardActionListener swipeListener;
    private Drawable keyBackground;
    private Drawable bottomKeyBackground;
    private int keyTextColor = Color.BLACK;
    private int keyTextSize;
    private int previewTextColor = Color.WHITE;
    private int previewTextSize;
    private int previewBackground = Color.DKGRAY;
    private boolean previewEnabled;
    /**
     * Set on ACTION_DOWN and cleared by reset; while it is non-null the repeater keeps running and
     * the preview is shown if enabled.
     */
    private KeyboardLayout.KeyboardKey pressedKey;
    /** The current touch was a fling, so its key is not typed. */
    private boolean swiped;
    /** The pressed key has repeated, so its release types nothing more. */
    private boolean repeated;
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final RectF rect = new RectF();
    private final GestureDetector gestureDetector;
    private final int swipeDistance;
    /** Space left around each key background, in pixels. */
    private final int keyInset;

    /**
     * Re-posts itself while a key is held, so it stops once reset clears pressedKey; setting
     * repeated first keeps the later release from typing the key once more.
     */
    private final Runnable repeater = new Runnable() {
        @Override
        public void run() {
            if (pressedKey != null) {
                repeated = true;
                sendKey(pressedKey);
                postDelayed(this, REPEAT_EVERY);
            }
        }
    };

    public KeyboardView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public KeyboardView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        // Scaled density makes the 18 sp key text follow the user's font size setting; the preview
        // text starts at twice that size.
        keyTextSize = (int) (18 * getResources().getDisplayMetrics().scaledDensity);
        previewTextSize = keyTextSize * 2;
        swipeDistance = (int) (80 * getResources().getDisplayMetrics().density);
        // One dp, truncated to whole pixels: a density of 2.625 gives a 2 pixel gap on every side.
        keyInset = (int) getResources().getDisplayMetrics().density;
        paint.setTextAlign(Paint.Align.CENTER);
        gestureDetector = new GestureDetector(context, new GestureDetector.SimpleOnGestureListener() {
            @Override
            public boolean onFling(MotionEvent e1, MotionEvent e2, float vx, float vy) {
                if (e1 == null) return false;
                float dx = e2.getX() - e1.getX();
                float dy = e2.getY() - e1.getY();
                // Only the distance travelled counts, not the speed; with density 2 the threshold
                // is 160 px, so a fling of dx -200, dy 50 becomes a left swipe.
                if (Math.max(Math.abs(dx), Math.abs(dy)) < swipeDistance) return false;
                swiped = true;
                removeCallbacks(repeater);
                // The longer axis decides, and an equal split goes to the vertical branch, where a
                // positive dy means downwards on screen.
                if (Math.abs(dx) > Math.abs(dy)) {
                    swipe(dx < 0 ? 0 : 1);
                } else {
                    swipe(dy > 0 ? 2 : 3);
                }
                return true;
            }
        });
        // Holding a key is handled by the repeater, so the detector must not treat it as a long
        // press.
        gestureDetector.setIsLongpressEnabled(false);
    }

    public void setKeyboard(KeyboardLayout keyboard) {
        // Reset comes first so that a key, repeat or preview from the old layout does not outlive
        // it; the new layout may also need a new measured size.
        reset();
        this.keyboard = keyboard;
        requestLayout();
    }

    public KeyboardLayout getKeyboard() {
        return keyboard;
    }

    public void setShifted(boolean shifted) {
        if (keyboard != null) {
            keyboard.setShifted(shifted);
            invalidate();
        }
    }

    public boolean isShifted() {
        return keyboard != null && keyboard.isShifted();
    }

    public void setOnKeyboardActionListener(KeyboardActionListener listener) {
        actionListener = listener;
    }

    public void setOnKeyboardActionListener(OnKeyboardActionListener listener) {
        swipeListener = listener;
    }

    public void setPreviewEnabled(boolean enabled) {
        previewEnabled = enabled;
    }

    /** True while a key is held with the preview enabled. */
    public boolean isPopupShowing() {
        return previewEnabled && pressedKey != null;
    }

    /** Drops the pressed key, its repeat and its preview without sending anything. */
    public void reset() {
        removeCallbacks(repeater);
        pressedKey = null;
        invalidate();
    }

    /** Labels the space key of the current layout with the subtype's name; null does nothing. */
    public void setSubtypeOnSpaceKey(InputMethodSubtype subtype) {
        if (subtype == null || keyboard == null) return;
        Context c = getContext();
        CharSequence name = subtype.getDisplayName(c, c.getPackageName(), c.getApplicationInfo());
        if (name == null || name.length() == 0) return;
        for (KeyboardLayout.KeyboardKey key : keyboard.getKeys()) {
            // Code 32 is the space character; the label is written into the layout's key objects,
            // so it stays until something relabels them.
            if (key.codes[0] == 32) {
                key.label = name;
                key.icon = null;
            }
        }
        invalidate();
    }

    public void invalidateAllKeys() {
        invalidate();
    }

    public void setKeyBackground(Drawable drawable) {
        keyBackground = drawable;
        invalidate();
    }

    public void setBottomKeyBackground(Drawable drawable) {
        bottomKeyBackground = drawable;
        invalidate();
    }

    public void setKeyTextColor(int color) {
        keyTextColor = color;
        invalidate();
    }

    /** Size in pixels; zero or less keeps the current size. */
    public void setKeyTextSize(int size) {
        if (size > 0) keyTextSize = size;
        invalidate();
    }

    public void setPreviewTextColor(int color) {
        previewTextColor = color;
    }

    public void setPreviewTextSize(int size) {
        if (size > 0) previewTextSize = size;
    }

    public void setPreviewbackground(int color) {
        previewBackground = color;
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int w = keyboard == null ? 0 : keyboard.getWidth();
        int h = keyboard == null ? 0 : keyboard.getHeight();
        // Width fills whatever the parent offers unless the spec is unconstrained. Height takes
        // the parent's value only when exact and is otherwise the layout height plus padding. For
        // example, an AT_MOST width of 1080 for a 720 wide layout measures 1080, and the keys are
        // stretched.
        if (MeasureSpec.getMode(widthMeasureSpec) != MeasureSpec.UNSPECIFIED) {
            w = MeasureSpec.getSize(widthMeasureSpec);
        } else {
            w += getPaddingLeft() + getPaddingRight();
        }
        if (MeasureSpec.getMode(heightMeasureSpec) == MeasureSpec.EXACTLY) {
            h = MeasureSpec.getSize(heightMeasureSpec);
        } else {
            h += getPaddingTop() + getPaddingBottom();
        }
        setMeasuredDimension(w, h);
    }

    private float scaleX() {
        int w = getWidth() - getPaddingLeft() - getPaddingRight();
        // Needs a non-null keyboard and falls back to 1 before layout or for a zero-width layout;
        // a 1080 px content width over a 720 wide layout gives 1.5.
        return w > 0 && keyboard.getWidth() > 0 ? w / (float) keyboard.getWidth() : 1;
    }

    private float scaleY() {
        int h = getHeight() - getPaddingTop() - getPaddingBottom();
        return h > 0 && keyboard.getHeight() > 0 ? h / (float) keyboard.getHeight() : 1;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        if (keyboard == null) return;
        float sx = scaleX();
        float sy = scaleY();
        int pl = getPaddingLeft();
        int pt = getPaddingTop();
        for (KeyboardLayout.KeyboardKey key : keyboard.getKeys()) {
            // Each edge is rounded on its own, so neighbouring keys share the same pixel edge with
            // no gap or overlap.
            int l = pl + Math.round(key.x * sx);
            int t = pt + Math.round(key.y * sy);
            int r = pl + Math.round((key.x + key.width) * sx);
            int b = pt + Math.round((key.y + key.height) * sy);
            Drawable bg = keyboard.isBottomRow(key) && bottomKeyBackground != null
                    ? bottomKeyBackground : keyBackground;
            if (bg != null) {
                bg.setState(key == pressedKey ? PRESSED : NORMAL);
                bg.setBounds(l + keyInset, t + keyInset, r - keyInset, b - keyInset);
                bg.draw(canvas);
            }
            String label = labelOf(key);
            if (label != null) {
                rect.set(l, t, r, b);
                drawLabel(canvas, label, keyTextColor, keyTextSize);
            } else if (key.icon != null) {
                int iw = key.icon.getIntrinsicWidth();
                int ih = key.icon.getIntrinsicHeight();
                // An unknown or oversized intrinsic size is replaced by the key's size in that
                // dimension; otherwise the icon keeps its own size and is centred.
                iw = iw <= 0 || iw > r - l ? r - l : iw;
                ih = ih <= 0 || ih > b - t ? b - t : ih;
                int cx = (l + r - iw) / 2;
                int cy = (t + b - ih) / 2;
                key.icon.setBounds(cx, cy, cx + iw, cy + ih);
                key.icon.draw(canvas);
            }
        }
        String label = isPopupShowing() ? labelOf(pressedKey) : null;
        if (label != null) {
            // The preview sits one key height above the key, or over it on the top row.
            float w = pressedKey.width * sx * 1.4f;
            float h = pressedKey.height * sy;
            float left = pl + (pressedKey.x + pressedKey.width / 2f) * sx - w / 2;
            left = Math.max(0, Math.min(left, getWidth() - w));
            float top = Math.max(0, pt + pressedKey.y * sy - h);
            rect.set(left, top, left + w, top + h);
            paint.setColor(previewBackground);
            canvas.drawRoundRect(rect, h / 8, h / 8, paint);
            // drawLabel reads the shared rect, so the bubble's bounds must be set into it just
            // before this call.
            drawLabel(canvas, label, previewTextColor, previewTextSize);
        }
    }

    /** Draws text centred in rect, shrunk to fit it. Longer labels start smaller. */
    private void drawLabel(Canvas canvas, String text, int color, float size) {
        paint.setColor(color);
        // Labels longer than one character start at 60 percent, and no label exceeds 70 percent of
        // the height; "Search" at size 36 in a 40 px high key starts at 21.6.
        paint.setTextSize(Math.min(text.length() > 1 ? size * 0.6f : size, rect.height() * 0.7f));
        float w = paint.measureText(text);
        if (w > rect.width() * 0.9f) {
            paint.setTextSize(paint.getTextSize() * rect.width() * 0.9f / w);
        }
        // Ascent is negative, so this offset moves the baseline down until the glyphs sit centred
        // in the rect.
        canvas.drawText(text, rect.centerX(),
                rect.centerY() - (paint.descent() + paint.ascent()) / 2, paint);
    }

    /** The key's label, a single letter upper-cased while shifted; null when it has none. */
    private String labelOf(KeyboardLayout.KeyboardKey key) {
        if (key.label == null) return null;
        String s = key.label.toString();
        // Only one-character labels are upper-cased, so word labels such as Go or a subtype name
        // stay as they are.
        return keyboard.isShifted() && s.length() == 1
                ? String.valueOf(Character.toUpperCase(s.charAt(0))) : s;
    }

    /** The key nearest to a point in view coordinates, counting gaps; null without keys. */
    private KeyboardLayout.KeyboardKey keyAt(float x, float y) {
        float lx = (x - getPaddingLeft()) / scaleX();
        float ly = (y - getPaddingTop()) / scaleY();
        KeyboardLayout.KeyboardKey best = null;
        float bestDistance = Float.MAX_VALUE;
        for (KeyboardLayout.KeyboardKey key : keyboard.getKeys()) {
            // Distance is zero inside a key and grows outside it, so touches in gaps or padding
            // still reach the nearest key; lx 55 against a key spanning 0 to 50 gives dx 5.
            float dx = Math.max(0, Math.max(key.x - lx, lx - key.x - key.width));
            float dy = Math.max(0, Math.max(key.y - ly, ly - key.y - key.height));
            float d = dx * dx + dy * dy;
            if (d < bestDistance) {
                bestDistance = d;
                best = key;
            }
        }
        return best;
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (!isEnabled() || keyboard == null) return false;
        int action = event.getActionMasked();
        if (action == MotionEvent.ACTION_DOWN) {
            // Cleared before the detector sees the new down, so a fling from the previous gesture
            // cannot suppress this one, while a fling found on this gesture's up still counts.
            swiped = false;
        }
        gestureDetector.onTouchEvent(event);
        if (action == MotionEvent.ACTION_DOWN) {
            reset();
            pressedKey = keyAt(event.getX(), event.getY());
            repeated = false;
            if (pressedKey != null) {
                if (pressedKey.repeatable) {
                    postDelayed(repeater, REPEAT_START);
                }
                int code = pressedKey.codes[0];
                if (actionListener != null) actionListener.onPress(code);
                if (swipeListener != null) swipeListener.onPress(code);
            }
        } else if (action == MotionEvent.ACTION_UP || action == MotionEvent.ACTION_CANCEL) {
            // Moves reach only the detector, so the key chosen on down is the one typed even if
            // the finger slides onto another key.
            KeyboardLayout.KeyboardKey key = pressedKey;
            // Cancel never types, and neither does a swipe or a key that has already repeated, but
            // onRelease is still sent.
            boolean send = action == MotionEvent.ACTION_UP && !swiped && !repeated;
            // Resetting before sending stops the repeater, so no extra repeat can fire after the
            // release, and it also clears the pressed look.
            reset();
            if (key != null) {
                if (send) sendKey(key);
                int code = key.codes[0];
                if (actionListener != null) actionListener.onRelease(code);
                if (swipeListener != null) swipeListener.onRelease(code);
            }
        }
        return true;
    }

    private void sendKey(KeyboardLayout.KeyboardKey key) {
        // Keys with output text send it whole through onText; otherwise onKey gets the primary
        // code and all of the key's codes.
        if (key.text != null) {
            if (actionListener != null) actionListener.onText(key.text);
            if (swipeListener != null) swipeListener.onText(key.text);
        } else {
            if (actionListener != null) actionListener.onKey(key.codes[0], key.codes);
            if (swipeListener != null) swipeListener.onKey(key.codes[0], key.codes);
        }
    }

    /** 0 left, 1 right, 2 down, 3 up. */
    private void swipe(int direction) {
        if (actionListener != null) {
            if (direction == 0) actionListener.onDelete();
            else if (direction == 1) actionListener.onConfirm();
            else if (direction == 2) actionListener.onCancel();
            else actionListener.onSwipeUp();
        }
        if (swipeListener != null) {
            if (direction == 0) swipeListener.onSwipeLeft();
            else if (direction == 1) swipeListener.onSwipeRight();
            else if (direction == 2) swipeListener.onSwipeDown();
            else swipeListener.onSwipeUp();
        }
    }
}
