/*
 * Robolectric tests of the emoji panel inside the keyboard's input view. Before each test an
 * ImeHost types "holamundo" and taps the emoji key, so the panel is open and there is text to
 * delete. view finds any panel view by id, cell reads a grid cell from the page the pager shows,
 * and at waits until a set time after the delete press and then checks the text.
 */
package com.obdarel.eazytype.emoji;

import android.graphics.drawable.ColorDrawable;
import android.os.Looper;
import android.os.SystemClock;
import android.support.v4.view.ViewPager;
import android.view.MotionEvent;
import android.view.View;
import android.widget.GridView;
import android.widget.TextView;

import com.obdarel.eazytype.ImeHost;
import com.obdarel.eazytype.spanish.free.R;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.util.ReflectionHelpers;

import java.time.Duration;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class EmojiPanelTest {
    /**
     * Listed in pager order, so tab i shows page i.
     */
    private static final int[] TABS = {R.id.tab1, R.id.tab2, R.id.tab3, R.id.tab4,
            R.id.tab5, R.id.tab6, R.id.tab7, R.id.tab8};
    private ImeHost host;
    private ViewPager pager;
    /**
     * Uptime at the delete press. at measures its times from here.
     */
    private long down;

    @Before
    public void showPanel() {
        host = new ImeHost().startText();
        host.type("holamundo");
        // The key with code -987654321 opens the panel, as the first test checks.
        host.tap(-987654321);
        // Laid out again because the panel now takes the place of the keys.
        host.layout();
        ShadowLooper.idleMainLooper();
        pager = view(R.id.viewpager);
    }

    @SuppressWarnings("unchecked")
    private <T extends View> T view(int id) {
        return (T) host.inputView.findViewById(id);
    }

    private int visibility(int id) {
        return view(id).getVisibility();
    }

    private TextView cell(int position) {
        for (int i = 0; i < pager.getChildCount(); i++) {
            View page = pager.getChildAt(i);
            // The page on screen is the child whose left edge equals the pager's scroll offset.
            if (page.getLeft() == pager.getScrollX()) {
                return (TextView) ((GridView) page.findViewById(R.id.gridlayout)).getChildAt(position);
            }
        }
        throw new AssertionError("no visible page");
    }

    private void touchDelete(int action) {
        long now = SystemClock.uptimeMillis();
        MotionEvent event = MotionEvent.obtain(now, now, action, 5, 5, 0);
        view(R.id.deleteIcon_emoji).dispatchTouchEvent(event);
        event.recycle();
        ShadowLooper.idleMainLooper();
    }

    private void at(long ms, String expected) {
        // Waits only for the time still left until down + ms. The wait is never negative, so a
        // late check does not wait at all.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(Math.max(0, down + ms - SystemClock.uptimeMillis())));
        assertEquals(expected, host.text());
    }

    @Test
    public void emojiKeyShowsPanelAndCellCommitsEmoji() {
        assertEquals(View.VISIBLE, visibility(R.id.emoji_container));
        assertEquals(View.GONE, visibility(R.id.keybord_laylout_container));
        for (int tab : TABS) {
            String label = ((TextView) view(tab)).getText().toString();
            // Every tab label is a character above U+2000 rather than plain letters.
            assertTrue(label, label.codePointAt(0) > 0x2000);
        }
        TextView cell = cell(0);
        // The first cell of page 0 holds one emoji written as a surrogate pair.
        assertEquals("\uD83D\uDE00", cell.getText().toString());
        cell.performClick();
        assertEquals("holamundo\uD83D\uDE00", host.text());
    }

    @Test
    public void tabShowsItsPageAndTakesHighlight() {
        // Tabs are clicked from last to first, so each click moves the pager to a different page.
        for (int selected = 7; selected >= 0; selected--) {
            view(TABS[selected]).performClick();
            ShadowLooper.idleMainLooper();
            assertEquals(selected, pager.getCurrentItem());
            for (int i = 0; i < TABS.length; i++) {
                TextView tab = view(TABS[i]);
                // Top byte of the background colour. The selected tab is the only one with
                // non-zero alpha.
                int alpha = ((ColorDrawable) tab.getBackground()).getColor() >>> 24;
                assertEquals(i == selected, tab.isSelected());
                assertEquals(i == selected, alpha != 0);
            }
        }
    }

    @Test
    public void backShowsKeysAndHeldDeleteRepeats() {
        down = SystemClock.uptimeMillis();
        touchDelete(MotionEvent.ACTION_DOWN);
        // The press deletes one character at once, the next goes at 400 ms, and by 600 ms two more
        // are gone.
        at(0, "holamund");
        at(399, "holamund");
        at(400, "holamun");
        at(600, "holam");
        // After release nothing more is deleted, even 2 seconds after the press.
        touchDelete(MotionEvent.ACTION_UP);
        at(2000, "holam");

        view(R.id.back_emojiToQwerty).performClick();
        // A full second lets the switch back to the keys finish before visibility is checked.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        assertEquals(View.GONE, visibility(R.id.emoji_container));
        assertEquals(View.VISIBLE, visibility(R.id.keybord_laylout_container));
    }
}
