/*
 * Builds the keyboard's view tree and applies the saved theme to it. createKeyboardContainer
 * inflates the root layout and puts the emoji palette, candidate view and input view into their
 * containers. It publishes these views through fields on the application context and tags on the
 * static root layout, then calls applyTheme last. applyTheme picks the background from the theme's
 * font name and builds key drawables with createKeyDrawable and createBottomKeyDrawable. It stores
 * a keyboard-sized bitmap on the input view under input_view_bg_Tag. showEmojiPanel and
 * hideEmojiPanel swap the overlay and content views stored by createKeyboardContainer, so that
 * method must run first.
 */
package com.obdarel.eazytype.util;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Rect;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;
import android.graphics.drawable.StateListDrawable;
import android.os.Build;
import android.os.Handler;
import android.os.Message;
import android.util.Base64;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.inputmethod.InputConnection;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.obdarel.eazytype.common.EazyKeyboardView;
import com.obdarel.eazytype.common.KeyboardView;
import com.obdarel.eazytype.emoji.EmojiPalette;
import com.obdarel.eazytype.spanish.free.CandidateView;
import com.obdarel.eazytype.spanish.free.DummyActivity;
import com.obdarel.eazytype.spanish.free.EazyTypeMain;
import com.obdarel.eazytype.spanish.free.R;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;

public class KeyboardThemeHelper {


    /**
     * Public, non-final statics; createKeyDrawable tests both against zero to choose between
     * changing the pressed alpha and using a fixed pressed colour.
     */
    public static int colorWhite = Color.parseColor("#FFFFFF");
    public static int colorDark = Color.parseColor("#323232");

    /**
     * Renders the view into a new ARGB_8888 bitmap sized screen width × keyboardHeight. The layout
     * call gives a detached view bounds of that size to draw into.
     */
    public static Bitmap viewToBitmap(View view) {
        int widthPixels = view.getContext().getResources().getDisplayMetrics().widthPixels;
        int heightPixels = (int) view.getContext().getResources().getDimension(R.dimen.keyboardHeight);
        Bitmap b = Bitmap.createBitmap(widthPixels, heightPixels, Bitmap.Config.ARGB_8888);
        Canvas c = new Canvas(b);
        view.layout(0, 0, widthPixels, heightPixels);
        view.draw(c);
        return b;
    }

    /**
     * Same bitmap size as viewToBitmap. setBounds is needed because a drawable paints only inside
     * its bounds; on a 1080-pixel-wide screen the result is 1080 × keyboardHeight.
     */
    public static Bitmap drawableToBitmap(Context activity, Drawable drawable) {
        int widthPixels = activity.getResources().getDisplayMetrics().widthPixels;
        int heightPixels = (int) activity.getResources().getDimension(R.dimen.keyboardHeight);
        Bitmap bitmap = Bitmap.createBitmap(widthPixels, heightPixels, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bitmap);

        drawable.setBounds(0, 0, widthPixels, heightPixels);
        drawable.draw(canvas);
        return bitmap;
    }

    /**
     * Throughout this class, a colour string that ThemeUtils.isNumeric accepts is read with
     * Integer.parseInt and any other with Color.parseColor. The normal state is filled with the
     * hint colour and stroked in the shadow colour. The pressed state gets only a stroke in the
     * inverted shadow colour, with no fill. getLayoutStyle gives the stroke width for both.
     */
    public static Drawable createBottomKeyDrawable(ThemeModel item) {

        StateListDrawable states = new StateListDrawable();
        GradientDrawable normalDrawable = new GradientDrawable();
        GradientDrawable pressedDrawable = new GradientDrawable();
        if (ThemeUtils.isNumeric(item.getHintColor()))
            normalDrawable.setColor(Integer
                    .parseInt(item.getHintColor()));
        else
            normalDrawable.setColor(Color.parseColor(item.getHintColor()));

        if (ThemeUtils.isNumeric(item.getShadowColor())) {
            normalDrawable.setStroke(item.getLayoutStyle(),
                    Integer.parseInt(item.getShadowColor()));

            int pressedColor = ColorUtils.invertColor(Integer
                    .parseInt(item.getShadowColor()));

            pressedDrawable.setStroke(item.getLayoutStyle(),
                    pressedColor);
        } else {
            normalDrawable.setStroke(item.getLayoutStyle(),
                    Color.parseColor(item.getShadowColor()));

            int pressedColor = ColorUtils.invertColor(Color.parseColor(item
                    .getShadowColor()));

            pressedDrawable.setStroke(item.getLayoutStyle(),
                    pressedColor);
        }

        // The corner radius of 10 is set on the normal state only; the pressed state keeps square
        // corners.
        normalDrawable.setCornerRadius(10);
        normalDrawable.setShape(GradientDrawable.RECTANGLE);
        pressedDrawable.setShape(GradientDrawable.RECTANGLE);
        // With a single colour the linear gradient fills solid.
        normalDrawable.setGradientType(GradientDrawable.LINEAR_GRADIENT);

        // A StateListDrawable uses the first state set that matches, and the empty set matches
        // everything. The pressed entry must therefore be added before the default one, or it
        // would never show.
        states.addState(
                new int[]{android.R.attr.state_pressed},
                pressedDrawable);
        states.addState(new int[]{}, normalDrawable);
        return states;
    }

