/*
 * Lets the user build a keyboard theme on a live preview keyboard. Each color, alpha, text size
 * and background edit is kept in this activity's fields and pushed to the preview KeyboardView at
 * once. A button click sets selectedButtonId and previousColor, which decide what the shared color
 * picker and seek bar edit: onColorChanged previews, selectColor commits and cancelCollorPicker
 * restores. createThemeModel turns the fields into a ThemeModel, and applyTheme does the reverse
 * for the theme that onCreate loads from ThemeStore. A background picture comes in through the
 * gallery, Crop and onActivityResult, and back or toolbar navigation hands the final model to
 * ThemeDialogHelper.
 */
package com.obdarel.eazytype.spanish.free;

import android.annotation.TargetApi;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;
import android.graphics.drawable.StateListDrawable;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.app.ActivityCompat;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.util.Base64;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.PopupWindow;
import android.widget.SeekBar;
import android.widget.TextView;
import android.widget.Toast;

import com.soundcloud.android.crop.Crop;
import com.obdarel.eazytype.colorpicker.view.ColorPickerView;
import com.obdarel.eazytype.common.KeyboardLayout;
import com.obdarel.eazytype.common.KeyboardView;
import com.obdarel.eazytype.util.AppContext;
import com.obdarel.eazytype.util.AssetBase64Service;
import com.obdarel.eazytype.util.ColorUtils;
import com.obdarel.eazytype.util.KeyboardThemeHelper;
import com.obdarel.eazytype.util.ThemeDialogHelper;
import com.obdarel.eazytype.util.ThemeModel;
import com.obdarel.eazytype.util.ThemeStore;
import com.obdarel.eazytype.util.ThemeUtils;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;

/**
 * The activity registers itself as listener on its buttons, the seek bar, the color picker and the
 * preview keyboard, so all edit events arrive in the methods below.
 */
