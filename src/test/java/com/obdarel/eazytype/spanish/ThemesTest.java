/*
 * Robolectric tests for the keyboard theme screens: the theme list in MainActivity, the
 * CustomThemeActivity editor it starts for a result, the ThemeStore database, and the keyboard
 * that an ImeHost draws from the default theme. Helpers seed the store with one custom theme, open
 * activities, tap or drag on views, and read private KeyboardView fields by reflection. Colours
 * are checked by drawing a drawable or by reading a ColorDrawable background, not by comparing
 * objects. Editor results reach the list only when a test hands the editor's result code and
 * intent back to MainActivity, using the request intent kept in editorRequest. The "defaultid"
 * entry of the "defaulttheme" preferences picks the theme the keyboard uses.
 */
package com.obdarel.eazytype.spanish;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.support.v7.widget.RecyclerView;
import android.util.Base64;
import android.view.MotionEvent;
import android.view.View;
import android.widget.PopupWindow;
import android.widget.SeekBar;
import android.widget.TextView;

import com.obdarel.eazytype.ImeHost;
import com.obdarel.eazytype.common.KeyboardView;
import com.obdarel.eazytype.spanish.free.CustomThemeActivity;
import com.obdarel.eazytype.spanish.free.MainActivity;
import com.obdarel.eazytype.spanish.free.R;
import com.obdarel.eazytype.spanish.themes.ThemeItemView;
import com.obdarel.eazytype.util.AppContext;
import com.obdarel.eazytype.util.ThemeModel;
import com.obdarel.eazytype.util.ThemeStore;
import com.obdarel.eazytype.util.ThemeUtils;
import com.soundcloud.android.crop.CropImageActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.util.ReflectionHelpers;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class ThemesTest {
    final Context app = RuntimeEnvironment.getApplication();

    static RecyclerView list(Activity a) {
        return (RecyclerView) a.findViewById(R.id.themeList);
    }

    /**
     * Scrolls to the position and runs the main looper before looking up the holder, because
     * RecyclerView binds holders only for positions it has laid out; an unbound position gives a
     * null holder and the itemView read throws.
     */
    static View row(RecyclerView list, int pos) {
        list.scrollToPosition(pos);
        ShadowLooper.idleMainLooper();
        return list.findViewHolderForAdapterPosition(pos).itemView;
    }

    /**
     * A row counts as the default when the middle pixel of its selected marker's background equals
     * this fixed opaque colour; the border pixel is not read.
     */
    static boolean checked(View row) {
        return pixel(row.findViewById(R.id.selected).getBackground(), 10) == 0xFF81C784;
    }

    /** The drawable's colour at x (1: its border, 10: its middle) when drawn 20 px square. */
    static int pixel(Object d, int x) {
        // Draws into a fresh bitmap, so the result reflects whatever state the drawable is in at
        // the time, such as the pressed state set in storedCustomDefaultThemeDrawsKeyboard; only
        // row 10 is sampled.
        Bitmap b = Bitmap.createBitmap(20, 20, Bitmap.Config.ARGB_8888);
        ((Drawable) d).setBounds(0, 0, 20, 20);
        ((Drawable) d).draw(new Canvas(b));
        return b.getPixel(x, 10);
    }

    /**
     * Works only for views whose background is a ColorDrawable; an image background makes the cast
     * throw.
     */
    static int color(View v) {
        return ((ColorDrawable) v.getBackground()).getColor();
    }

    /**
     * Sends only ACTION_DOWN, placed at a fraction of the view's size in its own coordinates: 0.4
     * and 0.1 on a 200 by 100 view give (80, 10). The colour picker tests rely on a down event
     * alone changing the colour.
     */
    static void touch(View v, float fx, float fy) {
        MotionEvent e = MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, v.getWidth() * fx, v.getHeight() * fy, 0);
        v.dispatchTouchEvent(e);
        e.recycle();
    }

    /**
     * Idles the main looper first, so work posted by the previous click has run before the bar's
     * size and padding are read.
     */
    static void slide(SeekBar bar, float fraction) {
        ShadowLooper.idleMainLooper();
        // Maps the fraction onto the track between the paddings: with 16 px of padding on each
        // side and a 232 px bar, 0.5 gives 16 + 0.5 * 200 = 116.
        float x = bar.getPaddingLeft() + fraction * (bar.getWidth() - bar.getPaddingLeft() - bar.getPaddingRight());
        // A down and then an up at the same x act as one tap that moves the thumb to that spot.
        for (int action : new int[]{MotionEvent.ACTION_DOWN, MotionEvent.ACTION_UP}) {
            MotionEvent e = MotionEvent.obtain(0, 0, action, x, bar.getHeight() / 2f, 0);
            bar.dispatchTouchEvent(e);
            e.recycle();
        }
    }

    /**
     * Taps the target button (the background one through its popup), picks a colour on the
     * picker, then taps Select or Cancel.
     */
    static void pick(CustomThemeActivity ed, int target, boolean select) {
        // The background colour button lives in a popup opened from the chooser button, so the
        // popup is opened first and the button is looked up in the popup's content view, not in
        // the activity.
        if (target == R.id.btn_keyboardBG) {
            ed.findViewById(R.id.btn_keyboardBG_chooser).performClick();
            shadowOf(ed.getApplication()).getLatestPopupWindow().getContentView().findViewById(target).performClick();
        } else
            ed.findViewById(target).performClick();
        touch(ed.findViewById(R.id.colorpickerview__color_picker_view), 0.4f, 0.1f);
        // Checks that the picker is showing before confirming, so a target that failed to open it
        // fails here and not at a later colour check.
        assertEquals(View.VISIBLE, ed.findViewById(R.id.colorPickerContainer).getVisibility());
        ed.findViewById(select ? R.id.selectColorBtn : R.id.cancelColorBtn).performClick();
    }

    /**
     * Reads private fields by reflection; callers cast the result to the type they expect and
     * unbox Integer fields.
     */
    static Object field(Object o, String name) {
        return ReflectionHelpers.getField(o, name);
    }

    /**
     * Set by newEditor and kept, so later steps can feed the editor's result back to main and can
     * pause or resume the editor.
     */
    MainActivity main;
    Intent editorRequest;
    ActivityController<CustomThemeActivity> editor;

    /**
     * MainActivity starts the editor for a result, so the intent is taken from the shadow instead
     * of being launched; the editor is then built from that intent and made visible.
     */
    CustomThemeActivity newEditor() {
        main = Robolectric.buildActivity(MainActivity.class).setup().visible().get();
        main.findViewById(R.id.newThemeBtn).performClick();
        editorRequest = shadowOf(main).getNextStartedActivityForResult().intent;
        editor = Robolectric.buildActivity(CustomThemeActivity.class, editorRequest).setup().visible();
        return editor.get();
    }

    static String snackbar(Activity a) {
        // Idles the looper so a snackbar posted by the click is attached before its text view is
        // looked up in the decor view.
        ShadowLooper.idleMainLooper();
        return ((TextView) a.getWindow().getDecorView().findViewById(R.id.snackbar_text)).getText().toString();
    }

    static void dialogButton(int id) {
        ShadowAlertDialog.getLatestAlertDialog().findViewById(id).performClick();
    }

    /**
     * Seeds ThemeStore with one custom theme and returns it once insertTheme has given it an id.
     * As the tests read it back, textColor becomes the key fill, keyTextColor the key label
     * colour, backgroundImage either a colour string or a Base64 PNG, and angle the key text size,
     * here 14.
     */
    static ThemeModel stored(String key, String background) {
        ThemeModel t = new ThemeModel();
        t.setGradientType(1);
        t.setTextColor(key);
        t.setShadowColor("#FF00FF00");
        t.setKeyTextColor("#FFFFFF00");
        t.setBackgroundImage(background);
        t.setAngle(14);
        ThemeStore store = new ThemeStore(RuntimeEnvironment.getApplication());
        store.insertTheme(t);
        // The store is closed straight away; each test opens its own ThemeStore when it needs to
        // read.
        store.close();
        return t;
    }

    @Test
    public void listShowsThemesAndTapMakesDefaultForKeyboard() throws Exception {
        stored("#FF2196F3", "#FF000000");
        // Starts with theme 2 as the default, so the test can watch the check mark move from row 2
        // to row 0.
        app.getSharedPreferences("defaulttheme", 0).edit().putInt("defaultid", 2).commit();
        main = Robolectric.buildActivity(MainActivity.class).setup().visible().get();
        RecyclerView list = list(main);
        // The expected count is 26, and the one stored theme is the last row, position 25.
        assertEquals(22 + 1 + 3, list.getAdapter().getItemCount());
        // Positions 1, 3 and 5 hold rows of another kind, not ThemeItemView.
        for (int pos : new int[]{1, 3, 5})
            assertFalse(row(list, pos) instanceof ThemeItemView);
        assertEquals("My Theme", ((TextView) row(list, 25).findViewById(R.id.themeTitle)).getText().toString());
        assertTrue(checked(row(list, 2)));
        View first = row(list, 0);
        assertFalse(checked(first));

        // The click goes to the title view. It saves defaultid 0 and also moves the check mark in
        // the list, without the activity being reopened.
        first.findViewById(R.id.themeTitle).performClick();
        assertEquals(0, app.getSharedPreferences("defaulttheme", 0).getInt("defaultid", -1));
        assertTrue(checked(row(list, 0)));
        assertFalse(checked(row(list, 2)));
        assertTrue(snackbar(main).contains("selected as Default Theme"));

        // A newly started input view picks up the new default: theme 0 draws the twinklingnight
        // asset image and white key labels.
        ImeHost ime = new ImeHost().startText();
        Bitmap expected = BitmapFactory.decodeStream(app.getAssets().open("img/twinklingnight.png"));
        Drawable bg = AppContext.rootLayout.getBackground();
        assertEquals(expected.getPixel(0, 0), ((BitmapDrawable) bg).getBitmap().getPixel(0, 0));
        assertEquals(Color.WHITE, (int) (Integer) field(ime.keyboardView(), "keyTextColor"));
    }

    @Test
    public void newThemeEditorPreviewsEachPick() {
        // A new theme starts with a black keyboard, white key borders, a gray bottom row and white
        // labels, both on the preview keyboard and on the colour buttons.
        CustomThemeActivity ed = newEditor();
        ShadowLooper.idleMainLooper();
        KeyboardView k = ed.keyboardView;
        assertEquals(Color.BLACK, color(k));
        assertEquals(Color.BLACK, pixel(field(k, "keyBackground"), 10));
        assertEquals(Color.WHITE, pixel(field(k, "keyBackground"), 1));
        // The editor asks for a permission when it starts. Pause and resume must not ask again, so
        // the same request object is still the latest one afterwards.
        ShadowActivity.PermissionsRequest asked = shadowOf(ed).getLastRequestedPermission();
        assertNotNull(asked);
        editor.pause().resume();
        assertSame(asked, shadowOf(ed).getLastRequestedPermission());
        assertEquals(Color.BLACK, color(ed.findViewById(R.id.btn_key_color)));
        assertEquals(Color.WHITE, color(ed.findViewById(R.id.btn_key_border_color)));
        assertEquals(Color.GRAY, color(ed.findViewById(R.id.btn_bottom_key_color)));
        assertEquals(Color.WHITE, color(ed.findViewById(R.id.btn_key_text_color)));

        pick(ed, R.id.btn_key_color, true);
        int keyColor = color(ed.findViewById(R.id.btn_key_color));
        assertNotEquals(Color.BLACK, keyColor);
        assertEquals(keyColor, pixel(field(k, "keyBackground"), 10));
        // Cancel after an earlier Select keeps the colour chosen before; it does not reset to the
        // default.
        pick(ed, R.id.btn_key_color, false);
        assertEquals(keyColor, pixel(field(k, "keyBackground"), 10));
        // Done without pick, so the preview can be read while the picker is still open: the border
        // changes as soon as the picker is touched, and Cancel restores both the preview and the
        // button.
        ed.findViewById(R.id.btn_key_border_color).performClick();
        touch(ed.findViewById(R.id.colorpickerview__color_picker_view), 0.4f, 0.1f);
        assertNotEquals(Color.WHITE, pixel(field(k, "keyBackground"), 1));
        ed.findViewById(R.id.cancelColorBtn).performClick();
        assertEquals(Color.WHITE, pixel(field(k, "keyBackground"), 1));
        assertEquals(Color.WHITE, color(ed.findViewById(R.id.btn_key_border_color)));

        // Reopening the key colour picker turns the seek bar into a transparency control for the
        // key fill.
        ed.findViewById(R.id.btn_key_color).performClick();
        SeekBar seek = (SeekBar) ed.findViewById(R.id.seekBar);
        assertEquals("Transparancy", ((TextView) ed.findViewById(R.id.seekbarTitle)).getText().toString());
        // At 100/255 of the track the key fill's alpha is 100; near the low end, at 20/255, it
        // reads 50 rather than 20.
        slide(seek, 100 / 255f);
        assertEquals(100, Color.alpha(pixel(field(k, "keyBackground"), 10)));
        slide(seek, 20 / 255f);
        assertEquals(50, Color.alpha(pixel(field(k, "keyBackground"), 10)));

        pick(ed, R.id.btn_bottom_key_color, false);
        assertEquals(Color.GRAY, color(ed.findViewById(R.id.btn_bottom_key_color)));
        assertEquals(Color.GRAY, pixel(field(k, "bottomKeyBackground"), 10));
        pick(ed, R.id.btn_bottom_key_color, true);
        int bottom = color(ed.findViewById(R.id.btn_bottom_key_color));
        assertNotEquals(Color.GRAY, bottom);
        assertEquals(bottom, pixel(field(k, "bottomKeyBackground"), 10));

        pick(ed, R.id.btn_key_text_color, true);
        int text = color(ed.findViewById(R.id.btn_key_text_color));
        assertNotEquals(Color.WHITE, text);
        assertEquals(text, (int) (Integer) field(k, "keyTextColor"));
        // For the text colour target the same bar sets the font size, from the keyTextSizeMin
        // dimension at the left end to the bar's maximum at the right end.
        assertEquals("Font Size", ((TextView) ed.findViewById(R.id.seekbarTitle)).getText().toString());
        slide(seek, 0);
        assertEquals(ed.getResources().getDimensionPixelSize(R.dimen.keyTextSizeMin), (int) (Integer) field(k, "keyTextSize"));
        slide(seek, 1);
        assertEquals(seek.getMax(), (int) (Integer) field(k, "keyTextSize"));

        // Touching the picker after choosing the background colour closes the popup and recolours
        // the keyboard at once, before any Select.
        ed.findViewById(R.id.btn_keyboardBG_chooser).performClick();
        PopupWindow popup = shadowOf((Application) app).getLatestPopupWindow();
        popup.getContentView().findViewById(R.id.btn_keyboardBG).performClick();
        touch(ed.findViewById(R.id.colorpickerview__color_picker_view), 0.4f, 0.1f);
        assertFalse(popup.isShowing());
        assertNotEquals(Color.BLACK, color(k));
    }

    @Test
    public void newThemeWithPictureIsSavedToListOrDiscarded() throws Exception {
        // With storage access granted, the picture option goes straight to the gallery request.
        shadowOf((Application) app).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        CustomThemeActivity ed = newEditor();
        ed.findViewById(R.id.btn_keyboardBG_chooser).performClick();
        shadowOf((Application) app).getLatestPopupWindow().getContentView().findViewById(R.id.btn_keyboardBGPicture).performClick();
        ShadowActivity.IntentForResult gallery = shadowOf(ed).getNextStartedActivityForResult();
        assertEquals(5409, gallery.requestCode);
        Uri picked = Uri.parse("content://media/external/images/1");
        // The gallery result is replayed by hand, and the editor answers by starting the crop
        // activity on the picked URI.
        shadowOf(ed).receiveResult(gallery.intent, Activity.RESULT_OK, new Intent().setData(picked));
        ShadowActivity.IntentForResult crop = shadowOf(ed).getNextStartedActivityForResult();
        assertEquals(6709, crop.requestCode);
        assertEquals(CropImageActivity.class.getName(), crop.intent.getComponent().getClassName());
        assertEquals(picked, crop.intent.getData());
        Bitmap red = Bitmap.createBitmap(40, 20, Bitmap.Config.ARGB_8888);
        red.eraseColor(Color.RED);
        // The editor loads the crop output from the cache file named cropped, so the test writes a
        // red 40 by 20 PNG there before replaying the crop result.
        FileOutputStream out = new FileOutputStream(new File(ed.getCacheDir(), "cropped"));
        red.compress(Bitmap.CompressFormat.PNG, 100, out);
        out.close();
        shadowOf(ed).receiveResult(crop.intent, Activity.RESULT_OK, new Intent());
        assertEquals(Color.RED, ((BitmapDrawable) ed.keyboardView.getBackground()).getBitmap().getPixel(5, 5));

        // Back opens a save dialog. Save finishes the editor and stores the background as a Base64
        // PNG that decodes to the same red.
        ed.onBackPressed();
        dialogButton(R.id.saveBtn);
        assertTrue(ed.isFinishing());
        ThemeStore store = new ThemeStore(app);
        ThemeModel saved = store.loadThemes().get(0);
        byte[] png = Base64.decode(saved.getBackgroundImage(), Base64.DEFAULT);
        assertEquals(Color.RED, BitmapFactory.decodeByteArray(png, 0, png.length).getPixel(5, 5));
        // MainActivity lists the new theme only after the editor's result is delivered to it by
        // hand.
        shadowOf(main).receiveResult(editorRequest, shadowOf(ed).getResultCode(), shadowOf(ed).getResultIntent());
        assertEquals("My Theme", ((TextView) row(list(main), 25).findViewById(R.id.themeTitle)).getText().toString());

        // When the saved theme is edited, cancelling a background colour keeps the image, while
        // selecting one replaces it and the chooser button shows the same colour.
        row(list(main), 25).findViewById(R.id.editThemeBg).performClick();
        ed = Robolectric.buildActivity(CustomThemeActivity.class, shadowOf(main).getNextStartedActivityForResult().intent).setup().visible().get();
        pick(ed, R.id.btn_keyboardBG, false);
        assertEquals(Color.RED, ((BitmapDrawable) ed.keyboardView.getBackground()).getBitmap().getPixel(5, 5));
        pick(ed, R.id.btn_keyboardBG, true);
        assertEquals(color(ed.keyboardView), color(ed.findViewById(R.id.btn_keyboardBG_chooser)));

        // A second new theme, discarded from the back dialog, is not stored and finishes with
        // RESULT_CANCELED.
        ed = newEditor();
        ed.onBackPressed();
        dialogButton(R.id.discardBtn);
        assertTrue(ed.isFinishing());
        assertEquals(1, store.loadThemes().size());
        assertEquals(Activity.RESULT_CANCELED, shadowOf(ed).getResultCode());
    }

    @Test
    public void customThemeEditedInPlaceThenRemoved() {
        int id = stored("#FF2196F3", "#FF336699").getThemeId();
        main = Robolectric.buildActivity(MainActivity.class).setup().visible().get();
        RecyclerView list = list(main);
        row(list, 25).findViewById(R.id.editThemeBg).performClick();
        ShadowActivity.IntentForResult edit = shadowOf(main).getNextStartedActivityForResult();
        CustomThemeActivity ed = Robolectric.buildActivity(CustomThemeActivity.class, edit.intent).setup().visible().get();
        // Cancelling a background pick leaves the keyboard showing the stored colour string, and
        // the stored angle shows up as a key text size of 14.
        pick(ed, R.id.btn_keyboardBG, false);
        assertEquals(0xFF336699, color(ed.keyboardView));
        assertEquals(14, (int) (Integer) field(ed.keyboardView, "keyTextSize"));
        assertEquals(0xFFFFFF00, (int) (Integer) field(ed.keyboardView, "keyTextColor"));
        ed.findViewById(R.id.btn_key_text_color).performClick();
        SeekBar seek = (SeekBar) ed.findViewById(R.id.seekBar);
        // Moves the font size to its maximum before saving through the back dialog.
        slide(seek, 1);
        ed.onBackPressed();
        dialogButton(R.id.saveBtn);
        shadowOf(main).receiveResult(edit.intent, shadowOf(ed).getResultCode(), shadowOf(ed).getResultIntent());

        ThemeStore store = new ThemeStore(app);
        // Saving an edited theme updates it in place: there is still one theme with the same id,
        // its angle is set to the bar's maximum, and the untouched colours are kept.
        assertEquals(1, store.loadThemes().size());
        ThemeModel edited = store.getTheme(id);
        assertEquals(seek.getMax(), edited.getAngle());
        assertEquals("#FF2196F3", edited.getTextColor());
        assertEquals("#FF00FF00", edited.getShadowColor());
        // Hint colour and font weight come back with these values even though stored never set
        // them.
        assertEquals("#FF212121", edited.getHintColor());
        assertEquals(2, edited.getFontWeight());
        View row = row(list, 25);
        // The list row's own preview keyboard, k2, shows the new size once the result has reached
        // MainActivity.
        assertEquals(seek.getMax(), (int) (Integer) field(row.findViewById(R.id.k2), "keyTextSize"));

        // Remove deletes the theme from the store, drops the row count from 26 to 25 and shows a
        // snackbar.
        row.findViewById(R.id.remove).performClick();
        assertNull(store.getTheme(id));
        assertEquals(25, list.getAdapter().getItemCount());
        assertEquals("Theme Deleted", snackbar(main).trim());
    }

    @Test
    public void storedCustomDefaultThemeDrawsKeyboard() {
        Bitmap blue = Bitmap.createBitmap(8, 4, Bitmap.Config.ARGB_8888);
        blue.eraseColor(Color.BLUE);
        ByteArrayOutputStream png = new ByteArrayOutputStream();
        blue.compress(Bitmap.CompressFormat.PNG, 100, png);
        // The Base64 PNG is stored as the background image, and the theme's id is made the default
        // before the input view is built.
        int id = stored("#FF2196F3", Base64.encodeToString(png.toByteArray(), Base64.DEFAULT)).getThemeId();
        app.getSharedPreferences("defaulttheme", 0).edit().putInt("defaultid", id).commit();
        ImeHost ime = new ImeHost().startText();
        assertEquals(Color.BLUE, ((BitmapDrawable) AppContext.rootLayout.getBackground()).getBitmap().getPixel(2, 2));
        assertEquals(0xFFFFFF00, (int) (Integer) field(ime.keyboardView(), "keyTextColor"));
        Drawable key = (Drawable) field(ime.keyboardView(), "keyBackground");
        // The key fill takes the theme's textColor; in the pressed state the same key draws with
        // alpha 200.
        assertEquals(0xFF2196F3, pixel(key, 10));
        key.setState(new int[]{android.R.attr.state_pressed});
        assertEquals(200, Color.alpha(pixel(key, 10)));
    }

    /**
     * Stores three themes with distinct key colours. Each id must resolve through ThemeUtils to
     * the stored theme, not to a bundled theme with the same id.
     */
    @Test
    public void storedThemesNeverTakeBundledIds() {
        for (String key : new String[]{"#FF000000", "#FF000001", "#FF000002"})
            assertEquals(key, ThemeUtils.getThemeById(app, stored(key, "#FF000000").getThemeId()).getTextColor());
    }
}