    public static Drawable createKeyDrawable(Context context, ThemeModel item) {

        // Gradient type 2 uses a prebuilt selector whose index is the text colour read as an
        // integer. For example, "3" gives design3_key_selector, and an unparsable value keeps the
        // default 1, which maps to design10_key_selector.
        if (item.getGradientType() == 2) {
            int value = 1;
            try {
                value = Integer.parseInt(item.getTextColor());
            } catch (Exception e) {
                e.printStackTrace();
            }

            return getKeySelectorDrawable(context, value);
        } else {
            StateListDrawable states = new StateListDrawable();

            GradientDrawable shape = new GradientDrawable();
            GradientDrawable pressedShape = new GradientDrawable();

            int textColor, pressedColor;
            if (ThemeUtils.isNumeric(item.getKeyTextColor())) {
                textColor = Integer.parseInt(item.getKeyTextColor());
            } else {
                textColor = Color.parseColor(item.getKeyTextColor());
            }
            // The pressed shape is filled with the key border colour; the normal shape gets its
            // fill from the text colour below.
            if (ThemeUtils.isNumeric(item.getKeyBorderColor())) {
                pressedShape.setColor(Integer.parseInt(item
                        .getKeyBorderColor()));
            } else {
                pressedShape.setColor(Color.parseColor(item
                        .getKeyBorderColor()));
            }

            // A non-numeric text colour must start with "#" and have 7 or 9 characters; any other
            // string leaves the normal fill unset.
            if (ThemeUtils.isNumeric(item.getTextColor())) {
                shape.setColor(Integer.parseInt(item.getTextColor()));
            } else {
                String code = item.getTextColor();

                // #AARRGGBB: the alpha part is dropped
                if (item.getTextColor().startsWith("#") && item.getTextColor().length() == 9) {
                    // For example, "#80FF0000" keeps substring(3), "FF0000", and becomes
                    // "#FF0000".
                    code = "#" + code.substring(3);
                    shape.setColor(Color.parseColor(code));
                } else if (item.getTextColor().startsWith("#") && item.getTextColor().length() == 7) {
                    shape.setColor(Color.parseColor(code));
                }

            }
            // Same stroke rule as the bottom key: width from getLayoutStyle, shadow colour when
            // normal, inverted shadow colour when pressed.
            if (ThemeUtils.isNumeric(item.getShadowColor())) {
                shape.setStroke(item.getLayoutStyle(),
                        Integer.parseInt(item.getShadowColor()));

                pressedColor = ColorUtils.invertColor(Integer
                        .parseInt(item.getShadowColor()));

                pressedShape.setStroke(item.getLayoutStyle(),
                        pressedColor);
            } else {
                shape.setStroke(item.getLayoutStyle(),
                        Color.parseColor(item.getShadowColor()));

                pressedColor = ColorUtils.invertColor(Color.parseColor(item
                        .getShadowColor()));

                pressedShape.setStroke(item.getLayoutStyle(),
                        pressedColor);
            }
            // Layouts 0 and 2 set this alpha again below; the resource-based layouts set alpha on
            // their own drawables instead.
            shape.setAlpha(item.getAlpha());
            // With both colour constants nonzero, pressed alpha is alpha-55 above 200 and
            // alpha+55 otherwise, e.g. 230 gives 175 and 100 gives 155.
            if (item.getAlpha() > 200 && 0 != colorWhite && 0 != colorDark)
                pressedShape.setAlpha(item.getAlpha() - 55);
            else if (0 != colorWhite && 0 != colorDark)
                pressedShape.setAlpha(item.getAlpha() + 55);
            else if (0 == colorDark)
                pressedShape.setColor(Color.parseColor("#004D40"));
            else if (0 == colorWhite)
                pressedShape.setColor(Color.parseColor("#004D40"));
            // Font weight selects the key shape. 0 is a plain rectangle, 1 a rectangle with radius
            // 15, 2 an oval, 3 the heart resources, and 5 a prebuilt selector. Both 4 and any
            // other value use the leaf resources. For the resource layouts only the normal
            // drawable receives the theme alpha.
            int layoutStyle = item.getFontWeight();
            if (layoutStyle == 0) {

                shape.setShape(GradientDrawable.RECTANGLE);
                pressedShape.setShape(GradientDrawable.RECTANGLE);
                shape.setGradientType(GradientDrawable.LINEAR_GRADIENT);
                shape.setAlpha(item.getAlpha());
                states.addState(new int[]{android.R.attr.state_pressed},
                        pressedShape);
                states.addState(new int[]{}, shape);
                return states;

            } else if (layoutStyle == 1) {
                shape.setShape(GradientDrawable.RECTANGLE);
                pressedShape.setShape(GradientDrawable.RECTANGLE);
                shape.setGradientType(GradientDrawable.LINEAR_GRADIENT);
                shape.setCornerRadius(15);
                states.addState(new int[]{android.R.attr.state_pressed},
                        pressedShape);
                states.addState(new int[]{}, shape);
                return states;

            } else if (layoutStyle == 2) {
                shape.setShape(GradientDrawable.OVAL);
                pressedShape.setShape(GradientDrawable.OVAL);
                shape.setAlpha(item.getAlpha());
                states.addState(new int[]{android.R.attr.state_pressed},
                        pressedShape);
                states.addState(new int[]{}, shape);
                return states;
            } else if (layoutStyle == 3) {
                Drawable normalDrawable = context
                        .getResources()
                        .getDrawable(R.drawable.heart_normal_key1);

                normalDrawable.setAlpha(item.getAlpha());
                Drawable pressedDrawable = context
                        .getResources()
                        .getDrawable(R.drawable.heart_pressed_key);
                states.addState(new int[]{android.R.attr.state_pressed},
                        pressedDrawable);
                states.addState(new int[]{}, normalDrawable);
                return states;
            } else if (layoutStyle == 4) {
                Drawable normalDrawable = context.getResources().getDrawable(R.drawable.leaf_normal);

                normalDrawable.setAlpha(item.getAlpha());
                Drawable pressedDrawable = context
                        .getResources()
                        .getDrawable(R.drawable.leaf_pressed);
                states.addState(new int[]{android.R.attr.state_pressed},
                        pressedDrawable);
                states.addState(new int[]{}, normalDrawable);
                return states;
            } else if (layoutStyle == 5) {
                // Returned as is, so the theme's colours, stroke and alpha are not applied.
                return context.getResources().getDrawable(
                        R.drawable.design_leanreplaced_selector);
            } else {
                Drawable normalDrawable = context.getResources().getDrawable(R.drawable.leaf_normal);

                normalDrawable.setAlpha(item.getAlpha());
                Drawable pressedDrawable = context
                        .getResources()
                        .getDrawable(R.drawable.leaf_pressed);
                states.addState(new int[]{android.R.attr.state_pressed},
                        pressedDrawable);
                states.addState(new int[]{}, normalDrawable);
                return states;
            }

        }
    }