public class CustomThemeActivity extends AppCompatActivity implements
        View.OnClickListener, SeekBar.OnSeekBarChangeListener, ColorPickerView.OnColorChangedListener, KeyboardView.OnKeyboardActionListener {

    /**
     * Set up in onCreate with this activity as click listener; refreshColorButtons looks the same
     * buttons up by id to paint each with the color it edits.
     */
    Button keyColorButton;
    Button keyBorderColorButton;
    Button bottomKeyColorButton;
    Button keyTextColorButton;
    Button keyboardBgButton;

    TextView titleText;
    SeekBar seekBar;
    private ColorPickerView colorPickerView;
    /**
     * Id of the view last clicked, whose property the picker and seek bar now edit: one of the
     * five buttons, or btn_keyboardBG from the popup. onColorChanged, onProgressChanged,
     * selectColor and cancelCollorPicker branch on it, and any other id changes no color there.
     */
    int selectedButtonId;
    PopupWindow popupWindow;
    public KeyboardView keyboardView;
    View colorPickerContainer;
    /**
     * Parsing "000000" gives 0, and adding 0xFF000000 makes it opaque black; keyTextColor below
     * works out the same way to 0x00FFFFFF + 0xFF000000 = 0xFFFFFFFF, opaque white.
     */
    public int keyColor = (int) Long.parseLong("000000", 16) + 0xFF000000;
    public int bottomKeyColor = Color.GRAY;
    public int keyTextColor = (int) Long.parseLong("FFFFFF", 16) + 0xFF000000;
    public int keyBorderColor = Color.WHITE;
    /**
     * Nothing in this class changes it from 3; createThemeModel passes it to setLayoutStyle before
     * passing keyBorderWidth to that same setter.
     */
    public int keyShape = 3;
    public int keyboardBgColor = (int) Long.parseLong("000000", 16) + 0xFF000000;
    /**
     * Alpha of the normal key fill, 0 to 255; onProgressChanged keeps user edits at 50 or above.
     */
    public int keyAlpha = 255;
    /**
     * Key text size in pixels; onCreate replaces the default 60 with the keyTextSizeMax dimension
     * for a new theme, and createThemeModel stores it through setAngle.
     */
    public int keyTextSize = 60;
    /**
     * Carries the theme's font weight, which createKeyBackground reads as the key shape;
     * applyTheme loads it and createThemeModel writes it back, and the default 0 gives plain
     * rectangular keys.
     */
    public int keyShadow = 0;

    /**
     * Font-size bounds in pixels, read from dimension resources in onCreate: the maximum becomes
     * the seek bar's max, the minimum is the floor onProgressChanged clamps to.
     */
    int maxKeyTextSize;
    int minKeyTextSize;
    /**
     * Color the current target had when its button was clicked or its color last committed;
     * cancelCollorPicker restores it, and 0 there means nothing to restore.
     */
    int previousColor;
    /**
     * Stroke width of key borders; applyTheme overwrites it and createThemeModel saves it.
     */
    int keyBorderWidth = 3;

    /**
     * When non-null, createThemeModel saves this picture as the background instead of
     * keyboardBgColor, and refreshColorButtons leaves the chooser button showing it.
     */
    public Bitmap backgroundBitmap;

    public Drawable keyBackgroundDrawable = new GradientDrawable();
    public Drawable keyboardBackgroundDrawable = new GradientDrawable();

    /**
     * Read from the intent in onCreate and passed on to the save dialog in onBackPressed.
     */
    boolean isExistingTheme = false;
    /**
     * Set once a permission request has been made, so onResume does not ask again after the system
     * dialog pauses and resumes the activity.
     */
    boolean storagePermissionRequested = false;
    /**
     * The stored theme being edited, or a model built from defaults; createThemeModel copies its
     * id into each new snapshot.
     */
    ThemeModel currentTheme;


    /**
     * Create a shape and apply provided attributes to it
     */
    public static Drawable createKeyDrawable(ThemeModel theme) {

        // Builds the bottom-row key: the normal state is filled with the bottom key color, rounded
        // by 10 and stroked with the shadow color, while the pressed state gets no fill, only a
        // stroke in the inverted shadow color. Strings that ThemeUtils.isNumeric accepts are read
        // as decimal ints, others go to Color.parseColor, which throws IllegalArgumentException on
        // a string it cannot read.
        StateListDrawable stateList = new StateListDrawable();
        GradientDrawable normalDrawable = new GradientDrawable();
        GradientDrawable pressedDrawable = new GradientDrawable();

        if (ThemeUtils.isNumeric(theme.getBottomKeyColor()))
            normalDrawable.setColor(Integer.parseInt(theme.getBottomKeyColor()));

        else
            normalDrawable.setColor(Color.parseColor(theme.getBottomKeyColor()));

        normalDrawable.setShape(GradientDrawable.RECTANGLE);

        pressedDrawable.setShape(GradientDrawable.RECTANGLE);
        normalDrawable.setGradientType(GradientDrawable.LINEAR_GRADIENT);
        normalDrawable.setShape(GradientDrawable.RECTANGLE);
        pressedDrawable.setShape(GradientDrawable.RECTANGLE);
        normalDrawable.setGradientType(GradientDrawable.LINEAR_GRADIENT);
        normalDrawable.setCornerRadius(10);

        if (ThemeUtils.isNumeric(theme.getShadowColor())) {
            normalDrawable.setStroke(theme.getKeyBorderWidth(), Integer.parseInt(theme.getShadowColor()));
            int color = ColorUtils.invertColor(Integer.parseInt(theme.getShadowColor()));
            pressedDrawable.setStroke(theme.getKeyBorderWidth(), color);
        } else {
            normalDrawable.setStroke(theme.getKeyBorderWidth(), Color.parseColor(theme.getShadowColor()));
            int color = ColorUtils.invertColor(Color.parseColor(theme.getShadowColor()));
            pressedDrawable.setStroke(theme.getKeyBorderWidth(), color);
        }
        // StateListDrawable uses the first entry whose states match, so the pressed entry must
        // come before the empty set, which matches every state.
        stateList.addState(new int[]{android.R.attr.state_pressed}, pressedDrawable);
        stateList.addState(new int[]{}, normalDrawable);

        stateList.addState(new int[]{android.R.attr.state_pressed}, pressedDrawable);
        stateList.addState(new int[]{}, normalDrawable);

        return stateList;
    }

    /**
     * Apply the theme's background, text and key attributes to the keyboard view
     */
    private void applyTheme(ThemeModel theme, KeyboardView keyboardView) throws IOException {

        // The background comes from the first match in order: the keyboard background as a '#'
        // color, a decimal int or an asset path starting with "img"; then the background image as
        // Base64 (longer than 20 chars, not '#'), a '#' color or a decimal int. Only the color
        // branches update keyboardBgColor, while the picture branches set backgroundBitmap, so
        // createThemeModel saves the picture again.
        if (theme.getKeyboardBackground() != null && theme.getKeyboardBackground().length() > 0 && theme.getKeyboardBackground().charAt(0) == '#') {

            keyboardBgColor = Color.parseColor(theme.getKeyboardBackground());
            keyboardView.setBackgroundColor(Color.parseColor(theme.getKeyboardBackground()));
        } else if (ThemeUtils.isNumeric(theme.getKeyboardBackground())) {
            keyboardBgColor = Integer.parseInt(theme.getKeyboardBackground());
            keyboardView.setBackgroundColor(Integer.parseInt(theme.getKeyboardBackground()));
        } else if (theme.getKeyboardBackground().startsWith("img")) {

            // The "img" value is opened as a path in the app's assets and read fully into memory
            // before it is decoded.
            InputStream assetStream = getAssets().open(theme.getKeyboardBackground());
            ByteArrayOutputStream output = AssetBase64Service.readStreamFully(assetStream);
            byte[] b = output.toByteArray();
            backgroundBitmap = BitmapFactory.decodeByteArray(b, 0, b.length);
            BitmapDrawable background = new BitmapDrawable(getResources(), backgroundBitmap);

            // setBackground exists from API 16 on; older versions take the deprecated
            // setBackgroundDrawable.
            if (Build.VERSION.SDK_INT < Build.VERSION_CODES.JELLY_BEAN)
                keyboardView.setBackgroundDrawable(background);
            else
                keyboardView.setBackground(background);

            keyboardBackgroundDrawable = background;
        } else if (theme.getBackgroundImage() != null && theme.getBackgroundImage().length() > 20 && theme.getBackgroundImage().charAt(0) != '#') {
            // Any exception while decoding is only logged, and the view keeps its previous
            // background.
            try {
                byte[] encodeByte = Base64.decode(theme.getBackgroundImage(), Base64.DEFAULT);
                backgroundBitmap = BitmapFactory.decodeByteArray(encodeByte, 0, encodeByte.length);

                BitmapDrawable background = new BitmapDrawable(getResources(), backgroundBitmap);

                if (Build.VERSION.SDK_INT < Build.VERSION_CODES.JELLY_BEAN)
                    keyboardView.setBackgroundDrawable(background);
                else
                    keyboardView.setBackground(background);

                keyboardBackgroundDrawable = background;
            } catch (Exception e) {
                e.printStackTrace();
            }
        } else if (theme.getBackgroundImage() != null && theme.getBackgroundImage().length() > 0 && theme.getBackgroundImage().charAt(0) == '#') {
            keyboardBgColor = Color.parseColor(theme.getBackgroundImage());
            keyboardView.setBackgroundColor(Color.parseColor(theme.getBackgroundImage()));
        } else if (ThemeUtils.isNumeric(theme.getBackgroundImage())) {
            keyboardBgColor = Integer.parseInt(theme.getBackgroundImage());
            keyboardView.setBackgroundColor(Integer.parseInt(theme.getBackgroundImage()));
        }
        // Copying the theme into the fields lets createThemeModel and the edit handlers start from
        // the loaded theme instead of the defaults; these colors go straight to Color.parseColor,
        // with no isNumeric branch as above.
        keyAlpha = theme.getAlpha();
        keyTextSize = theme.getKeyTextSize();
        keyBorderWidth = theme.getKeyBorderWidth();
        keyboardView.setKeyTextSize(theme.getKeyTextSize());
        keyTextColor = Color.parseColor(theme.getKeyTextColor());
        keyboardView.setKeyTextColor(Color.parseColor(theme.getKeyTextColor()));
        keyColor = Color.parseColor(theme.getKeyColor());
        keyBorderColor = Color.parseColor(theme.getShadowColor());
        // The font weight is the key shape for createKeyBackground; keeping it in keyShadow
        // carries it into the next createThemeModel.
        keyShadow = theme.getFontWeight();
        keyboardView.setKeyBackground(CustomThemeActivity.this.createKeyBackground(theme));
        // Only a '#' bottom key color is copied and drawn; any other value leaves bottomKeyColor
        // at Color.GRAY and the view's bottom-key background as it was.
        if (theme.getBottomKeyColor().startsWith("#")) {
            bottomKeyColor = Color.parseColor(theme.getBottomKeyColor());
            keyboardView.setBottomKeyBackground(CustomThemeActivity.createKeyDrawable(theme));
        }
    }

    /**
     * Create a shape and apply provided attributes to it
     */
    public Drawable createKeyBackground(ThemeModel theme) {

        // The key shape is the font weight, as on the keyboard. Shapes 1, 3 and 4 return drawable
        // resources at once, with no key color, alpha or border applied. Shapes 0, 2 and 5, and
        // any unknown value, fall through to the stroked GradientDrawables. An unknown value keeps
        // GradientDrawable's default rectangle.
        StateListDrawable stateList = new StateListDrawable();
        GradientDrawable normalDrawable = new GradientDrawable();
        GradientDrawable pressedDrawable = new GradientDrawable();

        // The pressed fill comes from the pressed key color; the normal fill is set only when the
        // key color is a decimal int or starts with '#', so any other string leaves it with no
        // fill color.
        if (ThemeUtils.isNumeric(theme.getPressedKeyColor()))
            pressedDrawable.setColor(Integer.parseInt(theme.getPressedKeyColor()));
        else
            pressedDrawable.setColor(Color.parseColor(theme.getPressedKeyColor()));

        if (ThemeUtils.isNumeric(theme.getKeyColor()))
            normalDrawable.setColor(Integer.parseInt(theme.getKeyColor()));
        else if (theme.getKeyColor().startsWith("#"))
            normalDrawable.setColor(Color.parseColor(theme.getKeyColor()));

        // Alpha is set on the normal state only; the pressed drawable keeps full opacity.
        normalDrawable.setAlpha(theme.getAlpha());

        int layoutStyle = theme.getFontWeight();
        if (layoutStyle == 0) {

            normalDrawable.setShape(GradientDrawable.RECTANGLE);

            pressedDrawable.setShape(GradientDrawable.RECTANGLE);
            normalDrawable.setGradientType(GradientDrawable.LINEAR_GRADIENT);

        } else if (layoutStyle == 1) {
            Drawable restingDrawable = getResources().getDrawable(R.drawable.lean_dark_btn_normal);
            // Shape 1 tints the resting image with the key text color and uses the pressed image
            // as is.
            restingDrawable = ThemeUtils.tintDrawable(this, restingDrawable, Color.parseColor(theme.getKeyTextColor()));
            stateList.addState(new int[]{android.R.attr.state_pressed}, getResources().getDrawable(R.drawable.lean_dark_normal_btn_pressed));
            stateList.addState(new int[]{}, restingDrawable);
            return stateList;
        } else if (layoutStyle == 2) {

            normalDrawable.setShape(GradientDrawable.OVAL);
            pressedDrawable.setShape(GradientDrawable.OVAL);
            normalDrawable.setGradientRadius(100f);
        } else if (layoutStyle == 3) {
            Drawable restingDrawable = getResources().getDrawable(R.drawable.heart_normal_key1);
            // 180 of 255 makes the resting image partly see-through; the theme's alpha is not
            // applied to this shape.
            restingDrawable.setAlpha(180);
            stateList.addState(new int[]{android.R.attr.state_pressed}, getResources().getDrawable(R.drawable.heart_pressed_key));
            stateList.addState(new int[]{}, restingDrawable);
            return stateList;
        } else if (layoutStyle == 4) {

            Drawable restingDrawable = getResources().getDrawable(R.drawable.leaf_normal);

            stateList.addState(new int[]{android.R.attr.state_pressed}, getResources().getDrawable(R.drawable.leaf_pressed));
            stateList.addState(new int[]{}, restingDrawable);
            return stateList;
        } else if (layoutStyle == 5) {
            normalDrawable.setShape(GradientDrawable.RECTANGLE);

            pressedDrawable.setShape(GradientDrawable.RECTANGLE);
            normalDrawable.setGradientType(GradientDrawable.LINEAR_GRADIENT);
            // Shape 5 matches shape 0 except for the corner radius of 15 on the normal state.
            normalDrawable.setCornerRadius(15);

        }

        // Same border rule as createKeyDrawable: the normal stroke takes the shadow color, the
        // pressed stroke its inverse from ColorUtils.invertColor, both at the theme's border
        // width.
        if (ThemeUtils.isNumeric(theme.getShadowColor())) {
            normalDrawable.setStroke(theme.getKeyBorderWidth(), Integer.parseInt(theme.getShadowColor()));
            int color = ColorUtils.invertColor(Integer.parseInt(theme.getShadowColor()));
            pressedDrawable.setStroke(theme.getKeyBorderWidth(), color);
        } else {
            normalDrawable.setStroke(theme.getKeyBorderWidth(), Color.parseColor(theme.getShadowColor()));
            int color = ColorUtils.invertColor(Color.parseColor(theme.getShadowColor()));
            pressedDrawable.setStroke(theme.getKeyBorderWidth(), color);
        }

        stateList.addState(new int[]{android.R.attr.state_pressed}, pressedDrawable);
        stateList.addState(new int[]{}, normalDrawable);

        return stateList;
    }

    /**
     * Decode the image behind the uri, downsampled by a power of two towards the given size
     */
    public Bitmap loadScaledBitmap(Uri uri, int maxWidth, int maxHeight) throws IOException {

        BitmapFactory.Options opts = new BitmapFactory.Options();
        // The first pass only fills outWidth and outHeight, without allocating pixels.
        opts.inJustDecodeBounds = true;
        InputStream in = getContentResolver().openInputStream(uri);

        BitmapFactory.decodeStream(in, null, opts);

        // Scales against the dimension farther from its target: a 1000 wide, 3000 high image aimed
        // at 400x200 differs by 2800 in height and 600 in width, so the ratio is 3000/200 = 15,
        // log2 floors to 3 and inSampleSize becomes 8.
        boolean checkHeight = Math.abs(opts.outHeight - maxHeight) >= Math.abs(opts.outWidth - maxWidth);
        // Pixel count times 2 is compared with 80,000, so an image of 200x199 (79,600) decodes at
        // full size while 200x200 (80,000) is downsampled.
        int size = opts.outHeight * opts.outWidth * 2;
        if (size >= 80 * 1000) {
            // The division is integer: 1000/400 gives 2, not 2.5. With 1600/400 =
            // 4, log2 is 2 and inSampleSize is 4, so the decode comes out 400x200. A ratio of 0
            // gives 2^-inf = 0, which BitmapFactory treats as 1.
            double ratio = checkHeight ? opts.outHeight / maxHeight : opts.outWidth / maxWidth;
            opts.inSampleSize = (int) Math.pow(2, Math.floor(Math.log(ratio) / Math.log(2)));
        }

        // The first decode has consumed the stream, so it is closed and the uri opened again for
        // the real decode with the same options.
        in.close();
        opts.inJustDecodeBounds = false;
        in = getContentResolver().openInputStream(uri);
        // BitmapFactory returns null for data it cannot decode, and that null is passed on to the
        // caller.
        Bitmap bitmap = BitmapFactory.decodeStream(in, null, opts);
        in.close();
        return bitmap;
    }

    public ThemeModel createThemeModel(Context context) {

        // Takes a fresh snapshot of the editor fields on each call; the preview handlers call it
        // on every color or alpha change, and onBackPressed hands one to the save dialog.
        ThemeModel theme = new ThemeModel();

        // Copying currentTheme's id ties the snapshot to the theme being edited; if the store
        // found a theme but isExistingTheme is false, that id is still copied.
        if (currentTheme != null)
            theme.setThemeId(currentTheme.getThemeId());
        theme.setAngle(keyTextSize);
        theme.setLayoutStyle(keyShape);
        theme.setAlpha(keyAlpha);

        theme.setFontWeight(keyShadow);
        // border width
        theme.setLayoutStyle(keyBorderWidth);
        // A picture, when set, is stored as Base64 PNG in place of the background color and is
        // encoded again on each call; with no picture, the background is keyboardBgColor as a hex
        // string.
        if (backgroundBitmap != null) {
            ByteArrayOutputStream bos = new ByteArrayOutputStream();
            backgroundBitmap.compress(Bitmap.CompressFormat.PNG, 100, bos);
            theme.setBackgroundImage(Base64.encodeToString(bos.toByteArray(), Base64.DEFAULT));
        } else
            theme.setBackgroundImage(ColorUtils.toHexColor(keyboardBgColor));

        // Colors are stored as ColorUtils.toHexColor strings: the border as shadow color, the key
        // color as text color, and the bottom key color as hint color.
        theme.setShadowColor(ColorUtils.toHexColor(keyBorderColor));
        theme.setTextColor(ColorUtils.toHexColor(keyColor));
        theme.setKeyTextColor(ColorUtils.toHexColor(keyTextColor));
        theme.setHintColor(ColorUtils.toHexColor(bottomKeyColor));

        // Gradient type, shape and row width are fixed values here and are not editable in this
        // screen.
        theme.setGradientType(1);
        theme.setShape(GradientDrawable.RECTANGLE);
        theme.setRowWidth(0);
        return theme;
    }

    @Override
    public void onColorChanged(int color) {

        // Runs as the picker moves and previews the color on the keyboard at once; selectColor
        // commits it and cancelCollorPicker reverts it. The seek bar is hidden first and shown
        // again only for the key color and text color, which it controls as alpha and font size.
        int buttonId = selectedButtonId;
        seekBar.setVisibility(View.GONE);
        findViewById(R.id.seekbarTitle).setVisibility(View.GONE);
        if (buttonId == R.id.btn_key_color) {
            keyColor = color;

            Drawable key = KeyboardThemeHelper.createKeyDrawable(CustomThemeActivity.this, createThemeModel(this));
            keyboardView.setKeyBackground(key);

            Drawable bottomKey = KeyboardThemeHelper.createBottomKeyDrawable(createThemeModel(this));
            keyboardView.setBottomKeyBackground(bottomKey);

            seekBar.setVisibility(View.VISIBLE);
            findViewById(R.id.seekbarTitle).setVisibility(View.VISIBLE);
        } else if (buttonId == R.id.btn_key_border_color) {
            keyBorderColor = color;
            Drawable key = KeyboardThemeHelper.createKeyDrawable(CustomThemeActivity.this, createThemeModel(this));
            keyboardView.setKeyBackground(key);

        } else if (buttonId == R.id.btn_bottom_key_color) {
            bottomKeyColor = color;
            Drawable bottomKey = KeyboardThemeHelper.createBottomKeyDrawable(createThemeModel(this));
            keyboardView.setBottomKeyBackground(bottomKey);
        } else if (buttonId == R.id.btn_key_text_color) {
            keyTextColor = color;
            seekBar.setVisibility(View.VISIBLE);
            findViewById(R.id.seekbarTitle).setVisibility(View.VISIBLE);
            keyboardView.setKeyTextColor(keyTextColor);
        } else if (buttonId == R.id.btn_keyboardBG) {
            // A plain color replaces any picture on the preview, but backgroundBitmap stays set
            // until selectColor clears it.
            keyboardBgColor = color;
            keyboardView.setBackgroundColor(keyboardBgColor);
        }
    }

    /**
     * Key presses and swipes on the preview reach these empty handlers, so typing on it changes
     * nothing in this screen.
     */
    @Override
    public void onKey(int primaryCode, int[] keyCodes) {

    }

    @Override
    public void onText(CharSequence text) {

    }

    @Override
    public void onPress(int primaryCode) {

    }

    @Override
    public void onRelease(int primaryCode) {

    }

    public void cancelCollorPicker(View view) {
        // Hides the picker and undoes the live preview by putting previousColor back into the
        // target's field and redrawing the keyboard parts that use it.
        colorPickerContainer.setVisibility(View.INVISIBLE);

        View btn = findViewById(selectedButtonId);
        if (btn != null) {
            btn.setBackgroundColor(previousColor);
        }
        int buttonId = selectedButtonId;
        if (buttonId == R.id.btn_key_color) {
            // A previousColor of 0 counts as nothing to restore, so a saved fully transparent
            // black is not put back either.
            if (previousColor != 0)
                keyColor = previousColor;
            Drawable key = KeyboardThemeHelper.createKeyDrawable(CustomThemeActivity.this, createThemeModel(this));
            keyboardView.setKeyBackground(key);

            Drawable bottomKey = KeyboardThemeHelper.createBottomKeyDrawable(createThemeModel(this));
            keyboardView.setBottomKeyBackground(bottomKey);
        } else if (buttonId == R.id.btn_key_border_color) {
            if (previousColor != 0)
                keyBorderColor = previousColor;
            Drawable key = KeyboardThemeHelper.createKeyDrawable(CustomThemeActivity.this, createThemeModel(this));
            keyboardView.setKeyBackground(key);

            Drawable bottomKey = KeyboardThemeHelper.createBottomKeyDrawable(createThemeModel(this));
            keyboardView.setBottomKeyBackground(bottomKey);
        } else if (buttonId == R.id.btn_bottom_key_color) {
            if (previousColor != 0)
                bottomKeyColor = previousColor;
            Drawable key = KeyboardThemeHelper.createKeyDrawable(CustomThemeActivity.this, createThemeModel(this));
            keyboardView.setKeyBackground(key);

            Drawable bottomKey = KeyboardThemeHelper.createBottomKeyDrawable(createThemeModel(this));
            keyboardView.setBottomKeyBackground(bottomKey);
        } else if (buttonId == R.id.btn_key_text_color) {
            if (previousColor != 0)
                keyTextColor = previousColor;
            keyboardView.setKeyTextColor(keyTextColor);
        } else if (buttonId == R.id.btn_keyboardBG) {
            // With a picture chosen, the picture is put back on the preview and previousColor
            // cleared, while keyboardBgColor keeps the color the picker last set.
            if (previousColor != 0) {

                if (backgroundBitmap == null) {
                    keyboardBgColor = previousColor;
                    keyboardView.setBackgroundColor(keyboardBgColor);
                } else {

                    previousColor = 0;
                    BitmapDrawable background = new BitmapDrawable(getResources(), backgroundBitmap);

                    keyboardView.setBackgroundDrawable(background);
                }
            }
        }
        // Repaints every color button from the restored fields.
        refreshColorButtons();
    }

    /**
     * Returns false while the system dialog is pending. The action that asked for permission is
     * not resumed afterwards, so the user has to trigger it again. onResume calls this only until
     * the first request, since the system dialog itself pauses and resumes the activity.
     */
    public boolean requestStoragePermission() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {

            // Only the write permission is checked, while read and write are both requested under
            // request code 1.
            if (checkSelfPermission(android.Manifest.permission.WRITE_EXTERNAL_STORAGE) == PackageManager.PERMISSION_GRANTED) {
                Log.v(getClass().getName(), "Permission is granted");
                return true;
            } else {

                Log.v(getClass().getName(), "Permission is revoked");
                // The flag is set before the request so the onResume that follows the system
                // dialog does not ask again.
                storagePermissionRequested = true;
                ActivityCompat.requestPermissions(this, new String[]{android.Manifest.permission.WRITE_EXTERNAL_STORAGE, android.Manifest.permission.READ_EXTERNAL_STORAGE}, 1);
                return false;
            }
        } else { //permission is automatically granted on sdk<23 upon installation
            Log.v(getClass().getName(), "Permission is granted");
            return true;
        }
    }

    /**
     * Paints each color button with its field; the chooser is skipped while a picture is set, so
     * it keeps the picture put there by onActivityResult.
     */
    public void refreshColorButtons() {
        findViewById(R.id.btn_key_color).setBackgroundColor(keyColor);
        findViewById(R.id.btn_key_border_color).setBackgroundColor(keyBorderColor);
        findViewById(R.id.btn_bottom_key_color).setBackgroundColor(bottomKeyColor);
        findViewById(R.id.btn_key_text_color).setBackgroundColor(keyTextColor);
        if (backgroundBitmap == null)
            findViewById(R.id.btn_keyboardBG_chooser).setBackgroundColor(keyboardBgColor);
    }

    @Override
    public void onSwipeLeft() {

    }

    @Override
    public void onSwipeRight() {

    }

    @Override
    public void onSwipeDown() {

    }

    @Override
    public void onSwipeUp() {

    }

    /**
     * The gallery result (request 5409, launched from the popup) goes to Crop with
     * mDestinationUri. The crop result (Crop.REQUEST_CROP) is read back from that cache file, which
     * each crop overwrites.
     * A null result, such as a cancelled pick, changes nothing.
     */
    @TargetApi(Build.VERSION_CODES.JELLY_BEAN)
    @Override
    public void onActivityResult(final int requestCode, final int resultCode, final Intent result) {
        // The crop target is a fixed cache file, built the same way on each call, so the crop
        // request and the crop result refer to the same file.
        Uri mDestinationUri = Uri.fromFile(new File(getCacheDir(), "cropped"));

        if (result != null) {
            if (requestCode == 5409) {

                try {
                    // Crop is asked for at most 400x200, the same size loadScaledBitmap then aims
                    // for.
                    Crop.of(result.getData(), mDestinationUri).withMaxSize(400, 200).start(this);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
            if (requestCode == Crop.REQUEST_CROP) {

                try {
                    // A load failure is swallowed; backgroundBitmap then keeps its earlier value,
                    // which the block below applies again if it is non-null.
                    backgroundBitmap = loadScaledBitmap(mDestinationUri, 400, 200);
                } catch (Exception e) {
                }

                if (backgroundBitmap != null) {
                    BitmapDrawable background = new BitmapDrawable(getResources(), backgroundBitmap);

                    if (Build.VERSION.SDK_INT < Build.VERSION_CODES.JELLY_BEAN)
                        keyboardView.setBackgroundDrawable(background);
                    else
                        keyboardView.setBackground(background);
                    // A second BitmapDrawable over the same bitmap gives the chooser button its
                    // own drawable, since a drawable keeps a single callback view.
                    background = new BitmapDrawable(getResources(), backgroundBitmap);
                    findViewById(R.id.btn_keyboardBG_chooser).setBackground(background);
                }

            }
        }
    }

    @Override
    public void onBackPressed() {
        // Super is not called, so back does not finish the activity here; the dialog gets the
        // current snapshot and whether the theme already existed. The toolbar's navigation button
        // routes here too.
        ThemeDialogHelper.showThemeDialog(this, createThemeModel(this), isExistingTheme);
    }

    @Override
    public void onClick(View view) {
        // Records the target and its current color in previousColor so cancelCollorPicker can undo
        // the preview, then loads that color into the picker.
        selectedButtonId = view.getId();
        if (selectedButtonId == R.id.btn_key_color) {

            previousColor = keyColor;

            titleText.setText("Select Key Color");
            colorPickerView.setColor(keyColor, true);
            // The seek bar edits alpha from 0 to 255 here and font size for the text color below;
            // for the border and bottom key colors it keeps its last range.
            seekBar.setMax(255);
            seekBar.setProgress(keyAlpha);
            ((TextView) findViewById(R.id.seekbarTitle)).setText("Transparancy");
        } else if (selectedButtonId == R.id.btn_key_border_color) {

            previousColor = keyBorderColor;
            titleText.setText("Select Key Border Color");
            colorPickerView.setColor(keyBorderColor, true);
        } else if (selectedButtonId == R.id.btn_bottom_key_color) {
            previousColor = bottomKeyColor;
            titleText.setText("Select Bottom Row's Key Color");
            colorPickerView.setColor(bottomKeyColor, true);
        } else if (selectedButtonId == R.id.btn_key_text_color) {
            titleText.setText("Select Key Text Color");
            colorPickerView.setColor(keyTextColor, true);
            seekBar.setMax(maxKeyTextSize);
            seekBar.setProgress(keyTextSize);
            previousColor = keyTextColor;
            ((TextView) findViewById(R.id.seekbarTitle)).setText("Font Size");

        } else if (selectedButtonId == R.id.btn_keyboardBG_chooser) {
            previousColor = keyboardBgColor;
            popupWindow.showAsDropDown(view);
            colorPickerView.setColor(keyboardBgColor, true);
        }

        // For the background chooser, the picker stays hidden until the popup's color button is
        // tapped; choosing a picture never shows it.
        if (selectedButtonId == R.id.btn_keyboardBG_chooser)
            colorPickerContainer.setVisibility(View.INVISIBLE);
        else
            colorPickerContainer.setVisibility(View.VISIBLE);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_theme_activity);

        // The preview is a KeyboardView on the qwerty layout with this activity as its action
        // listener.
        keyboardView = (KeyboardView) findViewById(R.id.k1);
        KeyboardLayout keyboard = new KeyboardLayout(this, R.xml.qwerty);

        keyboardView.setKeyboard(keyboard);
        keyboardView.setOnKeyboardActionListener(this);
        popupWindow = new PopupWindow(this);

        // The popup offers the two background sources: a plain color through the picker, or a
        // picture from the gallery.
        View view = getLayoutInflater().inflate(
                R.layout.popup_pic_from_gallery, null);
        view.findViewById(R.id.btn_keyboardBG).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The popup button's id becomes the target, and that id is the one onColorChanged,
                // cancelCollorPicker and selectColor test.
                selectedButtonId = v.getId();
                popupWindow.dismiss();

                titleText.setText("Select Keyboard background color");
                colorPickerView.setColor(keyboardBgColor, true);
                colorPickerContainer.setVisibility(View.VISIBLE);
            }
        });

        view.findViewById(R.id.btn_keyboardBGPicture).setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View view) {
                popupWindow.dismiss();
                // With permission not yet granted nothing opens, and the user must tap again after
                // allowing it.
                if (requestStoragePermission()) {
                    Intent i = new Intent();
                    i.setType("image/*");
                    i.setAction(Intent.ACTION_GET_CONTENT);
                    startActivityForResult(Intent.createChooser(i, "Select Picture"), 5409);
                }
            }
        });
        popupWindow.setContentView(view);
        popupWindow.setOutsideTouchable(true);
        final Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        toolbar.setBackgroundColor(Color.parseColor("#B7BE09"));
        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayShowHomeEnabled(true);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setDisplayShowCustomEnabled(true);
        getSupportActionBar().setDisplayShowTitleEnabled(false);
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });
        colorPickerContainer = findViewById(R.id.colorPickerContainer);
        colorPickerView = (ColorPickerView) findViewById(R.id.colorpickerview__color_picker_view);
        colorPickerView.setOnColorChangedListener(this);

        // Dimension resources give the font-size bounds in pixels.
        minKeyTextSize = getResources().getDimensionPixelSize(R.dimen.keyTextSizeMin);
        maxKeyTextSize = getResources().getDimensionPixelSize(R.dimen.keyTextSizeMax);

        keyColorButton = (Button) findViewById(R.id.btn_key_color);
        keyBorderColorButton = (Button) findViewById(R.id.btn_key_border_color);
        bottomKeyColorButton = (Button) findViewById(R.id.btn_bottom_key_color);
        keyTextColorButton = (Button) findViewById(R.id.btn_key_text_color);
        keyboardBgButton = (Button) findViewById(R.id.btn_keyboardBG_chooser);

        titleText = (TextView) findViewById(R.id.selectedOptionTitle);

        keyColorButton.setOnClickListener(this);
        keyBorderColorButton.setOnClickListener(this);
        bottomKeyColorButton.setOnClickListener(this);
        keyTextColorButton.setOnClickListener(this);
        keyboardBgButton.setOnClickListener(this);

        final View actionBar = getLayoutInflater().inflate(R.layout.actionbar_view, null);
        ((TextView) actionBar.findViewById(R.id.titleview)).setText(getResources().getString(R.string.custom_theme));
        getSupportActionBar().setCustomView(actionBar);
        // Sends a fixed promotional text through the system share chooser; any failure is ignored.
        actionBar.findViewById(R.id.shareBtn).setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View view) {
                try {
                    Intent sharingIntent = new Intent(Intent.ACTION_SEND);
                    sharingIntent.setType("text/plain");
                    String shareBody = "*Easy way to express ones own feeling in own language through Eazytype Keyboard with beautiful colourful themes*" +
                            "  _Download EazyType Spanish:_ https://play.google.com/store/apps/details?id=com.example.keyboard.spanish.free";
                    sharingIntent.putExtra(Intent.EXTRA_TEXT, shareBody);

                    sharingIntent.putExtra(Intent.EXTRA_SUBJECT, "Subject");

                    startActivity(Intent.createChooser(sharingIntent, "Share EazyType Keyboard"));
                } catch (Exception e) {
                }
            }
        });
        actionBar.findViewById(R.id.rateUsBtn).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                try {
                    // Opens the listing through a market: uri; if nothing handles it, the
                    // exception shows a toast.
                    startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=com.example.keyboard.spanish.free")));
                } catch (Exception e) {
                    Toast.makeText(getApplicationContext(), "Please Try Again", Toast.LENGTH_LONG).show();
                    e.printStackTrace();
                }
            }
        });
        actionBar.findViewById(R.id.likeBtn).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                try {
                    // Opens a page through an app-specific uri scheme; if nothing handles it, the
                    // exception shows a toast.
                    Intent facebookIntent = new Intent(Intent.ACTION_VIEW);
                    String facebookUrl = "fb://page/PAGE_ID";
                    Uri.parse(facebookUrl);
                    facebookIntent.setData(Uri.parse(facebookUrl));
                    startActivity(facebookIntent);
                } catch (Exception e) {
                    Toast.makeText(getApplicationContext(), "Facebook app is not installed", Toast.LENGTH_LONG).show();
                    e.printStackTrace();
                }
            }
        });

        seekBar = (SeekBar) findViewById(R.id.seekBar);
        seekBar.setOnSeekBarChangeListener(this);

        ((AppContext) getApplicationContext()).activities.add(this);

        Intent intent = getIntent();

        // customThemeId defaults to 0 and is looked up in ThemeStore; isExistingTheme decides
        // whether a found theme is applied as is.
        int themeId = intent.getIntExtra("customThemeId", 0);

        isExistingTheme = intent.getBooleanExtra("isExistingTheme", false);

        ThemeStore store = new ThemeStore(this);
        currentTheme = store.getTheme(themeId);
        // A stored theme marked as existing fills the fields through applyTheme.
        if (currentTheme != null && isExistingTheme) {
            try {
                applyTheme(currentTheme, keyboardView);
            } catch (Exception ioe) {
                ioe.printStackTrace();
            }
        } else {
            // Otherwise the defaults, with the largest text size and full alpha, become a model
            // that is applied at once, so on both paths the preview and the fields agree.
            keyTextSize = getResources().getDimensionPixelOffset(R.dimen.keyTextSizeMax);
            keyAlpha = 255;
            currentTheme = createThemeModel(this);

            try {
                applyTheme(currentTheme, keyboardView);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        refreshColorButtons();

        ((AppContext) getApplicationContext()).registerActivity(this);
    }

    @Override
    protected void onPause() {
        // Each pause also sets resultCode 101 on the application context.
        super.onPause();

        ((AppContext) getApplicationContext()).resultCode = 101;
    }

    @Override
    public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
        // Only the user's moves are edits; setMax in onClick moves the bar too.
        if (!fromUser)
            return;
        if (selectedButtonId == R.id.btn_key_color) {
            // Alpha below 50 out of 255 (about 20% opacity) is clamped to 50.
            if (progress < 50) {
                // The bar is set back to the previous keyAlpha, a non-user change the check above
                // ignores, while keyAlpha becomes 50: dragging from 120 to 30 leaves the bar at
                // 120 and the alpha at 50.
                seekBar.setProgress(keyAlpha);
                progress = 50;
            }
            keyAlpha = progress;
            Drawable key = KeyboardThemeHelper.createKeyDrawable(CustomThemeActivity.this, createThemeModel(this));
            keyboardView.setKeyBackground(key);

        } else if (selectedButtonId == R.id.btn_key_text_color) {
            // Font size below minKeyTextSize is raised to it, and the bar itself is not moved
            // back.
            if (progress < minKeyTextSize) {
                keyTextSize = minKeyTextSize;
                progress = minKeyTextSize;
            }
            keyTextSize = progress;
            keyboardView.setKeyTextSize(keyTextSize);
            // Redraws every key so the new size shows at once.
            keyboardView.invalidateAllKeys();
        }
    }

    @Override
    protected void onResume() {
        // The permission check runs before super.onResume and only until the first request has
        // been made.
        if (!storagePermissionRequested)
            requestStoragePermission();
        super.onResume();
    }

    @Override
    public void onStartTrackingTouch(SeekBar seekBar) {

    }

    @Override
    public void onStopTrackingTouch(SeekBar seekBar) {

    }

    /**
     * Commits the previewed color: hides the picker, paints the target button, and moves
     * previousColor to the new color so a later cancel restores this one.
     */
    public void selectColor(View view) {
        colorPickerContainer.setVisibility(View.INVISIBLE);
        int buttonId = selectedButtonId;
        // The popup's background id is mapped to the chooser button, which shows the background
        // color.
        View btn = findViewById(buttonId == R.id.btn_keyboardBG ? R.id.btn_keyboardBG_chooser : buttonId);
        if (btn != null) {
            if (buttonId == R.id.btn_key_color) {
                previousColor = keyColor;
                btn.setBackgroundColor(keyColor);
            } else if (buttonId == R.id.btn_key_border_color) {
                previousColor = keyBorderColor;
                btn.setBackgroundColor(keyBorderColor);
            } else if (buttonId == R.id.btn_bottom_key_color) {
                previousColor = bottomKeyColor;
                btn.setBackgroundColor(bottomKeyColor);
            } else if (buttonId == R.id.btn_key_text_color) {
                previousColor = keyTextColor;
                btn.setBackgroundColor(keyTextColor);
            } else if (buttonId == R.id.btn_keyboardBG) {
                previousColor = keyboardBgColor;
                btn.setBackgroundColor(keyboardBgColor);
                // Choosing a color drops the picture, so createThemeModel saves keyboardBgColor
                // and refreshColorButtons repaints the chooser.
                backgroundBitmap = null;
            }

            refreshColorButtons();
        }
    }

}
