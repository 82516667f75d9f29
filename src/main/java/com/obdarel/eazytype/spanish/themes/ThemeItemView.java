/*
 * Renders one theme row, a disabled keyboard preview painted from a ThemeModel with title, select,
 * edit and remove controls, and handles clicks on it. bind writes the theme's name, id, position
 * and model plus this row's select button and preview into view tags, and clickListener reads them
 * back to save the default theme id in preferences, delete a theme through ThemeStore and the
 * adapter, or open CustomThemeActivity. The static key-drawable helpers read the static context
 * set by the constructor, so a row must be built first. Choosing a default also saves the preview
 * as a PNG on external storage when write permission is held.
 */
package com.obdarel.eazytype.spanish.themes;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Typeface;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;
import android.graphics.drawable.StateListDrawable;
import android.os.Build;
import android.os.Environment;
import android.support.design.widget.Snackbar;
import android.support.v4.app.ActivityCompat;
import android.text.Html;
import android.util.Base64;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.obdarel.eazytype.common.KeyboardLayout;
import com.obdarel.eazytype.common.KeyboardView;
import com.obdarel.eazytype.spanish.fragments.ThemesFragment;
import com.obdarel.eazytype.spanish.free.CustomThemeActivity;
import com.obdarel.eazytype.spanish.free.R;
import com.obdarel.eazytype.util.AssetBase64Service;
import com.obdarel.eazytype.util.ColorUtils;
import com.obdarel.eazytype.util.ThemeModel;
import com.obdarel.eazytype.util.ThemeStore;
import com.obdarel.eazytype.util.ThemeUtils;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;

public class ThemeItemView extends FrameLayout {
    /**
     * Both start non-zero, which sends makeKeyBackground into its pressed-alpha branches; they are
     * public and mutable, and the fixed-color branches there run only after one is set to 0.
     */
    public static int lightColor = Color.parseColor("#FFFFFF");
    public static int darkColor = Color.parseColor("#323232");

    FrameLayout overKeyboardLayout;
    TextView titleView;
    Button editButton, selectButton;
    ImageView removeButton;
    /**
     * The select button this row last checked; checkboxes in other rows are redrawn by the list
     * refresh at the end of onClick, not through this field.
     */
    Button selectedButton;
    /**
     * Static, so all rows and the static helpers share the context of the most recently
     * constructed row; getKeyDrawable and makeKeyBackground depend on it being set.
     */
    static Context context;
    KeyboardView keyboardView;
    KeyboardLayout keyboardLayoutConfig;
    ThemeAdapter adapter;