    /**
     * Indexes 2 to 8 map to the same-numbered design selector, and 1 maps to design10. Any other
     * value, including 0 and negatives, falls to design9.
     */
    public static Drawable getKeySelectorDrawable(Context context, int index) {
        Drawable drawable = null;
        if (index == 1)
            drawable = context.getResources().getDrawable(
                    R.drawable.design10_key_selector);
        else if (index == 2)
            drawable = context.getResources().getDrawable(
                    R.drawable.design2_key_selector);
        else if (index == 3)
            drawable = context.getResources().getDrawable(
                    R.drawable.design3_key_selector);
        else if (index == 4)
            drawable = context.getResources().getDrawable(
                    R.drawable.design4_key_selector);
        else if (index == 5)
            drawable = context.getResources().getDrawable(
                    R.drawable.design5_key_selector);
        else if (index == 6)
            drawable = context.getResources().getDrawable(
                    R.drawable.design6_key_selector);
        else if (index == 7)
            drawable = context.getResources().getDrawable(
                    R.drawable.design7_key_selector);
        else if (index == 8)
            drawable = context.getResources().getDrawable(
                    R.drawable.design8_key_selector);
        else
            drawable = context.getResources().getDrawable(
                    R.drawable.design9_key_selector);
        return drawable;

    }


