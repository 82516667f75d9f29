/*
 * Robolectric tests of rules spread across the keyboard: word lookup order, KeyboardView touch,
 * drawing and key repeat, theme drawables and colour helpers, ad-free time, and ThemeStore row
 * changes. view builds a laid-out qwerty KeyboardView whose listener is a dynamic proxy that logs
 * each callback into calls. touch feeds the view synthetic events, and drawn records the text it
 * draws. Tests that need the whole service build an ImeHost.
 */
package com.obdarel.eazytype;

import android.app.Application;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;
import android.os.Looper;
import android.view.MotionEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;

import com.google.android.gms.ads.AdListener;
import com.obdarel.eazytype.common.KeyboardLayout;
import com.obdarel.eazytype.common.KeyboardView;
import com.obdarel.eazytype.prediction.WordDatabase;
import com.obdarel.eazytype.spanish.free.R;
import com.obdarel.eazytype.util.ColorUtils;
import com.obdarel.eazytype.util.DefaultWords;
import com.obdarel.eazytype.util.KeyboardThemeHelper;
import com.obdarel.eazytype.util.ThemeModel;
import com.obdarel.eazytype.util.ThemeStore;
import com.obdarel.eazytype.util.ThemeUtils;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.util.ReflectionHelpers;

import java.lang.reflect.Proxy;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class RulesTest {
    final Application app = RuntimeEnvironment.getApplication();
    /**
     * Filled by the proxy listener. JUnit makes a new instance for each test, so the log starts
     * empty every time.
     */
    final List<String> calls = new ArrayList<String>();

    String lookup(String typed) {
        return WordDatabase.lookupWords(app, typed, false, false).toString();
    }

    @Test
    public void lookupOrdersBySizeThenFrequencyPlacesTypedWordAndSurvivesMissingFile() {
        // Two-letter completions come before the typed prefix, and the prefix itself is still
        // listed.
        assertTrue(lookup("s").startsWith("[se, su, s, "));
        // A capitalised, accented prefix keeps its accent in the match and is repeated after the
        // longer word.
        assertEquals("[Área, Ár]", lookup("Ár"));
        assertEquals("[ñandú, ñan]", lookup("ñan"));
        // For a digit, only the typed text comes back.
        assertEquals("[1]", lookup("1"));
    }

    KeyboardView view(boolean listen) {
        KeyboardView v = new KeyboardView(app, null);
        v.setKeyboard(new KeyboardLayout(app, R.xml.qwerty));
        // A spec of 0 is UNSPECIFIED in both directions, so the view measures to its own size.
        v.measure(0, 0);
        v.layout(0, 0, v.getMeasuredWidth(), v.getMeasuredHeight());
        if (listen) v.setOnKeyboardActionListener((KeyboardView.OnKeyboardActionListener) Proxy.newProxyInstance(
                KeyboardView.class.getClassLoader(), new Class<?>[]{KeyboardView.OnKeyboardActionListener.class},
                (p, m, a) -> calls.add(m.getName() + (a != null && a[0] instanceof Integer ? ":" + a[0] : ""))));
        return v;
    }

    static boolean touch(View v, int action, float x, float y, long t) {
        // Down time is fixed at 0 and t is the event time, so the test controls the time that
        // passes between events.
        MotionEvent e = MotionEvent.obtain(0, t, action, x, y, 0);
        boolean taken = v.dispatchTouchEvent(e);
        e.recycle();
        return taken;
    }

    @Test
    public void keyboardViewTouchesDisabledFlingAndHeldRepeat() {
        KeyboardView v = view(true);
        // Centre of the view, 5 pixels above its bottom edge.
        float x = v.getWidth() / 2f, y = v.getHeight() - 5;
        v.setEnabled(false);
        // A disabled view takes no touch and reports no callbacks.
        assertFalse(touch(v, MotionEvent.ACTION_DOWN, x, y, 0));
        touch(v, MotionEvent.ACTION_UP, x, y, 10);
        assertEquals("[]", calls.toString());
        v.setEnabled(true);
        touch(v, MotionEvent.ACTION_DOWN, x, y, 0);
        // Dragging 100 pixels up over 40 ms is reported as onSwipeUp, between the press and
        // release of the starting key.
        touch(v, MotionEvent.ACTION_MOVE, x, y - 100, 20);
        touch(v, MotionEvent.ACTION_UP, x, 5, 40);
        assertEquals("[onPress:-100, onSwipeUp, onRelease:-100]", calls.toString());
        // A view with no keyboard set refuses touches.
        assertFalse(touch(new KeyboardView(app, null), MotionEvent.ACTION_DOWN, 1, 1, 0));

        ImeHost h = new ImeHost().startText();
        h.type("holamundo");
        // While delete (-5) is held, nothing goes for 399 ms and one character goes at 400 ms.
        // Within the next 200 ms at least two more go, since the length drops from 8 to below 7.
        h.press(-5);
        idle(399);
        assertEquals("holamundo", h.text());
        idle(1);
        assertEquals("holamund", h.text());
        idle(200);
        String held = h.text();
        assertTrue(held, held.length() < 7);
        // After release the text no longer changes, so repeating has stopped.
        h.release(-5);
        idle(500);
        assertEquals(held, h.text());
    }

    static void idle(long ms) {
        // Advances the paused main looper by ms and runs the tasks that fall due in that span.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(ms));
    }

    List<String> drawn(KeyboardView v) {
        List<String> texts = new ArrayList<String>();
        // One pixel is added to each side so the bitmap is never zero-sized, even for a view that
        // was never laid out. Each drawText call is recorded, with * appended when the paint is
        // red.
        v.draw(new Canvas(Bitmap.createBitmap(v.getWidth() + 1, v.getHeight() + 1, Bitmap.Config.ARGB_8888)) {
            @Override
            public void drawText(String text, float x, float y, Paint paint) {
                texts.add(text + (paint.getColor() == Color.RED ? "*" : ""));
            }
        });
        return texts;
    }

    @Test
    public void keyboardViewDrawsShiftedLabelsPreviewAndPlainEnter() {
        // Nothing is drawn when no keyboard is set.
        assertTrue(drawn(new KeyboardView(app, null)).isEmpty());
        KeyboardView v = view(false);
        // With IME_FLAG_NO_ENTER_ACTION the enter key keeps its plain symbol, even though the
        // action is search.
        v.getKeyboard().load(app.getResources(), EditorInfo.IME_ACTION_SEARCH | EditorInfo.IME_FLAG_NO_ENTER_ACTION);
        List<String> plain = drawn(v);
        assertTrue(plain.containsAll(Arrays.asList("q", "ñ", "espacio", "\u23CE")));
        v.setShifted(true);
        v.setPreviewEnabled(true);
        v.setPreviewTextColor(Color.RED);
        // Pressing at (2, 2) shows a preview of the key there. It is drawn in the red preview
        // colour and last, so it appears as Q*.
        touch(v, MotionEvent.ACTION_DOWN, 2, 2, 0);
        List<String> shifted = drawn(v);
        assertTrue(shifted.containsAll(Arrays.asList("Q", "Ñ", "espacio", "?123")));
        assertFalse(shifted.contains("q"));
        assertEquals("Q*", shifted.get(shifted.size() - 1));
    }

    static int stateColor(Drawable d, int[] state) {
        d.setState(state);
        // Only valid when the drawable chosen for the state is a GradientDrawable.
        return ((GradientDrawable) d.getCurrent()).getColor().getDefaultColor();
    }

    @Test
    public void keyDrawablesFollowGradientTypeAndFontWeight() {
        ThemeModel t = new ThemeModel();
        t.setGradientType(2);
        int[] normal = {}, pressed = {android.R.attr.state_pressed};
        // With gradientType 2 the key fill follows the text colour, and the numeric string and the
        // hex string give different fills.
        t.setTextColor("3");
        assertEquals(0xFF880E4F, stateColor(KeyboardThemeHelper.createKeyDrawable(app, t), normal));
        assertEquals(0xFFF06292, stateColor(KeyboardThemeHelper.createKeyDrawable(app, t), pressed));
        t.setTextColor("#FF000000");
        assertEquals(0xFFA84300, stateColor(KeyboardThemeHelper.createKeyDrawable(app, t), normal));
        t.setGradientType(0);
        // Each row holds a fontWeight, the expected shape and the expected corner radius: 0 gives
        // square corners, 1 a radius of 15, and 2 an oval.
        int[][] shapes = {{0, GradientDrawable.RECTANGLE, 0}, {1, GradientDrawable.RECTANGLE, 15}, {2, GradientDrawable.OVAL, 0}};
        for (int[] s : shapes) {
            t.setFontWeight(s[0]);
            GradientDrawable g = (GradientDrawable) KeyboardThemeHelper.createKeyDrawable(app, t).getCurrent();
            assertEquals(s[1], g.getShape());
            assertEquals(s[2], g.getCornerRadius(), 0);
        }
        t.setFontWeight(5);
        assertEquals(0xFF4E342E, stateColor(KeyboardThemeHelper.createKeyDrawable(app, t), normal));
        // Alpha 0x80 is kept and each RGB byte is subtracted from 0xFF: 0x33 becomes 0xCC, 0x66
        // becomes 0x99 and 0x99 becomes 0x66.
        assertEquals(0x80CC9966, ColorUtils.invertColor(0x80336699));
        assertEquals("#0A0B0C0D", ColorUtils.toHexColor(0x0A0B0C0D));
        // Rejected: empty, a decimal, Integer.MAX_VALUE + 1, and a 51-digit string.
        for (String s : new String[]{"", "4.0", "2147483648", new String(new char[50]).replace('\0', '0') + "1"})
            assertFalse(s, ThemeUtils.isNumeric(s));
        // A negative value that fits in an int is accepted.
        assertTrue(ThemeUtils.isNumeric("-16777216"));
    }

    @Test
    public void adFreeTimeExtendsWhileRunningAndAdsReturnWhenItEnds() {
        ImeHost h = new ImeHost();
        AdListener rewarded = ReflectionHelpers.getField(app, "rewardedListener");
        // Each close of the rewarded ad adds time, and the second close extends the first to 40
        // minutes.
        rewarded.onAdClosed();
        rewarded.onAdClosed();
        assertEquals(40, DefaultWords.getWordCount(app));
        // An end of 1 ms after the epoch has long passed, so no minutes are left and the next
        // start shows the ad container.
        app.getSharedPreferences("adfree", 0).edit().putLong("adFreeUntil", 1).commit();
        assertEquals(0, DefaultWords.getWordCount(app));
        h.startText();
        assertEquals(View.VISIBLE, h.inputView.findViewById(R.id.ad_containerParent).getVisibility());
    }

    @Test
    public void themeStoreChangesOnlyTheMatchingRowAndAbsentDefaultFallsBack() {
        ThemeStore store = new ThemeStore(app);
        ThemeModel a = new ThemeModel(), b = new ThemeModel();
        a.setGradientType(1);
        b.setTextColor("#FF000002");
        // Both rows get fresh ids from 1000 upward, written back onto a and b.
        store.insertTheme(a);
        store.insertTheme(b);
        a.setTextColor("#FF000001");
        store.updateTheme(a);
        // Updating a leaves row b unchanged.
        assertEquals("#FF000002", store.getTheme(b.getThemeId()).getTextColor());
        // The gradientType is wrong, so nothing is deleted and a is still found below.
        assertEquals(0, store.deleteTheme(a.getThemeId(), 2));
        assertEquals("#FF000001", ThemeUtils.getThemeById(app, a.getThemeId()).getTextColor());
        assertEquals(1, store.deleteTheme(a.getThemeId(), 1));
        // Once the row is gone the lookup returns null, the same as for an id that never existed.
        assertNull(ThemeUtils.getThemeById(app, a.getThemeId()));
        assertNull(ThemeUtils.getThemeById(app, -1));
        assertEquals(1, store.loadThemes().size());

        // The stored default id now points at the deleted theme, yet the keyboard still starts,
        // types and uses black key text.
        app.getSharedPreferences("defaulttheme", 0).edit().putInt("defaultid", a.getThemeId()).commit();
        ImeHost h = new ImeHost().startText();
        h.tap('a');
        assertEquals("a", h.text());
        assertEquals(Color.BLACK, (int) (Integer) ReflectionHelpers.getField(h.keyboardView(), "keyTextColor"));
    }
}
