/*
 * Shows a save-or-discard dialog for a theme being edited in CustomThemeActivity. On save, it
 * turns the editor's keyboard background into a string and writes a ThemeModel through ThemeStore.
 * Save calls buildThemeModel, sets AppContext.resultCode to 100, and returns the theme id and the
 * isExistingTheme flag as the activity result before finishing. Discard only closes the dialog and
 * finishes, so nothing is written. buildThemeModel reads activity.keyboardView and
 * activity.keyboardBgColor, and it also stores the bitmap it makes in activity.backgroundBitmap.
 */
package com.obdarel.eazytype.util;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;
import android.util.Base64;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.Button;

import com.obdarel.eazytype.spanish.free.CustomThemeActivity;
import com.obdarel.eazytype.spanish.free.R;

import java.io.ByteArrayOutputStream;

public class ThemeDialogHelper {

    /**
     * The context must be a CustomThemeActivity, or the cast fails. themeModel supplies the values
     * to copy and, when isExistingTheme is true, the id of the theme to overwrite.
     */
    public static void showThemeDialog(Context context, final ThemeModel themeModel,
                                       final boolean isExistingTheme) {
        final CustomThemeActivity activity = (CustomThemeActivity) context;
        AlertDialog.Builder dialogBuilder = new AlertDialog.Builder(context);
        LayoutInflater inflater = activity.getLayoutInflater();
        /*
         * set dialog custom layout here
         */
        View dialogView = inflater.inflate(R.layout.dialog_layout, null);
        dialogBuilder.setView(dialogView);

        Button saveBtn = (Button) dialogView
                .findViewById(R.id.saveBtn);
        Button discardBtn = (Button) dialogView
                .findViewById(R.id.discardBtn);

        // show() creates and displays the dialog; both click listeners hold this reference so that
        // they can dismiss it.
        final AlertDialog dialog = dialogBuilder.show();

        saveBtn.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // All of the saving runs inside this click on the UI thread: drawing the bitmap,
                // compressing it to PNG and writing to the database.
                ThemeModel savedTheme = buildThemeModel(activity, themeModel,
                        isExistingTheme);
                AppContext appContext = (AppContext) activity.getApplicationContext();
                appContext.resultCode = 100;
                Intent resultIntent = new Intent();
                resultIntent.putExtra("themeModelId",
                        savedTheme.getThemeId());
                resultIntent.putExtra("isExistingTheme", isExistingTheme);
                // The result is set before finish so that the activity that started this one
                // receives the theme id and the flag.
                activity.setResult(Activity.RESULT_OK, resultIntent);

                activity.finish();

                dialog.dismiss();
                activity.finish();
            }
        });

        discardBtn.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
                activity.finish();
            }
        });
    }

    private static ThemeModel buildThemeModel(CustomThemeActivity activity,
                                              ThemeModel themeModel, boolean isExistingTheme) {
        ThemeModel theme = new ThemeModel();

        Drawable backgroundDrawable = activity.keyboardView.getBackground();

        // A color is drawn into a 1x1 bitmap; a gradient is drawn at the keyboard's size so that it
        // keeps its shading.
        if (backgroundDrawable instanceof ColorDrawable || backgroundDrawable instanceof GradientDrawable) {
            boolean gradient = backgroundDrawable instanceof GradientDrawable;
            // For a gradient, the bitmap takes the view's current size, so the view must already
            // be laid out; createBitmap throws on a width or height of 0.
            Bitmap bitmap = Bitmap.createBitmap(gradient ? activity.keyboardView.getWidth() : 1, gradient ? activity.keyboardView.getHeight() : 1, Bitmap.Config.ARGB_8888);
            Canvas canvas = new Canvas(bitmap);
            backgroundDrawable.draw(canvas);
            activity.backgroundBitmap = bitmap;
        } else if (backgroundDrawable instanceof BitmapDrawable) {
            // A BitmapDrawable's own bitmap is reused rather than redrawn, so its resolution is
            // kept.
            activity.backgroundBitmap = ((BitmapDrawable) backgroundDrawable).getBitmap();
        } else {
            // A drawable with no intrinsic size would give createBitmap a zero or negative
            // dimension, which it rejects, so a blank 1x1 bitmap is used instead.
            if (backgroundDrawable != null && (backgroundDrawable.getIntrinsicWidth() <= 0 || backgroundDrawable.getIntrinsicHeight() <= 0)) {
                activity.backgroundBitmap = Bitmap.createBitmap(1, 1, Bitmap.Config.ARGB_8888); // empty 1x1 bitmap
            } else if (backgroundDrawable != null) {
                // Any other drawable is drawn at its intrinsic size after its bounds are set to
                // cover the whole canvas.
                final Bitmap bitmap = Bitmap.createBitmap(backgroundDrawable.getIntrinsicWidth(), backgroundDrawable.getIntrinsicHeight(), Bitmap.Config.ARGB_8888);
                final Canvas canvas = new Canvas(bitmap);
                backgroundDrawable.setBounds(0, 0, canvas.getWidth(), canvas.getHeight());
                backgroundDrawable.draw(canvas);

                activity.backgroundBitmap = bitmap;
            } else {
                // A missing background leaves backgroundBitmap null, which selects the colour
                // fallback below.
                activity.backgroundBitmap = null;
            }
        }
        if (activity.backgroundBitmap != null) {
            ByteArrayOutputStream stream = new ByteArrayOutputStream();
            // PNG is lossless, so the quality value of 100 has no effect. Base64.DEFAULT breaks
            // its output into lines, so the stored string can contain newlines.
            activity.backgroundBitmap.compress(Bitmap.CompressFormat.PNG, 100, stream);
            theme.setBackgroundImage(Base64.encodeToString(stream.toByteArray(), Base64.DEFAULT));
        } else {
            // Without a bitmap, the background is stored as an #AARRGGBB string; for example,
            // opaque white 0xFFFFFFFF becomes #FFFFFFFF. The field therefore holds either Base64
            // image data or a colour.
            theme.setBackgroundImage(ColorUtils.toHexColor(activity.keyboardBgColor));
        }
        System.out.println("getBackgroundImage =================   " + theme.getBackgroundImage().length() + " , " + theme.getFontName());

        ThemeStore db = new ThemeStore(activity);
        // Only these attributes are copied. Font name and path, key border, key background and
        // border colours keep the defaults, and shape and row width are forced to 0.
        theme.setAngle(themeModel.getAngle());
        theme.setLayoutStyle(themeModel.getLayoutStyle());
        theme.setAlpha(themeModel.getAlpha());
        theme.setFontWeight(themeModel.getFontWeight());
        theme.setShadowColor(themeModel.getShadowColor());
        theme.setTextColor(themeModel.getTextColor());
        theme.setHintColor(themeModel.getHintColor());
        // setKeyTextColor turns a numeric value into hex and ignores a value that is neither
        // numeric nor starts with #, which leaves the default #000000.
        theme.setKeyTextColor(themeModel.getKeyTextColor());
        theme.setGradientType(themeModel.getGradientType());
        theme.setFontWeight(themeModel.getFontWeight());
        theme.setShape(0);
        theme.setRowWidth(0);
        // An existing theme keeps its id and is updated in place; in every other case a new row is
        // inserted.
        if (themeModel != null && isExistingTheme) {
            theme.setThemeId(themeModel.getThemeId());
            db.updateTheme(theme);
        } else {
            db.insertTheme(theme);
        }
        // The store is closed before returning, and the returned model is the one built here, not
        // one read back from the store.
        db.close();
        return theme;
    }
}