    /**
     * The clicked view must be a TextView whose tag holds an InputConnection. Its text is
     * committed with newCursorPosition 1, which puts the cursor after the inserted text. With any
     * other tag the click does nothing.
     */
    private static View.OnClickListener keyClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            AppContext appContext = (AppContext) v.getContext()
                    .getApplicationContext();
            if (v.getTag() instanceof InputConnection) {
                InputConnection ic = (InputConnection) v.getTag();
                if (ic != null) {
                    ic.commitText(((TextView) v).getText(), 1);
                }
            }
        }
    };


    /**
     * The no-argument Handler binds to the looper of the thread that initializes this class;
     * handleMessage does nothing with the messages it receives.
     */
    static Handler uiHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
        }
    };

    /**
     * The order of steps matters. The candidate view must be tagged on the root before applyTheme
     * runs, because applyTheme reads that tag and calls setTextColor on it. overlayView and
     * contentView must be set before the emoji panel methods are used. The root layout is stored
     * in a static field and replaced on each call.
     */
    public static ViewGroup createKeyboardContainer(Context context,
                                                    final EazyTypeMain service) {
        AppContext appContext = (AppContext) context
                .getApplicationContext();
        appContext.mainService = service;

        LayoutInflater inflater = (LayoutInflater) context
                .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        AppContext.rootLayout = (ViewGroup) inflater.inflate(
                R.layout.keyboard_container, null);

        final PopupWindow popupWindow = new PopupWindow(context);
        popupWindow.setWidth(ViewGroup.LayoutParams.WRAP_CONTENT);
        popupWindow.setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
        popupWindow.setContentView(inflater.inflate(R.layout.awarded_video_popup, null));
        // Other code reads the popup back from the root layout under this tag.
        AppContext.rootLayout.setTag(R.integer.input_view_popup_Ad_Tag, popupWindow);

        final View emojiLayout = inflater.inflate(R.layout.emoji_layout_unicode,
                null);
        EazyKeyboardView inputView = (EazyKeyboardView) inflater.inflate(
                R.layout.input, null);

        // Fills the emoji layout before it is added to the content container.
        EmojiPalette.setupEmojiPager(context, emojiLayout);
        LinearLayout contentView = (LinearLayout) AppContext.rootLayout
                .findViewById(R.id.emoji_container);

        final ViewGroup keyboardviewContainer = (ViewGroup) AppContext.rootLayout
                .findViewById(R.id.keyboardview_container);
        final ViewGroup candidateViewContainer = (ViewGroup) AppContext.rootLayout
                .findViewById(R.id.candidateView_container);
        final ViewGroup keyboardLayoutContainer = (ViewGroup) AppContext.rootLayout
                .findViewById(R.id.keybord_laylout_container);
        final ViewGroup contentLayout = (ViewGroup) AppContext.rootLayout
                .findViewById(R.id.ad_container);


        keyboardviewContainer.addView(inputView);
        contentView.addView(emojiLayout);
        int keyboardHeight = appContext.getResources().getDimensionPixelSize(
                R.dimen.emojiKeyboard_height);
        // The content view sits inside the inflated root, so it already has layout params, and its
        // height can be set to the emojiKeyboard_height pixel size.
        contentView.getLayoutParams().height = keyboardHeight;
        appContext.candidateView = new CandidateView(context);
        // The candidate view gets a service only when the context passed in is itself the
        // EazyTypeMain.
        if (context instanceof EazyTypeMain) {
            appContext.candidateView.setService((EazyTypeMain) context);
        }
        System.out.println("candidateViewContainer.getMeasuredHeight()  :  " + candidateViewContainer.getMeasuredHeight());
        appContext.candidateView.setCandidateViewHeight(candidateViewContainer.getMeasuredHeight());
        candidateViewContainer.addView(appContext.candidateView);
        // These are the views that showEmojiPanel and hideEmojiPanel swap.
        appContext.overlayView = keyboardLayoutContainer;
        appContext.contentView = contentView;
        appContext.contentLayout = contentLayout;
        // applyTheme reads this tag to colour the candidate text.
        AppContext.rootLayout.setTag(R.integer.candidate_view_id, appContext.candidateView);

        service.queryPurchases();

        // With no stored words, DummyActivity is launched. FLAG_ACTIVITY_NEW_TASK is required when
        // starting an activity from a context that is not an Activity.
        if (DefaultWords.getWordCount(context) <= 0) {
            Intent i = new Intent(context, DummyActivity.class);
            i.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            context.startActivity(i);
            // waits until the banner ad is available, then notifies the UI handler
            new Thread() {
                public void run() {
                    while (appContext.getBannerAd() == null) {
                    }

                    Message msg = new Message();
                    // The root's plain tag is replaced with the ad content layout, and the root
                    // itself goes to uiHandler as the message object.
                    AppContext.rootLayout.setTag(appContext.contentLayout);
                    msg.obj = AppContext.rootLayout;

                    uiHandler.sendMessage(msg);

                }
            }.start();
        } else {
            // When words already exist, the ad content area is hidden and the wait thread is not
            // started.
            contentLayout.setVisibility(View.GONE);
        }
        if (inputView != null) {
            appContext.keyboardView = inputView;
            AppContext.rootLayout.setTag(R.integer.input_view_Tag, inputView);
        }

        // The same input view is also stored under the ad container tag.
        AppContext.rootLayout.setTag(R.integer.input_view_Ad_Container_Tag,
                inputView);
        // Snapshot of the whole root at keyboard size, also kept as cachedBitmap. applyTheme
        // replaces the input_view_bg_Tag value in every background branch except the asset image
        // one.
        Bitmap bitmap = KeyboardThemeHelper.viewToBitmap(AppContext.rootLayout);
        if (bitmap != null) {
            appContext.keyboardView = inputView;
            appContext.keyboardView.setTag(R.integer.input_view_bg_Tag, bitmap);
            appContext.cachedBitmap = bitmap;
        }


        // Runs last, because it needs the candidate tag and the views added above.
        applyTheme(context, AppContext.rootLayout, inputView);
        return AppContext.rootLayout;
    }

    /**
     * Stretches the whole source onto screen width × keyboardHeight without keeping the aspect
     * ratio; for example, a 540-wide source on a 1080-wide screen is doubled in width. Any
     * exception is swallowed. The result is null if creating the bitmap fails, or a blank bitmap
     * if drawing fails.
     */
    public static Bitmap resizeBitmap(Context context, Bitmap originalBitmap) {
        Bitmap bitmap = null;
        try {
            int deviceWidth = context.getResources().getDisplayMetrics().widthPixels;
            int deviceHeight = (int) context.getResources().getDimension(
                    R.dimen.keyboardHeight);

            bitmap = Bitmap.createBitmap(deviceWidth, deviceHeight,
                    Bitmap.Config.ARGB_8888);

            Canvas canvas = new Canvas(bitmap);

            canvas.drawBitmap(
                    originalBitmap,
                    new Rect(0, 0, originalBitmap.getWidth(), originalBitmap
                            .getHeight()),
                    new Rect(0, 0, deviceWidth, deviceHeight), null);
        } catch (Exception e) {

        }

        return bitmap;
    }

    /**
     * Plays down_animate on the emoji content, then hides it and shows the key overlay. This needs
     * the contentView and overlayView set by createKeyboardContainer.
     */
    public static void hideEmojiPanel(Context context) {
        final AppContext appContext = (AppContext) context.getApplicationContext();
        Animation upDownAnimation = AnimationUtils.loadAnimation(context, R.anim.down_animate);
        appContext.contentView.startAnimation(upDownAnimation);
        upDownAnimation.setAnimationListener(
                new Animation.AnimationListener() {
                    public void onAnimationEnd(Animation animation) {
                        appContext.contentView.setVisibility(View.GONE);
                        appContext.overlayView.setVisibility(View.VISIBLE);
                    }

                    public void onAnimationRepeat(Animation animation) {
                    }

                    public void onAnimationStart(Animation animation) {
                    }
                }
        );
    }

    /**
     * The keys slide out first; at the end the overlay is hidden and the emoji content shown.
     */
    public static void showEmojiPanel(Context context) {
        // Needs the overlayView and contentView set by createKeyboardContainer, and uses the same
        // down_animate animation as hideEmojiPanel.
        final AppContext applicationContext = (AppContext) context.getApplicationContext();
        Animation upDownAnimation = AnimationUtils.loadAnimation(context, R.anim.down_animate);
        applicationContext.overlayView.startAnimation(upDownAnimation);
        upDownAnimation.setAnimationListener(
                new Animation.AnimationListener() {
                    @Override
                    public void onAnimationStart(Animation animation) {
                    }

                    @Override
                    public void onAnimationRepeat(Animation animation) {

                    }

                    @Override
                    public void onAnimationEnd(Animation animation) {
                        applicationContext.overlayView.setVisibility(View.GONE);
                        applicationContext.contentView.setVisibility(View.VISIBLE);
                    }
                }
        );
    }

    /**
     * The theme id comes from the "defaulttheme" preferences and defaults to 2. A failed or null
     * lookup falls back to a new ThemeModel. The background is chosen from the font name, in
     * order: a leading '#' (the colour itself is read from getBackgroundImage), a numeric colour,
     * an "img" asset path, or otherwise Base64 image text in getBackgroundImage. rootView must
     * carry the candidate_view_id tag.
     */
    @SuppressLint("NewApi")
    public static void applyTheme(Context context, View rootView,
                                  final KeyboardView inputView) {
        int deviceHeight = context.getResources().getDimensionPixelSize(
                R.dimen.keyboardHeight);
        View emojiTabSaperator = rootView.findViewById(R.id.emojiTabSaperator);
        int defaultThemeId = context.getSharedPreferences("defaulttheme",
                Context.MODE_PRIVATE).getInt("defaultid", 2);
        ThemeModel themeSelected = null;
        try {
            themeSelected = ThemeUtils.getThemeById(context,
                    defaultThemeId);
        } catch (Exception e) {
            e.printStackTrace();
        }
        if (themeSelected == null)
            themeSelected = new ThemeModel();
        String assetImage = themeSelected.getFontName();
        String backgroundImage = themeSelected.getFontName();

        CandidateView candidateView = (CandidateView) rootView.getTag(R.integer.candidate_view_id);

        if (backgroundImage != null
                && backgroundImage.length() > 0
                && backgroundImage.charAt(0) == '#') {
            rootView.setBackgroundColor(Color
                    .parseColor(themeSelected.getBackgroundImage()));
            GradientDrawable drawable = new GradientDrawable();
            drawable.setColor(Color.parseColor(themeSelected
                    .getBackgroundImage()));
            // The corner radius is taken from getThemeType.
            drawable.setCornerRadius(themeSelected.getThemeType());
            Bitmap bitmapDrawable = drawableToBitmap(context, drawable);
            inputView.setTag(R.integer.input_view_bg_Tag, bitmapDrawable);
        } else if (ThemeUtils.isNumeric(assetImage)) {
            rootView.setBackgroundColor(Integer.parseInt(assetImage));
            GradientDrawable drawable = new GradientDrawable();
            drawable.setColor(Integer.parseInt(assetImage));
            drawable.setCornerRadius(themeSelected.getThemeType());
            Bitmap bitmapDrawable = drawableToBitmap(context, drawable);
            inputView.setTag(R.integer.input_view_bg_Tag, bitmapDrawable);
        } else if (backgroundImage.startsWith("img")) {
            try {
                InputStream inputStream = context.getAssets().open(assetImage);
                ByteArrayOutputStream outStream = AssetBase64Service
                        .readStreamFully(inputStream);
                byte[] data = outStream.toByteArray();
                Bitmap image = BitmapFactory.decodeByteArray(data, 0,
                        data.length);
                Drawable drawable = new BitmapDrawable(context.getResources(),
                        image);
                // setBackground exists only from API 16 (JELLY_BEAN); older devices use
                // setBackgroundDrawable. This branch leaves input_view_bg_Tag unchanged.
                if (Build.VERSION.SDK_INT < Build.VERSION_CODES.JELLY_BEAN)
                    rootView.setBackgroundDrawable(drawable);
                else
                    rootView.setBackground(drawable);
            } catch (Exception e) {
                e.printStackTrace();
            }

        } else {

            // Decoded with the same DEFAULT flags that AssetBase64Service encodes with.
            byte[] themeBytes = Base64.decode(
                    themeSelected.getBackgroundImage(), Base64.DEFAULT);
            Bitmap bitmapImage = BitmapFactory.decodeByteArray(themeBytes, 0,
                    themeBytes.length);
            Drawable backgroundDrawable = new BitmapDrawable(context.getResources(), bitmapImage);
            DisplayMetrics displayMetrics = context.getResources().getDisplayMetrics();
            if (Build.VERSION.SDK_INT < Build.VERSION_CODES.JELLY_BEAN) {
                // Both API branches bound the drawable to screen width × keyboardHeight pixels.
                backgroundDrawable.setBounds(0, 0, displayMetrics.widthPixels, deviceHeight);
                rootView.setBackgroundDrawable(backgroundDrawable);
            } else {
                backgroundDrawable.setBounds(0, 0, displayMetrics.widthPixels, deviceHeight);
                rootView.setBackground(backgroundDrawable);
            }
            // The tag gets a copy stretched to keyboard size, not the decoded image itself.
            Bitmap resizeBitmap = resizeBitmap(context, bitmapImage);
            inputView.setTag(R.integer.input_view_bg_Tag, resizeBitmap);

        }

        inputView.setBottomKeyBackground(createBottomKeyDrawable(themeSelected));
        inputView.setKeyBackground(createKeyDrawable(inputView.getContext(),
                themeSelected));

        // The one key text colour is applied to the keys, the candidate text and the emoji tab
        // separator.
        if (ThemeUtils.isNumeric(themeSelected.getKeyTextColor())) {
            inputView.setKeyTextColor(Integer.parseInt(themeSelected
                    .getKeyTextColor()));
            candidateView.setTextColor(Integer.parseInt(themeSelected
                    .getKeyTextColor()));
            emojiTabSaperator.setBackgroundColor(Integer.parseInt(themeSelected
                    .getKeyTextColor()));

        } else {
            inputView.setKeyTextColor(Color.parseColor(themeSelected
                    .getKeyTextColor()));
            candidateView.setTextColor(Color.parseColor(themeSelected
                    .getKeyTextColor()));
            emojiTabSaperator.setBackgroundColor(Color.parseColor(themeSelected
                    .getKeyTextColor()));
        }

        // A numeric key background colour sets the preview text colour. Otherwise the preview
        // background is taken from the key border colour.
        if (ThemeUtils.isNumeric(themeSelected.getKeyBackgroundColor())) {
            inputView.setPreviewTextColor(Integer.parseInt(themeSelected
                    .getKeyBackgroundColor()));
            // The preview size uses getAngle before the minimum below is applied.
            inputView.setPreviewTextSize(themeSelected.getAngle());
        } else {
            inputView.setPreviewbackground(Color.parseColor(themeSelected
                    .getKeyBorderColor()));
            inputView.setPreviewTextSize(themeSelected.getAngle());
        }

        // The key text size is raised to at least keyTextSizeMin and written back onto the theme;
        // for example, a minimum of 30 and an angle of 20 give 30.
        int presetMin = context.getResources().getDimensionPixelSize(
                R.dimen.keyTextSizeMin);
        if (presetMin > themeSelected.getAngle()) {
            themeSelected.setAngle(presetMin);
        }
        inputView.setKeyTextSize(themeSelected.getAngle());

        // Both views are invalidated so the new backgrounds and colours are redrawn.
        inputView.invalidate();
        rootView.invalidate();

    }

    /**
     * Once the dictionary loader reports loaded, hides ad_containerParent and removes its
     * children. A null rootView leaves it untouched.
     */
    public static void hideAdIfLoaded(View rootView,
                                      EazyTypeMain main) {
        if (rootView != null && main.dictionaryLoader.isLoaded()) {
            ViewGroup adContainer = (ViewGroup) rootView
                    .findViewById(R.id.ad_containerParent);
            adContainer.setVisibility(View.GONE);
            adContainer.removeAllViews();
        }
    }

}
