/*
 * Test harness that plays the input-method host for EazyTypeMain under Robolectric. The
 * constructor resets the WordDatabase and AdController singletons, creates the service, focuses an
 * EditText, adds the input view to the same activity and launches the activities the keyboard
 * asked for. start then binds the EditText's InputConnection and shows the view, and layout sizes
 * the view to the screen width. tap and type turn key codes into touch events at each key's
 * centre, draining the main looper after each event so posted work has run before the next check.
 */
package com.obdarel.eazytype;

import android.app.Activity;
import android.content.ComponentName;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.SystemClock;
import android.text.InputType;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputConnection;
import android.widget.EditText;

import com.obdarel.eazytype.common.KeyboardLayout;
import com.obdarel.eazytype.common.KeyboardView;
import com.obdarel.eazytype.prediction.Word;
import com.obdarel.eazytype.prediction.WordDatabase;
import com.obdarel.eazytype.spanish.free.CandidateView;
import com.obdarel.eazytype.spanish.free.DummyActivity;
import com.obdarel.eazytype.spanish.free.EazyTypeMain;
import com.obdarel.eazytype.util.AdController;
import com.obdarel.eazytype.util.AppContext;

import org.robolectric.Robolectric;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowViewRootImpl;
import org.robolectric.util.ReflectionHelpers;
import org.robolectric.util.ReflectionHelpers.ClassParameter;

import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.List;

import static org.robolectric.Shadows.shadowOf;

/**
 * Does the host's part for the keyboard under Robolectric: creates the service, initialises it,
 * builds and shows its input view in the focused window of an EditText, starts input on that
 * EditText and taps keys on the keyboard view. Each test is a new process: no singleton is kept.
 */
public class ImeHost {
    /**
     * The one activity that hosts both the EditText and the input view.
     */
    public final Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
    public final EditText editText = new EditText(activity);
    public final EazyTypeMain service;
    public View inputView;
    public EditorInfo editorInfo;

    public ImeHost() {
        // Cleared so the service builds these singletons again with this test's application
        // context.
        ReflectionHelpers.setStaticField(WordDatabase.class, "instance", null);
        ReflectionHelpers.setStaticField(AdController.class, "instance", null);
        service = Robolectric.buildService(EazyTypeMain.class).create().get();
        activity.setContentView(editText);
        editText.requestFocus();
        // Runs the service's initialize method by reflection before the input view is built.
        ReflectionHelpers.callInstanceMethod(service, "initialize");
        inputView = service.onCreateInputView();
        // -1 is MATCH_PARENT for the width and -2 is WRAP_CONTENT for the height.
        activity.addContentView(inputView, new ViewGroup.LayoutParams(-1, -2));
        ((ShadowViewRootImpl) Shadow.extract(editText.getViewRootImpl())).callWindowFocusChanged(true);
        // Handles the activities the service asked to start while it was created and initialised.
        startStartedActivities();
    }

    /** The host starts what the keyboard asks it to: DummyActivity sets up the ads. */
    public void startStartedActivities() {
        Intent intent;
        // Pops every queued intent. Only a DummyActivity intent is launched; the others are
        // discarded.
        while ((intent = shadowOf(activity.getApplication()).getNextStartedActivity()) != null) {
            if (new ComponentName(activity, DummyActivity.class).equals(intent.getComponent())) {
                Robolectric.buildActivity(DummyActivity.class, intent).setup();
            }
        }
    }

    /** Starts input on the EditText for a field of this type and shows the input view. */
    public ImeHost start(int inputType, int imeOptions) {
        editorInfo = new EditorInfo();
        editorInfo.inputType = inputType;
        editorInfo.imeOptions = imeOptions;
        editText.setInputType(inputType);
        editText.setImeOptions(imeOptions);
        InputConnection ic = editText.onCreateInputConnection(editorInfo);
        // Calls the framework's doStartInput by reflection with restarting set to false, binding
        // the EditText's connection and field info as a fresh start.
        ReflectionHelpers.callInstanceMethod(service, "doStartInput",
                ClassParameter.from(InputConnection.class, ic),
                ClassParameter.from(EditorInfo.class, editorInfo),
                ClassParameter.from(boolean.class, false));
        // Set so the service treats its window as shown before onStartInputView runs.
        ReflectionHelpers.setField(service, "mDecorViewVisible", true);
        service.onStartInputView(editorInfo, false);
        // Laid out again because the field type can change which keys are shown.
        layout();
        return this;
    }