    /**
     * One listener serves all five controls of a row; which theme and position a click refers to
     * comes only from the tags bind wrote on the clicked view.
     */
    View.OnClickListener clickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            int id = v.getId();
            // Only the overlay, select button and title carry a title tag, so title is null for
            // edit and remove clicks; id and position tags are on all five, so the unboxing casts
            // work once bind has run.
            String title = (String)v.getTag(R.integer.theme_title);
            int themeId = (Integer)v.getTag(R.integer.theme_id);
            int position = (Integer)v.getTag(R.integer.theme_position);
            // Runs for every kind of click, before the branch for the clicked control.
            ThemesFragment.setRefreshState(position);
            // Clicks on the title, the select button and the preview overlay each run the same
            // selection steps.
            if(id == R.id.themeTitle){
                {

                    SharedPreferences prefs = context.getSharedPreferences("defaulttheme", Context.MODE_PRIVATE);
                    // bind compares each row's theme id with this stored value to decide which
                    // checkbox is drawn checked.
                    prefs.edit().putInt("defaultid", themeId).apply();

                    String hexColor = "#2c2c2c";
                    // Html.fromHtml renders the theme title in red inside the message.
                    Snackbar snackbar =Snackbar
                            .make(v, Html.fromHtml("<font color=\"red\">" + title + "</font> selected as Default Theme"), Snackbar.LENGTH_SHORT);

                    View snackbarView = snackbar.getView();
                    snackbarView.setBackgroundColor(Color.parseColor(hexColor));

                    TextView textView = (TextView) snackbarView.findViewById(R.id.snackbar_text);
                    textView.setTypeface(textView.getTypeface(), Typeface.BOLD);
                    textView.setTextColor(Color.parseColor("#b7be09"));
                    snackbar.show();

                    // Unchecks the button this row checked earlier before checking the new one.
                    if(selectedButton != null){
                        selectedButton.setBackgroundResource(R.drawable.blanksquare);
                    }

                    selectedButton = (Button)v.getTag(R.integer.selected_theme);
                    selectedButton.setBackgroundResource(R.drawable.checkbox2);

                    // Without permission ensureStoragePermission only starts a request, so this
                    // click saves no snapshot; a later bind of the default row writes it if the
                    // file is still missing.
                    if(ensureStoragePermission()){
                        KeyboardView preview = (KeyboardView)v.getTag(R.integer.selected_keyboardview);
                        saveCurrentThemeImage(preview);
                    }
                }
            }else if(id == R.id.selected){
                {
                    // Same selection steps as the title branch, reached from the checkbox button.
                    SharedPreferences prefs = context.getSharedPreferences("defaulttheme", Context.MODE_PRIVATE);
                    prefs.edit().putInt("defaultid", themeId).apply();

                    String hexColor = "#2c2c2c";
                    Snackbar snackbar =Snackbar
                            .make(v, Html.fromHtml("<font color=\"red\">" + title + "</font> selected as Default Theme"), Snackbar.LENGTH_SHORT);

                    View snackbarView = snackbar.getView();
                    snackbarView.setBackgroundColor(Color.parseColor(hexColor));

                    TextView textView = (TextView) snackbarView.findViewById(R.id.snackbar_text);
                    textView.setTypeface(textView.getTypeface(), Typeface.BOLD);
                    textView.setTextColor(Color.parseColor("#b7be09"));
                    snackbar.show();

                    if(selectedButton != null){
                        selectedButton.setBackgroundResource(R.drawable.blanksquare);
                    }

                    selectedButton = (Button)v.getTag(R.integer.selected_theme);
                    selectedButton.setBackgroundResource(R.drawable.checkbox2);

                    if(ensureStoragePermission()){
                        KeyboardView preview = (KeyboardView)v.getTag(R.integer.selected_keyboardview);
                        saveCurrentThemeImage(preview);
                    }
                }
            }else if(id == R.id.overKeyboardLayout){
                {
                    // Same selection steps again, reached by tapping the preview.
                    SharedPreferences prefs = context.getSharedPreferences("defaulttheme", Context.MODE_PRIVATE);
                    prefs.edit().putInt("defaultid", themeId).apply();

                    String hexColor = "#2c2c2c";
                    Snackbar snackbar =Snackbar
                            .make(v, Html.fromHtml("<font color=\"red\">" + title + "</font> selected as Default Theme"), Snackbar.LENGTH_SHORT);

                    View snackbarView = snackbar.getView();
                    snackbarView.setBackgroundColor(Color.parseColor(hexColor));

                    TextView textView = (TextView) snackbarView.findViewById(R.id.snackbar_text);
                    textView.setTypeface(textView.getTypeface(), Typeface.BOLD);
                    textView.setTextColor(Color.parseColor("#b7be09"));
                    snackbar.show();

                    if(selectedButton != null){
                        selectedButton.setBackgroundResource(R.drawable.blanksquare);
                    }

                    selectedButton = (Button)v.getTag(R.integer.selected_theme);
                    selectedButton.setBackgroundResource(R.drawable.checkbox2);

                    if(ensureStoragePermission()){
                        KeyboardView preview = (KeyboardView)v.getTag(R.integer.selected_keyboardview);
                        saveCurrentThemeImage(preview);
                    }
                }
            }else if(id == R.id.remove){
                {
                    ThemeModel theme = (ThemeModel)v.getTag(R.integer.theme_model);
                    ThemeStore store = new ThemeStore(v.getContext());
                    // Only gradient type 1 themes are deleted from ThemeStore; the adapter entry
                    // is removed for any type, though bind shows the remove button only on type 1
                    // rows.
                    if(theme.getGradientType() == 1){
                        store.deleteTheme(theme.getThemeId(), theme.getGradientType());
                    }
                    // position is the index from this row's last bind; the refresh at the end of
                    // onClick renews the tags of rows that shift up.
                    adapter.removeTheme(position);
                    Snackbar snackbar = Snackbar.make(v, " Theme Deleted ", Snackbar.LENGTH_SHORT);
                    View snackbarView = snackbar.getView();
                    snackbarView.setBackgroundColor(Color.parseColor("#607D8B"));
                    TextView txt = (TextView) snackbarView.findViewById(R.id.snackbar_text);
                    txt.setTextColor(Color.parseColor("#FF6F00"));
                    txt.setTypeface(txt.getTypeface(), Typeface.BOLD);
                    snackbar.show();
                }
            }else if(id == R.id.editThemeBg){
                ThemeModel theme = (ThemeModel)v.getTag(R.integer.theme_model);
                // Starts CustomThemeActivity for this theme with request code 2; the cast needs
                // the row's context to be an Activity.
                Intent i = new Intent(getContext(), CustomThemeActivity.class);
                i.putExtra("customThemeId", theme.getThemeId());
                i.putExtra("isExistingTheme", true);
                ((Activity)getContext()).startActivityForResult(i, 2);
            }
            // Rebinding every row redraws all checkboxes from the stored default id, so rows other
            // than the new default lose their check.
            adapter.notifyDataSetChanged();
        }
    };

    public ThemeItemView(Context context, ThemeAdapter adapter)
    {
        super(context);
        try {
            // Inflates the row layout into this FrameLayout itself, so the lookups below search
            // this view's children.
            inflate(context, R.layout.recyclerview_item, this);
            // Each construction overwrites the shared static context.
            ThemeItemView.context = context;
            this.adapter = adapter;
            this.titleView = (TextView) findViewById(R.id.themeTitle);
            this.selectButton = (Button)findViewById(R.id.selected);
            this.editButton = (Button)findViewById(R.id.editThemeBg);
            this.keyboardView = (KeyboardView)findViewById(R.id.k2);
            // Each row builds its own KeyboardLayout from the qwerty XML for its preview.
            this.keyboardLayoutConfig =new KeyboardLayout(context, R.xml.qwerty);
            keyboardView.setKeyboard(keyboardLayoutConfig);
            keyboardView.setEnabled(false);
            this.overKeyboardLayout = (FrameLayout)findViewById(R.id.overKeyboardLayout);
            this.removeButton = (ImageView)findViewById(R.id.remove);
            this.editButton.setOnClickListener(clickListener);
            selectButton.setOnClickListener(clickListener);
            titleView.setOnClickListener(clickListener);
            overKeyboardLayout.setOnClickListener(clickListener);
            removeButton.setOnClickListener(clickListener);
        }catch (Exception e){
            // A failure is only printed; controls not yet looked up stay null and get no click
            // listener, and bind's own catch then absorbs the resulting errors.
            e.printStackTrace();
        }
    }

    /**
     * Measures with UNSPECIFIED specs so the view reports the size it wants instead of the size it
     * has on screen, then lays it out at the origin at that size and draws it into a new ARGB_8888
     * bitmap; a measured width or height of 0 makes Bitmap.createBitmap throw.
     */
    public static Bitmap captureView(View v) {
        v.measure(View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED), View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED));
        //Create a bitmap backed Canvas to draw the view into
        Bitmap b = Bitmap.createBitmap(v.getMeasuredWidth(), v.getMeasuredHeight(), Bitmap.Config.ARGB_8888);
        final Canvas c = new Canvas(b);
        //Now call the layout manually
        v.layout(0, 0, v.getMeasuredWidth(), v.getMeasuredHeight());
        v.draw(c);
        return b;
    }
    // helper methods
    public static Drawable getKeyDrawable(int keyDrawableStyle){

        // Maps a style number to a key selector: 2 to 8 and 10 have their own drawables, and every
        // other value, such as 1 or 9, gets the design9 selector; needs the static context.
        Drawable key = null;
        if(keyDrawableStyle == 10){
            key = context.getResources().getDrawable(R.drawable.design10_key_selector);
        }else if(keyDrawableStyle == 2){
            key  = context.getResources().getDrawable(R.drawable.design2_key_selector);
        }else if(keyDrawableStyle == 3){
            key  = context.getResources().getDrawable(R.drawable.design3_key_selector);
        }else if(keyDrawableStyle == 4){
            key  = context.getResources().getDrawable(R.drawable.design4_key_selector);
        }else if(keyDrawableStyle == 5){
            key  = context.getResources().getDrawable(R.drawable.design5_key_selector);
        }else if(keyDrawableStyle == 6){
            key  = context.getResources().getDrawable(R.drawable.design6_key_selector);
        }else if(keyDrawableStyle == 7){
            key  = context.getResources().getDrawable(R.drawable.design7_key_selector);
        }else if(keyDrawableStyle == 8){
            key  = context.getResources().getDrawable(R.drawable.design8_key_selector);
        }else{
            key  = context.getResources().getDrawable(R.drawable.design9_key_selector);
        }
        return key;
    }

    /**
     * Builds the bottom-key background: normal fill from the hint color, no fill for the pressed
     * state, and a stroke on both in the shadow color whose width in pixels is the theme's layout
     * style value.
     */
    public static Drawable makeBottomKeyBackground(ThemeModel theme){
        StateListDrawable states = new StateListDrawable();
        GradientDrawable normalDrawable = new GradientDrawable();
        GradientDrawable pressedDrawable = new GradientDrawable();


        // A numeric string is a packed ARGB int, so "-1" gives 0xFFFFFFFF, opaque white; other
        // strings go to Color.parseColor, which throws IllegalArgumentException for an unknown
        // color.
        if(ThemeUtils.isNumeric(theme.getHintColor())){
            normalDrawable.setColor(Integer.parseInt(theme.getHintColor()));
        }else{
            normalDrawable.setColor(Color.parseColor(theme.getHintColor()));
        }


        if(ThemeUtils.isNumeric(theme.getShadowColor())) {
            normalDrawable.setStroke(theme.getLayoutStyle(), Integer.parseInt(theme.getShadowColor()));
            int invertColor = ColorUtils.invertColor(Integer.parseInt(theme.getShadowColor()));
            pressedDrawable.setStroke(theme.getLayoutStyle(), invertColor);
        }else{
            normalDrawable.setStroke(theme.getLayoutStyle(), Color.parseColor(theme.getShadowColor()));
            int invertColor = ColorUtils.invertColor(Color.parseColor(theme.getShadowColor()));
            pressedDrawable.setStroke(theme.getLayoutStyle(), invertColor);
        }

        normalDrawable.setShape(GradientDrawable.RECTANGLE);
        pressedDrawable.setShape(GradientDrawable.RECTANGLE);

        normalDrawable.setGradientType(GradientDrawable.LINEAR_GRADIENT);
        normalDrawable.setShape(GradientDrawable.RECTANGLE);
        pressedDrawable.setShape(GradientDrawable.RECTANGLE);

        normalDrawable.setGradientType(GradientDrawable.LINEAR_GRADIENT);
        // Only the normal state is rounded, with a 10 pixel radius.
        normalDrawable.setCornerRadius(10f); // make rounded corner

        // These strokes replace both strokes set above.
        int strokeColor = ThemeUtils.isNumeric(theme.getShadowColor()) ? Integer.parseInt(theme.getShadowColor()) : Color.parseColor(theme.getShadowColor());
        normalDrawable.setStroke(theme.getLayoutStyle(), strokeColor);
        pressedDrawable.setStroke(theme.getLayoutStyle(), strokeColor);

        // The first matching state set wins and an empty set matches everything, so the pressed
        // entry must come first.
        states.addState(new int[]{ android.R.attr.state_pressed}, pressedDrawable);
        states.addState(new int[] { },  normalDrawable);

        states.addState(new int[]{ android.R.attr.state_pressed}, pressedDrawable);
        states.addState(new int[] { },  normalDrawable);

        return states;
    }

    /**
     * Gradient type 2 themes whose text color lacks a leading '#' get a predefined selector; all
     * others get a state list whose normal fill is the text color, pressed fill is the key border
     * color, and shape comes from the font weight field.
     */
    public static Drawable makeKeyBackground(ThemeModel theme){
        Drawable keyDrawable = null;
        if(theme.getGradientType() == 2 && !theme.getTextColor().startsWith("#")){
            // the text color holds a predefined key style number
            int style = 5;
            // Style 5 is kept when parsing fails.
            try {
                style = Integer.parseInt(theme.getTextColor());
            }catch (Exception e){
                e.printStackTrace();
            }
            keyDrawable = getKeyDrawable(style);
        }else{
            StateListDrawable states = new StateListDrawable();
            GradientDrawable  def = new GradientDrawable ();
            GradientDrawable pressed = new GradientDrawable ();

            if(ThemeUtils.isNumeric(theme.getKeyBorderColor())){
                pressed.setColor(Integer.parseInt(theme.getKeyBorderColor()));
            }else{
                pressed.setColor(Color.parseColor(theme.getKeyBorderColor()));
            }

            if(ThemeUtils.isNumeric(theme.getTextColor())){
                def.setColor(Integer.parseInt(theme.getTextColor()));
            }else{
                def.setColor(Color.parseColor(theme.getTextColor()));
            }

            if(ThemeUtils.isNumeric(theme.getShadowColor())){
                def.setStroke(theme.getLayoutStyle(), Integer.parseInt(theme.getShadowColor()));
                int invertColor = ColorUtils.invertColor(Integer.parseInt(theme.getShadowColor()));
                pressed.setStroke(theme.getLayoutStyle(), invertColor);
            }else{
                def.setStroke(theme.getLayoutStyle(), Color.parseColor(theme.getShadowColor()));
                int invertColor = ColorUtils.invertColor(Color.parseColor(theme.getShadowColor()));
                pressed.setStroke(theme.getLayoutStyle(), invertColor);
            }

            // GradientDrawable alpha runs from 0 to 255.
            def.setAlpha(theme.getAlpha());

            // With both static colors non-zero, an alpha above 200 makes the pressed state 55 more
            // transparent (255 gives 200) and any lower alpha makes it 55 more opaque (100 gives
            // 155), so inputs from 0 to 255 stay in that range.
            if(theme.getAlpha() > 200 && lightColor !=0 && darkColor != 0) {
                pressed.setAlpha(theme.getAlpha()-55); // adjust this according to your liking
            }else if(lightColor != 0 && darkColor != 0){
                pressed.setAlpha(theme.getAlpha()+55); // adjust this according to your liking
            }else if(darkColor == 0){
                // Reached only when one static color has been set to 0: the pressed fill becomes a
                // fixed color and its alpha is left unchanged.
                pressed.setColor(Color.parseColor("#004D40"));
            }else if(lightColor == 0){
                pressed.setColor(Color.parseColor("#004D40"));
            }

            // The font weight field is read as a shape code from 0 to 5; any other value keeps
            // GradientDrawable's default rectangle shape.
            int keyShape = theme.getFontWeight();
            if(keyShape ==0){
                // Rectangle
                def.setShape(GradientDrawable.RECTANGLE);
                pressed.setShape(GradientDrawable.RECTANGLE);
                def.setGradientType(GradientDrawable.LINEAR_GRADIENT);
            }else if(keyShape == 1){
                // Rectangle rounded
                def.setShape(GradientDrawable.RECTANGLE);
                pressed.setShape(GradientDrawable.RECTANGLE);
                def.setGradientType(GradientDrawable.LINEAR_GRADIENT);
                def.setCornerRadius(15f); // make rounded corner
                states.addState(new int[]{ android.R.attr.state_pressed}, pressed);
                states.addState(new int[] {},  def);
            }else if(keyShape == 2) {
                // OVAL
                def.setShape(GradientDrawable.OVAL);
                pressed.setShape(GradientDrawable.OVAL);
                def.setGradientRadius(100f);
            }else if(keyShape == 3){
                // heart
                Drawable normalHeart = context.getResources().getDrawable(R.drawable.heart_normal_key1);
                // Heart keys use fixed drawables and return at once, so no theme color or stroke
                // applies; the normal heart is drawn at alpha 180 of 255.
                normalHeart.setAlpha(180); // adjust this according to your liking
                states.addState(new int[]{ android.R.attr.state_pressed}, context.getResources().getDrawable(R.drawable.heart_pressed_key));
                states.addState(new int[] {}, normalHeart);
                return states;
            }else if(keyShape == 4){
                // leaf
                Drawable normalLeaf = context.getResources().getDrawable(R.drawable.leaf_normal);
                // Leaf keys likewise return fixed drawables untouched by theme colors.
                states.addState(new int[]{ android.R.attr.state_pressed}, context.getResources().getDrawable(R.drawable.leaf_pressed));
                states.addState(new int[] {}, normalLeaf);
                return states;
            }else if(keyShape == 5){
                // lean replace
                keyDrawable = context.getResources().getDrawable(R.drawable.design_leanreplaced_selector);
                // Shape 5 returns a single fixed selector that ignores every theme field.
                return keyDrawable;
            }
            // This shadow-color stroke replaces the strokes set above, so the pressed state loses
            // its inverted color and both states share one outline.
            int strokeColor = ThemeUtils.isNumeric(theme.getShadowColor()) ? Integer.parseInt(theme.getShadowColor()) : Color.parseColor(theme.getShadowColor());
            def.setStroke(theme.getLayoutStyle(), strokeColor);
            pressed.setStroke(theme.getLayoutStyle(), strokeColor);
            states.addState(new int[]{ android.R.attr.state_pressed}, pressed);
            states.addState(new int[] {},  def);
            keyDrawable = states;
        }
        return keyDrawable;
    }

    /**
     * Writes the capture of v to EazyType/eazyTypeCurrentTheme/currentTheme.png under external
     * storage, replacing any earlier file; bind checks this same path to decide whether a snapshot
     * is missing.
     */
    private void saveCurrentThemeImage(View v){
        Bitmap bmp = captureView(v);
        String root = Environment.getExternalStorageDirectory().toString();
        File myDir = new File(root + "/EazyType");
        // mkdir makes one level at a time, hence the two separate steps.
        if (!myDir.exists()) {
            myDir.mkdir();
        }
        myDir = new File(myDir.getAbsolutePath() + "/eazyTypeCurrentTheme");
        if (!myDir.exists()) {
            myDir.mkdir();
        }
        final File myFile = new File(myDir.getAbsolutePath(), "currentTheme.png");
        if (myFile.exists())
            myFile.delete();

        System.out.println("File Path  :   "+myFile.getAbsolutePath());
        try (FileOutputStream out = new FileOutputStream(myFile))
        {
            // PNG is lossless, so the quality argument 90 has no effect; try-with-resources closes
            // the stream even when compress throws.
            bmp.compress(Bitmap.CompressFormat.PNG, 90, out);

            out.flush();
        }
        catch (Exception e)
        {
            e.printStackTrace();
        }
    }

    /**
     * Points the row at theme: writes click tags, paints the preview background by gradient type,
     * and sets control visibility, checkbox state and key styling; an exception at any step skips
     * the steps after it, leaving those properties from the previous bind.
     */
    public void bind(ThemeModel theme, int position){
        try {
            // Title, selected-button and preview tags go on the three selection controls, the
            // model only on edit and remove, while id, position and selected button go on all
            // five.
            overKeyboardLayout.setTag(R.integer.theme_title, theme.getName());
            selectButton.setTag(R.integer.theme_title, theme.getName());
            titleView.setTag(R.integer.theme_title, theme.getName());

            overKeyboardLayout.setTag(R.integer.theme_id, theme.getThemeId());
            selectButton.setTag(R.integer.theme_id, theme.getThemeId());
            titleView.setTag(R.integer.theme_id, theme.getThemeId());
            editButton.setTag(R.integer.theme_id, theme.getThemeId());
            removeButton.setTag(R.integer.theme_id, theme.getThemeId());

            overKeyboardLayout.setTag(R.integer.selected_theme, this.selectButton);
            selectButton.setTag(R.integer.selected_theme,  this.selectButton);
            titleView.setTag(R.integer.selected_theme, this.selectButton);
            editButton.setTag(R.integer.selected_theme, this.selectButton);
            removeButton.setTag(R.integer.selected_theme, this.selectButton);

            removeButton.setTag(R.integer.theme_model, theme);
            editButton.setTag(R.integer.theme_model, theme);

            overKeyboardLayout.setTag(R.integer.theme_position, position);
            selectButton.setTag(R.integer.theme_position, position);
            titleView.setTag(R.integer.theme_position, position);
            editButton.setTag(R.integer.theme_position, position);
            removeButton.setTag(R.integer.theme_position, position);
            removeButton.setTag(R.integer.theme_position, position);
            editButton.setTag(R.integer.theme_position, position);

            overKeyboardLayout.setTag(R.integer.selected_keyboardview, keyboardView);
            selectButton.setTag(R.integer.selected_keyboardview, keyboardView);
            titleView.setTag(R.integer.selected_keyboardview, keyboardView);

            // gradientType picks the background source: type 2 parses fontName as a color, type 0
            // reads fontName as a color or asset path, and every other type, including 1, reads
            // backgroundImage.
            int gradientType = theme.getGradientType();
            String url = theme.getFontName();
            if(gradientType == 2){
                // background is a single color
                this.keyboardView.setBackgroundColor(Color.parseColor(url));
                this.editButton.setVisibility(View.GONE);
                this.removeButton.setVisibility(View.GONE);
            }else if (gradientType == 0){
                // background is a color or an asset image
                this.removeButton.setVisibility(View.GONE);
                this.editButton.setVisibility(View.GONE);

                // A fontName such as "#336699" is a color, a numeric one is a packed int, and one
                // starting with "img" is an asset path decoded into a bitmap; any other value
                // leaves the previous background.
                if(url !=null && url.length() > 0 && url.charAt(0) == '#'){
                    this.keyboardView.setBackgroundColor(Color.parseColor(url));
                }else if(ThemeUtils.isNumeric(url)) {
                    this.keyboardView.setBackgroundColor(Integer.parseInt(url));
                }else if (url.startsWith("img")) {
                    // The asset is read fully into memory before decoding.
                    ByteArrayOutputStream stream = AssetBase64Service.readStreamFully(context.getAssets().open(url));
                    byte[] imageByteArray = stream.toByteArray();
                    Bitmap bitmap = BitmapFactory.decodeByteArray(
                            imageByteArray, 0, imageByteArray.length);
                    BitmapDrawable background = new BitmapDrawable(context.getResources(), bitmap);
                    // setBackground exists only from API 16, so older devices use
                    // setBackgroundDrawable.
                    if (Build.VERSION.SDK_INT < Build.VERSION_CODES.JELLY_BEAN) {
                        this.keyboardView.setBackgroundDrawable(background);
                    } else {
                        this.keyboardView.setBackground(background);
                    }
                }
                this.removeButton.setVisibility(View.GONE);

            } else{
                // base64-encoded image or color
                url = theme.getBackgroundImage();

                // Strings longer than 20 characters without a leading '#' are taken as base64
                // image data; shorter ones are tried as a color string or packed int.
                if (url != null && url.length() > 20 && url.charAt(0) != '#') {
                    // decode the base64 image
                    try {
                        // Invalid base64 throws here and is caught, so the rest of bind still
                        // runs.
                        byte[] data = Base64.decode(url, Base64.DEFAULT);
                        Bitmap bitmap = BitmapFactory.decodeByteArray(data, 0, data.length);
                        BitmapDrawable background = new BitmapDrawable(context.getResources(), bitmap);
                        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.JELLY_BEAN) {
                            this.keyboardView.setBackgroundDrawable(background);
                        } else {
                            this.keyboardView.setBackground(background);
                        }
                    }catch (Exception e){
                        e.printStackTrace();
                    }
                }else if(url != null && url.length() > 0 && url.charAt(0) == '#'){
                    this.keyboardView.setBackgroundColor(Color.parseColor(url));
                }else if(ThemeUtils.isNumeric(url)) {
                    this.keyboardView.setBackgroundColor(Integer.parseInt(url));
                }
                this.removeButton.setVisibility(View.GONE);
            }


            // These calls decide visibility for every type, overriding the GONE calls above: edit
            // and remove show only for type 1.
            this.removeButton.setVisibility(theme.getGradientType() == 1 ? View.VISIBLE : View.GONE);
            this.editButton.setVisibility(theme.getGradientType() == 1 ? View.VISIBLE : View.GONE);
            // Type 1 rows are labelled "My Theme"; other rows show no title.
            if(theme.getGradientType() == 1){
                titleView.setText("My Theme");
            }else{
                titleView.setText("");
            }
            // With no saved default, id 1 counts as the default, so the theme with id 1 starts
            // checked.
            if(context.getSharedPreferences("defaulttheme", Context.MODE_PRIVATE).getInt("defaultid", 1) == theme.getThemeId()){
                selectedButton = this.selectButton;
                selectButton.setBackgroundResource(R.drawable.checkbox2);

                // if currentTheme file not exists then save the image
                File sdCard = Environment.getExternalStorageDirectory();
                File currentThemeFile = new File(sdCard.getAbsolutePath()+"/EazyType/eazyTypeCurrentTheme/", "currentTheme.png");
                // The snapshot is written only when permission is held and the file is missing, so
                // rebinding does not rewrite it each time.
                if(ensureStoragePermission() && !currentThemeFile.exists()){

                    saveCurrentThemeImage(this.keyboardView);
                }

            }else{
                selectButton.setBackgroundResource(R.drawable.blanksquare);
            }

            // The angle field is reused as the key text size, and the key text color must be a
            // color string for Color.parseColor.
            this.keyboardView.setKeyTextSize(theme.getAngle());
            keyboardView.setKeyTextColor(Color.parseColor(theme.getKeyTextColor()));

            // Key drawables are built last, so a parse failure in them leaves the background
            // already applied.
            Drawable keyDrawable = makeKeyBackground(theme);
            Drawable bottomKeyDrawable = makeBottomKeyBackground(theme);
            keyboardView.setBottomKeyBackground(bottomKeyDrawable);
            keyboardView.setKeyBackground(keyDrawable);
        }catch (Exception e){
            e.printStackTrace();
        }
    }
    /**
     * Returns true only when writing to external storage is allowed right now; on API 23 and above
     * a missing grant starts a request for write and read access with request code 1 and returns
     * false, and the cast needs the static context to be an Activity.
     */
    public boolean ensureStoragePermission(){
        boolean permissionGranted = false;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            if (context.checkSelfPermission(Manifest.permission.WRITE_EXTERNAL_STORAGE)
                    == PackageManager.PERMISSION_GRANTED) {
                Log.v(this.getClass().getName(),"Permission is granted");
                permissionGranted = true;
            } else {
                Log.v(this.getClass().getName(),"Permission is revoked");
                ActivityCompat.requestPermissions((Activity) context, new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE , Manifest.permission.READ_EXTERNAL_STORAGE}, 1);
            }
        }
        else { //permission is automatically granted on sdk<23 upon installation
            Log.v(this.getClass().getName(),"Permission is granted");
            permissionGranted = true;
        }

        return permissionGranted;
    }
}
