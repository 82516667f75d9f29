/*
 * Robolectric tests that drive the Spanish soft keyboard through ImeHost. Keys are tapped by code,
 * and the checks read the editor text, its composing span, the candidate strip and private service
 * fields. The tests cover the input view's theme, word prediction and the frequency saved when a
 * candidate is picked, deleting, shift and caps lock, the symbol pages, the accent popup of the
 * native layout, and how a field's input type chooses the layout, default words and enter key
 * label. Each test starts a host through host(), and the helpers then read it through h.
 */
package com.obdarel.eazytype.spanish.free;

import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.ColorDrawable;
import android.text.InputType;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.BaseInputConnection;
import android.view.inputmethod.EditorInfo;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.obdarel.eazytype.ImeHost;
import com.obdarel.eazytype.prediction.WordDatabase;
import com.obdarel.eazytype.util.AppContext;
import com.obdarel.eazytype.util.DefaultWords;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.util.ReflectionHelpers;

import java.util.Arrays;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
public class KeyboardInputTest {
    private ImeHost h;

    private ImeHost host() {
        h = new ImeHost().startText();
        return h;
    }

    /**
     * Key labels are CharSequences; String.valueOf turns a null label into the text "null" instead
     * of throwing.
     */
    private String label(int code) {
        return String.valueOf(h.key(code).label);
    }

    /**
     * Returns the start and end of the composing span; both are -1 when nothing is being composed.
     */
    private int[] composing() {
        return new int[]{BaseInputConnection.getComposingSpanStart(h.editText.getText()),
                BaseInputConnection.getComposingSpanEnd(h.editText.getText())};
    }

    private List<String> top(int n) {
        return h.candidates().subList(0, n);
    }

    /** The caps-lock timer reads System.currentTimeMillis, which Robolectric leaves real. */
    private void shiftTapLongAgo() {
        // Moving lastShiftTime 900 ms back makes the next shift tap count as a tap on its own, not
        // as the second tap of a double tap, without waiting in real time.
        long last = ReflectionHelpers.getField(h.service, "lastShiftTime");
        ReflectionHelpers.setField(h.service, "lastShiftTime", last - 900);
    }

    @Test
    public void inputViewBuildsWithDefaultAndImageTheme() {
        host();
        // The candidate strip belongs to the application object and must have been placed in this
        // input view's container.
        CandidateView strip = ((AppContext) h.activity.getApplication()).candidateView;
        assertTrue(strip.getParent() == h.inputView.findViewById(R.id.candidateView_container));
        assertEquals(View.VISIBLE, strip.getVisibility());
        // With nothing typed, the strip shows the native default word list.
        assertEquals(Arrays.asList(DefaultWords.nativeWords), h.candidates());
        assertEquals("ñ", label('ñ'));
        assertTrue(h.keyboardView().getHeight() > 0);
        assertEquals(Color.WHITE, ((ColorDrawable) h.inputView.getBackground()).getColor());
        assertEquals(Color.BLACK, (int) ReflectionHelpers.getField(h.keyboardView(), "keyTextColor"));

        // Making theme 11 the default and building a new host switches to an image background with
        // white key labels.
        RuntimeEnvironment.getApplication().getSharedPreferences("defaulttheme", 0).edit()
                .putInt("defaultid", 11).commit();
        host();
        assertTrue(((BitmapDrawable) h.inputView.getBackground()).getBitmap().getWidth() > 0);
        assertEquals(Color.WHITE, (int) ReflectionHelpers.getField(h.keyboardView(), "keyTextColor"));
    }