    public ImeHost startText() {
        return start(InputType.TYPE_CLASS_TEXT, EditorInfo.IME_ACTION_NONE);
    }

    public void layout() {
        int width = activity.getResources().getDisplayMetrics().widthPixels;
        // Exact screen width and unbounded height, so the view chooses its own height.
        inputView.measure(View.MeasureSpec.makeMeasureSpec(width, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED));
        inputView.layout(0, 0, inputView.getMeasuredWidth(), inputView.getMeasuredHeight());
    }

    public KeyboardView keyboardView() {
        return ((AppContext) activity.getApplication()).keyboardView;
    }

    public KeyboardLayout.KeyboardKey key(int code) {
        for (KeyboardLayout.KeyboardKey key : keyboardView().getKeyboard().getKeys()) {
            // Compares only each key's first code, and throws when no key has it.
            if (key.codes[0] == code) return key;
        }
        throw new AssertionError("no key " + code);
    }

    /** Presses and releases the key with this code on the keyboard view. */
    public void tap(int code) {
        press(code);
        release(code);
    }

    public void press(int code) {
        touch(code, MotionEvent.ACTION_DOWN);
    }

    public void release(int code) {
        touch(code, MotionEvent.ACTION_UP);
    }

    private void touch(int code, int action) {
        KeyboardView view = keyboardView();
        KeyboardLayout.KeyboardKey key = key(code);
        KeyboardLayout layout = view.getKeyboard();
        // Maps the key centre from layout units to view pixels inside the padding. Example: a key
        // at x 0, width 100, in a 1000-wide layout, drawn across 500 content pixels, gives x =
        // paddingLeft + 25.
        float x = view.getPaddingLeft() + (key.x + key.width / 2f) * (view.getWidth() - view.getPaddingLeft() - view.getPaddingRight()) / layout.getWidth();
        float y = view.getPaddingTop() + (key.y + key.height / 2f) * (view.getHeight() - view.getPaddingTop() - view.getPaddingBottom()) / layout.getHeight();
        long now = SystemClock.uptimeMillis();
        MotionEvent event = MotionEvent.obtain(now, now, action, x, y, 0);
        view.dispatchTouchEvent(event);
        event.recycle();
        // Runs the main-thread work the touch posted, so its effect is visible when the call
        // returns.
        ShadowLooper.idleMainLooper();
    }

    /** Types text by tapping each character's key, shift first for a capital. */
    public void type(String text) {
        for (char c : text.toCharArray()) {
            // Taps shift (-1) only when the view is not already shifted, then always taps the
            // lower-case code and relies on shift for the capital.
            if (Character.isUpperCase(c) && !keyboardView().isShifted()) {
                tap(-1);
            }
            tap(Character.toLowerCase(c));
        }
    }

    public String text() {
        return editText.getText().toString();
    }

    public List<String> candidates() {
        List<String> words = new ArrayList<String>();
        CandidateView candidateView = ((AppContext) activity.getApplication()).candidateView;
        // Gives an empty list when the candidate view has no suggestions.
        if (candidateView.getSuggestions() != null) {
            for (Word word : candidateView.getSuggestions()) {
                words.add(word.unicodeWord);
            }
        }
        return words;
    }

    /** Draws the input view into a PNG file. */
    public static void writePng(View view, String path) throws Exception {
        // The view must already be laid out, because createBitmap rejects a zero width or height.
        Bitmap bitmap = Bitmap.createBitmap(view.getWidth(), view.getHeight(), Bitmap.Config.ARGB_8888);
        view.draw(new Canvas(bitmap));
        FileOutputStream out = new FileOutputStream(new File(path));
        // PNG is lossless, so the quality value 100 has no effect.
        bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        out.close();
    }
}