    private void tapCandidate(int index) {
        CandidateView strip = ((AppContext) h.activity.getApplication()).candidateView;
        // The strip is drawn before candidateOffsets is read and drawn again between the down and
        // the up, on a bitmap the size of the strip.
        Canvas canvas = new Canvas(Bitmap.createBitmap(strip.getWidth(), strip.getHeight(), Bitmap.Config.ARGB_8888));
        strip.draw(canvas);
        // Touches 5 px past the start offset of the chosen candidate; the up comes 50 ms after the
        // down, at the same point.
        int x = ((int[]) ReflectionHelpers.getField(strip, "candidateOffsets"))[index] + 5;
        MotionEvent down = MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, x, 10, 0);
        strip.dispatchTouchEvent(down);
        strip.draw(canvas);
        MotionEvent up = MotionEvent.obtain(0, 50, MotionEvent.ACTION_UP, x, 10, 0);
        strip.dispatchTouchEvent(up);
    }

    private String savedFrequency(String word) {
        // Table and column names are used as the database spells them; returns null when the word
        // has no row.
        Cursor c = WordDatabase.getInstance(h.service).getReadableDatabase().rawQuery(
                "SELECT FREEQUENCY FROM MYDATA WHERE UNICODE_WORD=?", new String[]{word});
        String f = c.moveToFirst() ? c.getString(0) : null;
        c.close();
        return f;
    }

    @Test
    public void typingComposesAndSuggestsSpanishWords() {
        host().type("hol");
        assertEquals("hol", h.text());
        // The typed letters stay composing over [0, 3], and the typed word itself comes third,
        // after two dictionary words.
        assertEquals("[0, 3]", Arrays.toString(composing()));
        assertEquals(Arrays.asList("hola", "hollín", "hol"), top(3));

        // Picking the second candidate commits hollín, saves a frequency of 121 for it and resets
        // the strip to the default words.
        tapCandidate(1);
        assertEquals("hollín", h.text());
        assertEquals("121", savedFrequency("hollín"));
        assertEquals(Arrays.asList(DefaultWords.nativeWords), h.candidates());

        // Suggestions follow the case of what was typed. Space commits the first suggestion,
        // turning Hol into Hola, while a period commits HOL as typed.
        h.tap(' ');
        h.type("Hol");
        assertEquals(Arrays.asList("Hola", "Hollín", "Hol"), top(3));
        h.tap(' ');
        assertEquals("hollín Hola ", h.text());
        h.type("HOL");
        assertEquals(Arrays.asList("HOLA", "HOLLÍN", "HOL"), top(3));
        h.tap('.');
        assertEquals("hollín Hola HOL.", h.text());
        // Picking hola stores a frequency for it and leaves hollín's frequency at 121.
        h.type("hol");
        tapCandidate(0);
        assertEquals("121", savedFrequency("hollín"));
        assertNotNull(savedFrequency("hola"));
    }

    @Test
    public void deleteShrinksComposingThenDeletesInEditor() {
        host().type("hol");
        // Code -5 deletes. First it shortens the composing word and refreshes the suggestions;
        // space then commits the first of them, hoy.
        h.tap(-5);
        assertEquals("ho", h.text());
        assertEquals("[0, 2]", Arrays.toString(composing()));
        assertEquals(Arrays.asList("hoy", "hola", "ho"), top(3));
        h.tap(' ');
        assertEquals("hoy ", h.text());
        // With nothing composing, -5 deletes in the editor, here the trailing space. Deleting a
        // single composed letter leaves the text as it was and brings the default words back.
        h.tap(-5);
        assertEquals("hoy", h.text());
        h.type("h");
        h.tap(-5);
        assertEquals("hoy", h.text());
        assertEquals(Arrays.asList(DefaultWords.nativeWords), h.candidates());
    }

    @Test
    public void shiftUppercasesNextLetterAndDoubleTapLocksCaps() {
        // Code -1 is shift: a single tap capitalises only the next letter.
        host().tap(-1);
        h.type("ho");
        assertEquals("Ho", h.text());
        // Two spaced-out taps turn shift on and then off again. Two quick taps lock caps, so every
        // letter comes out upper case and the suggestions turn fully upper case.
        shiftTapLongAgo();
        h.tap(-1);
        shiftTapLongAgo();
        h.tap(-1);
        assertFalse(h.keyboardView().isShifted());
        h.type("l");
        assertEquals("Hol", h.text());
        assertEquals("Hola", h.candidates().get(0));
        shiftTapLongAgo();
        h.tap(-1);
        h.tap(-1);
        assertTrue(h.keyboardView().isShifted());
        h.type("a");
        assertEquals("HolA", h.text());
        assertEquals("HOLA", h.candidates().get(0));
    }

    @Test
    public void symbolsCycleAndGoBack() {
        // After -3 and then -2, the page label on key -2 reads 1/3. Shift moves between pages 1
        // and 2, and -2 cycles 1, 2, 3 and back to 1.
        host().tap(-3);
        h.tap(-2);
        assertEquals("1/3", label(-2));
        h.tap('1');
        h.tap(-1);
        assertEquals("2/3", label(-2));
        h.tap('€');
        h.tap(-1);
        assertEquals("1/3", label(-2));
        h.tap(-2);
        h.tap(-2);
        assertEquals("3/3", label(-2));
        h.tap(-2);
        assertEquals("1/3", label(-2));
        // -3333 leaves the symbol pages and keeps both typed symbols; in a datetime field it lands
        // on qwertyKeyboard.
        h.tap(-3333);
        assertEquals("abc", label(-3));
        assertEquals("1€", h.text());

        h.start(InputType.TYPE_CLASS_DATETIME, EditorInfo.IME_ACTION_DONE);
        h.tap(-3333);
        assertSame(ReflectionHelpers.getField(h.service, "qwertyKeyboard"), h.keyboardView().getKeyboard());
    }

    @Test
    public void nativeLayoutPopupCommitsAccentedChar() {
        // After -3, the layout's letter keys open a popup of variants instead of typing.
        host().tap(-3);
        assertEquals("abc", label(-3));
        PopupWindow popup = ReflectionHelpers.getField(h.service, "popupWindow");
        h.tap('e');
        assertTrue(popup.isShowing());
        ViewGroup row = (ViewGroup) popup.getContentView().findViewById(R.id.popupContainer);
        StringBuilder chars = new StringBuilder();
        // Reads every child except the last, giving the popup's letters in order.
        for (int i = 0; i < row.getChildCount() - 1; i++) {
            chars.append(((TextView) row.getChildAt(i)).getText());
        }
        assertEquals("eéèëê", chars.toString());
        // Clicking a variant commits it and closes the popup. close_btn closes the popup without
        // committing, and q then types directly.
        row.getChildAt(1).performClick();
        assertEquals("é", h.text());
        assertFalse(popup.isShowing());

        h.tap('a');
        assertTrue(popup.isShowing());
        popup.getContentView().findViewById(R.id.close_btn).performClick();
        assertFalse(popup.isShowing());
        h.tap('q');
        assertEquals("éq", h.text());
        h.tap(-3);
        assertEquals("áé", label(-3));
    }

    @Test
    public void fieldTypesPickLayoutWordsAndEnterLabel() {
        host();
        // Each row holds the input type, the IME action, the expected enter label, the name of the
        // service field that holds the expected keyboard, the expected default words and the
        // expected text, followed by the keys to tap as chars or codes.
        Object[][] cases = {
                {InputType.TYPE_CLASS_NUMBER, EditorInfo.IME_ACTION_NEXT, "Next", "numberKeyboard", DefaultWords.numberWords, "1", '1'},
                {InputType.TYPE_CLASS_PHONE, EditorInfo.IME_ACTION_DONE, "Done", "numberKeyboard", DefaultWords.numberWords, "1", '1'},
                {InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_EMAIL_ADDRESS, EditorInfo.IME_ACTION_SEND, "Send", "emailKeyboard", DefaultWords.emailWords, "a@.com", 'a', -64, -111},
                {InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_URI, EditorInfo.IME_ACTION_GO, "Go", "urlKeyboard", DefaultWords.urlWords, "w.com", 'w', -111},
                {InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PASSWORD, EditorInfo.IME_ACTION_DONE, "Done", "emailKeyboard", DefaultWords.emailWords, "ab", 'a', 'b'},
                {InputType.TYPE_CLASS_TEXT, EditorInfo.IME_ACTION_SEARCH, "Search", "qwertyKeyboard", DefaultWords.nativeWords, ""},
                {InputType.TYPE_NULL, EditorInfo.IME_ACTION_NONE, "\u23CE", "qwertyKeyboard", DefaultWords.directWords, ""},
        };
        for (Object[] c : cases) {
            String what = Arrays.toString(c);
            h.editText.setText("");
            h.start((Integer) c[0], (Integer) c[1]);
            assertEquals(what, c[2], label(10));
            assertTrue(what, h.keyboardView().getKeyboard() == ReflectionHelpers.getField(h.service, (String) c[3]));
            for (int i = 6; i < c.length; i++) {
                h.tap(c[i] instanceof Character ? (Character) c[i] : (Integer) c[i]);
            }
            assertEquals(what, c[5], h.text());
            // None of these fields keeps a composing span.
            assertEquals(what, -1, composing()[0]);
            assertEquals(what, Arrays.asList((String[]) c[4]), h.candidates());
            // For email and URL fields, two -3 taps come back to the same keyboard.
            if ((Integer) c[0] == (InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_EMAIL_ADDRESS)
                    || (Integer) c[0] == (InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_URI)) {
                h.tap(-3);
                h.tap(-3);
                assertSame(what, ReflectionHelpers.getField(h.service, (String) c[3]), h.keyboardView().getKeyboard());
            }
        }
    }
}
