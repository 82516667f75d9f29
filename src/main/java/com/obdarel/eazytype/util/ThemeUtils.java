/*
 * Resolves keyboard themes by numeric id and offers two small helpers, one for tinting drawables
 * and one for testing whether a string is an integer. getThemeById first parses the built-in
 * themeJson catalogue and copies the first entry whose id matches into a ThemeModel. Only when no
 * entry matches does it ask ThemeStore for saved themes. The catalogue string is shared static
 * state, reparsed on every lookup, and its entries with id -1 are never returned. tintDrawable and
 * isNumeric do not touch the lookup and keep no state of their own.
 */
package com.obdarel.eazytype.util;

import android.content.Context;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffColorFilter;
import android.graphics.drawable.Drawable;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Every member is static, so callers never need an instance. themeJson is public and not final, so
 * any code that reassigns it changes what all later lookups see.
 */
public class ThemeUtils {


    static int themeIndex = 0;
    /**
     * The tint is applied in place: the filter is set on the drawable passed in and that same
     * object is returned, so anything else holding it sees the tint too. MULTIPLY multiplies each
     * channel, alpha included, by the tint's channel over 255. An opaque white tint leaves the
     * image as it was, while opaque black turns every visible pixel black. A null drawable throws
     * NullPointerException.
     */
    public static Drawable tintDrawable(Context context, Drawable drawable, int tintColor) {
        drawable.setColorFilter(new PorterDuffColorFilter(tintColor, PorterDuff.Mode.MULTIPLY));


        return drawable;
    }
    /**
     * A JSON object whose "th" array holds one object per theme. getThemeById reads only id,
     * keycolor, bottomKeycolor, entyerKeycolor, background, thums, alpha, strokesize, strokecol,
     * textcolor, textsize, type, keyShape and counter, so keys such as title, suggestionsColor and
     * previewbg are carried here but ignored by the lookup. Three entries carry id -1, and the
     * lookup always skips them. In some entries keycolor is the bare number -1 rather than a
     * string.
     */
    public static String themeJson =
            "{ \"lastThemeUpdateDate\":1474571117648, \"th\":[ " +
                    "{\"id\":0,\"title\":\"Twinkling Night\",\"background\":\"img/twinklingnight.png\",\"thums\":\"img/thums/twinklingnight.png\",\"keycolor\":\"#50000000\",\"bottomKeycolor\":\"#616161\",\"entyerKeycolor\":\"#dd2c00\",\"suggestionsColor\":\"#FFFFFF\",\"alpha\":150," +
                    "\"textcolor\":\"#FFFFFF\",\"previewTextcolor\":\"#000000\",\"FF9fa8da\":\"#FFFFFF\",\"textsize\":60,\"strokesize\":2,\"type\":0,\"strokecol\":\"#FFFFFF\",\"counter\":0, \"keyShape\":1}, " +
                    "{\"id\":-1,\"title\":\"Sky Beauty\",\"background\":\"img/starssky.png\",\"thums\":\"img/thums/starssky.png\",\"keycolor\":-1,\"bottomKeycolor\":\"#0288d1\",\"entyerKeycolor\":\"#dd2c00\",\"suggestionsColor\":\"#FFFFFF\",\"alpha\":150," +
                    "\"textcolor\":\"#FFFFFF\",\"previewTextcolor\":\"#000000\",\"previewbg\":\"#FF9fa8da\",\"textsize\":60,\"strokesize\":2,\"type\":2,\"strokecol\":\"#FFFFFF\",\"counter\":0, \"keyShape\":2},"+

                    "{\"id\":2,\"title\":\"Theme old 1\",\"background\":\"#FFFFFF\",\"thums\":\"#9E9D24\",\"keycolor\":\"#FFFFFFFF\",\"bottomKeycolor\":\"#FF9fa8da\",\"entyerKeycolor\":\"#0288d1\",\"alpha\":255,\"textcolor\":\"#000000\",\"suggestionsColor\":\"#000000\",\"previewTextcolor\":\"#FFFFFF\"," +
                    "\"previewbg\":\"#FF9fa8da\",\"textsize\":60,\"strokesize\":3,\"type\":0,\"strokecol\":\"#000000\",\"counter\":0, \"keyShape\":0,\"cornerRadius\":1},"+

                    "{\"id\":-1,\"title\":\"Sky Beauty\",\"background\":\"img/starssky.png\",\"thums\":\"img/thums/starssky.png\",\"keycolor\":-1,\"bottomKeycolor\":\"#212121\",\"entyerKeycolor\":\"#dd2c00\",\"suggestionsColor\":\"#FFFFFF\",\"alpha\":150," +
                    "\"textcolor\":\"#FFFFFF\",\"previewTextcolor\":\"#000000\",\"previewbg\":\"#FF9fa8da\",\"textsize\":60,\"strokesize\":2,\"type\":2,\"strokecol\":\"#FFFFFF\",\"counter\":0, \"keyShape\":2},"+

                    "{\"id\":4,\"title\":\"Sky Beauty\",\"background\":\"img/starssky.png\",\"thums\":\"img/thums/starssky.png\",\"keycolor\":\"#50000000\",\"bottomKeycolor\":\"#757575\",\"entyerKeycolor\":\"#dd2c00\",\"suggestionsColor\":\"#FFFFFF\",\"alpha\":150," +
                    "\"textcolor\":\"#FFFFFF\",\"previewTextcolor\":\"#FFFFFF\",\"previewbg\":\"#FF9fa8da\",\"textsize\":60,\"strokesize\":2,\"type\":0,\"strokecol\":\"#FFFFFF\",\"counter\":0, \"keyShape\":2},"+

                    "{\"id\":-1,\"title\":\"Theme old 2\",\"background\":\"#2c4437\",\"thums\":\"#2c4437\",\"keycolor\":\"-1\",\"alpha\":151,\"textcolor\":\"#FFFFFF\",\"bottomKeycolor\":\"#212121\",\"entyerKeycolor\":\"#dd2c00\",\"suggestionsColor\":\"#FFFFFF\",\"previewTextcolor\":\"#000000\"," +
                    "\"previewbg\":\"#FF9fa8da\",\"textsize\":60,\"strokesize\":2,\"type\":2,\"strokecol\":\"#FFFFFF\",\"counter\":0, \"keyShape\":0,\"cornerRadius\":1},"+

                    "{\"id\":6,\"title\":\"Theme old 2\",\"background\":\"#2c4437\",\"thums\":\"#2c4437\",\"keycolor\":\"2\",\"bottomKeycolor\":\"#2E7D32\",\"entyerKeycolor\":\"#4caf50\",\"alpha\":151,\"textcolor\":\"#FFFFFF\",\"suggestionsColor\":\"#FFFFFF\",\"previewTextcolor\":\"#000000\"," +
                    "\"previewbg\":\"#FF9fa8da\",\"textsize\":60,\"strokesize\":2,\"type\":2,\"strokecol\":\"#FFFFFF\",\"counter\":0, \"keyShape\":0,\"cornerRadius\":1},"+

                    "{\"id\":7,\"title\":\"White Blocks\",\"background\":\"#000000\",\"thums\":\"\",\"keycolor\":\"#FF000000\",\"bottomKeycolor\":\"#2d2d2d\",\"entyerKeycolor\":\"#dd2c00\",\"alpha\":150," +
                    "\"textcolor\":\"#FFFFFF\",\"suggestionsColor\":\"#FFFFFF\",\"previewTextcolor\":\"#FFFFFF\",\"previewbg\":\"#FF9fa8da\",\"textsize\":60,\"strokesize\":2,\"type\":0,\"strokecol\":\"#424242\",\"counter\":0, \"keyShape\":0,\"cornerRadius\":3},"+

                    "{\"id\":8,\"title\":\"Theme old 3\",\"background\":\"#2c4437\",\"thums\":\"#2c4437\",\"keycolor\":\"3\",\"bottomKeycolor\":\"#008080\",\"entyerKeycolor\":\"#dd2c00\",\"alpha\":151,\"textcolor\":\"#FFFFFF\",\"previewTextcolor\":\"#000000\"," +
                    "\"previewbg\":\"#FF9fa8da\",\"textsize\":60,\"strokesize\":2,\"type\":2,\"strokecol\":\"#FFFFFF\",\"counter\":0, \"keyShape\":0,\"cornerRadius\":1},"+

                    "{\"id\":9,\"title\":\"Black Shade\",\"background\":\"#323232\",\"thums\":\"\",\"keycolor\":\"#5000FF7F\",\"bottomKeycolor\":\"#004D40\",\"entyerKeycolor\":\"#dd2c00\",\"alpha\":20," +
                    "\"textcolor\":\"#FFFFFF\",\"suggestionsColor\":\"#FFFFFF\",\"previewTextcolor\":\"#000000\",\"previewbg\":\"#FF9fa8da\",\"textsize\":60,\"strokesize\":2,\"type\":0,\"strokecol\":\"#FFFFFF\",\"counter\":0, \"keyShape\":0,\"cornerRadius\":0},"+

                    "{\"id\":10,\"title\":\"Theme old 4\",\"background\":\"#222222\",\"thums\":\"#222222\",\"keycolor\":\"4\",\"bottomKeycolor\":\"#4E342E\",\"entyerKeycolor\":\"#dd2c00\",\"alpha\":151,\"textcolor\":\"#FFFFFF\"," +
                    "\"suggestionsColor\":\"#FFFFFF\",\"previewTextcolor\":\"#000000\",\"previewbg\":\"#FF9fa8da\",\"textsize\":60,\"strokesize\":2,\"type\":2,\"strokecol\":\"#FFFFFF\",\"counter\":0, \"keyShape\":0,\"cornerRadius\":1},"+

                    "{\"id\":11,\"title\":\"Stormy\",\"background\":\"img/stormy.png\",\"thums\":\"img/thums/stormy.png\",\"keycolor\":\"#000000\",\"bottomKeycolor\":\"#212121\",\"entyerKeycolor\":\"#dd2c00\",\"alpha\":151," +
                    "\"textcolor\":\"#FFFFFF\",\"suggestionsColor\":\"#FFFFFF\",\"previewTextcolor\":\"#000000\",\"previewbg\":\"#FF9fa8da\",\"textsize\":60,\"strokesize\":2,\"type\":0,\"strokecol\":\"#FFFFFF\",\"counter\":0, \"keyShape\":1},"+

                    "{\"id\":12,\"title\":\"Theme old 5\",\"background\":\"#222222\",\"thums\":\"#222222\",\"keycolor\":\"5\",\"bottomKeycolor\":\"#00695c\",\"entyerKeycolor\":\"#dd2c00\",\"alpha\":151,\"textcolor\":\"#FFFFFF\",\"suggestionsColor\":\"#FFFFFF\",\"previewTextcolor\":\"#000000\"," +
                    "\"previewbg\":\"#FF9fa8da\",\"textsize\":60,\"strokesize\":2,\"type\":2,\"strokecol\":\"#FFFFFF\",\"counter\":0, \"keyShape\":0,\"cornerRadius\":1},"+

                    "{\"id\":13,\"title\":\"Sunset\",\"background\":\"img/sunset.png\",\"thums\":\"img/thums/sunset.png\",\"bottomKeycolor\":\"#212121\",\"entyerKeycolor\":\"#dd2c00\",\"keycolor\":\"#FFFFFF\",\"alpha\":70,\"textcolor\":\"#FFFFFF\"," +
                    "\"suggestionsColor\":\"#FFFFFF\",\"previewTextcolor\":\"#FFFFFF\",\"previewbg\":\"#FF9fa8da\",\"textsize\":60,\"strokesize\":2,\"type\":0,\"strokecol\":\"#000000\",\"counter\":0, \"keyShape\":0,\"cornerRadius\":5},"+

                    "{\"id\":14,\"title\":\"Theme old 6\",\"background\":\"#222222\",\"thums\":\"#222222\",\"keycolor\":\"6\",\"bottomKeycolor\":\"#EF6C00\",\"entyerKeycolor\":\"#dd2c00\",\"alpha\":151,\"textcolor\":\"#FFFFFF\",\"suggestionsColor\":\"#FFFFFF\",\"previewTextcolor\":\"#000000\"," +
                    "\"previewbg\":\"#FF9fa8da\",\"textsize\":60,\"strokesize\":2,\"type\":2,\"strokecol\":\"#FFFFFF\",\"counter\":0, \"keyShape\":0,\"cornerRadius\":1},"+

                    "{\"id\":15,\"title\":\"Dawn\",\"background\":\"img/dawn.png\",\"thums\":\"img/thums/dawn.png\",\"keycolor\":\"#000000\",\"bottomKeycolor\":\"#212121\",\"entyerKeycolor\":\"#dd2c00\",\"alpha\":51,\"textcolor\":\"#FFFFFF\",\"suggestionsColor\":\"#FFFFFF\",\"previewTextcolor\":\"#000000\"," +
                    "\"previewbg\":\"#FF9fa8da\",\"textsize\":60,\"strokesize\":2,\"type\":0,\"strokecol\":\"#FFFFFF\",\"counter\":0, \"keyShape\":2},"+

                    "{\"id\":16,\"title\":\"Theme old 7\",\"background\":\"#4e584e\",\"thums\":\"#4e584e\",\"keycolor\":\"7\",\"bottomKeycolor\":\"#827717\",\"entyerKeycolor\":\"#dd2c00\",\"alpha\":151,\"textcolor\":\"#FFFFFF\",\"suggestionsColor\":\"#FFFFFF\",\"previewTextcolor\":\"#000000\"," +
                    "\"previewbg\":\"#FF9fa8da\",\"textsize\":60,\"strokesize\":2,\"type\":2,\"strokecol\":\"#FFFFFF\",\"counter\":0, \"keyShape\":0,\"cornerRadius\":1},"+

                    "{\"id\":17,\"title\":\"Thunder\",\"background\":\"img/thunder.png\",\"thums\":\"img/thums/thunder.png\",\"keycolor\":\"#000000\",\"bottomKeycolor\":\"#212121\",\"entyerKeycolor\":\"#dd2c00\",\"suggestionsColor\":\"#FFFFFF\",\"alpha\":51," +
                    "\"textcolor\":\"#FFFFFF\",\"previewTextcolor\":\"#000000\",\"previewbg\":\"#FF9fa8da\",\"textsize\":60,\"strokesize\":2,\"type\":0,\"strokecol\":\"#FFFFFF\",\"counter\":0, \"keyShape\":0,\"cornerRadius\":2},"+

                    "{\"id\":18,\"title\":\"Theme old 8\",\"background\":\"#2a282e\",\"thums\":\"#2a282e\",\"keycolor\":\"8\",\"bottomKeycolor\":\"#212121\",\"entyerKeycolor\":\"#dd2c00\",\"alpha\":151,\"textcolor\":\"#FFFFFF\",\"suggestionsColor\":\"#FFFFFF\",\"previewTextcolor\":\"#000000\"," +
                    "\"previewbg\":\"#FF9fa8da\",\"textsize\":60,\"strokesize\":2,\"type\":2,\"strokecol\":\"#FFFFFF\",\"counter\":0, \"keyShape\":0,\"cornerRadius\":1},"+

                    "{\"id\":19,\"title\":\"Spring\",\"background\":\"img/flower.png\",\"thums\":\"img/thums/flower.png\",\"keycolor\":\"#FF1744\",\"bottomKeycolor\":\"#212121\",\"entyerKeycolor\":\"#dd2c00\",\"alpha\":120,\"textcolor\":\"#FFFFFF\"," +
                    "\"suggestionsColor\":\"#FFFFFF\",\"previewTextcolor\":\"#000000\",\"previewbg\":\"#FF9fa8da\",\"textsize\":60,\"strokesize\":2,\"type\":0,\"strokecol\":\"#FFFFFF\",\"counter\":0, \"keyShape\":2},"+

                    "{\"id\":20,\"title\":\"Winter\",\"background\":\"img/iceice.png\",\"thums\":\"img/thums/iceice.png\",\"keycolor\":\"#000000\",\"bottomKeycolor\":\"#e0e0e0\",\"entyerKeycolor\":\"#dd2c00\",\"alpha\":51," +
                    "\"textcolor\":\"#0909f9\",\"suggestionsColor\":\"#FFFFFF\",\"previewTextcolor\":\"#FFFFFF\",\"previewbg\":\"#FF9fa8da\",\"textsize\":60,\"strokesize\":2,\"type\":0,\"strokecol\":\"#000000\",\"counter\":0, \"keyShape\":4},"+

                    "{\"id\":21,\"title\":\"Soccer\",\"background\":\"img/soccer.png\",\"thums\":\"img/thums/soccer.png\",\"keycolor\":\"#000000\",\"bottomKeycolor\":\"#212121\",\"entyerKeycolor\":\"#dd2c00\",\"alpha\":151,\"textcolor\":\"#FFFFFF\"," +
                    "\"suggestionsColor\":\"#FFFFFF\",\"previewTextcolor\":\"#000000\",\"previewbg\":\"#FF9fa8da\",\"textsize\":60,\"strokesize\":2,\"type\":0,\"strokecol\":\"#FFFFFF\",\"counter\":0, \"keyShape\":0,\"cornerRadius\":0},"+

                    "{\"id\":22,\"title\":\"Passion\",\"background\":\"img/icedance.png\",\"thums\":\"img/thums/icedance.png\",\"keycolor\":\"#000000\",\"bottomKeycolor\":\"#212121\",\"entyerKeycolor\":\"#dd2c00\",\"alpha\":151," +
                    "\"textcolor\":\"#FFFFFF\",\"suggestionsColor\":\"#FFFFFF\",\"previewTextcolor\":\"#000000\",\"previewbg\":\"#FF9fa8da\",\"textsize\":60,\"strokesize\":2,\"type\":0,\"strokecol\":\"#FFFFFF\",\"counter\":0, \"keyShape\":2},"+

                    "{\"id\":23,\"title\":\"Kitty\",\"background\":\"img/kitty.png\",\"thums\":\"img/thums/kitty.png\",\"keycolor\":\"#000000\",\"bottomKeycolor\":\"#212121\",\"entyerKeycolor\":\"#dd2c00\",\"alpha\":151,\"textcolor\":\"#FFFFFF\"," +
                    "\"suggestionsColor\":\"#FFFFFF\",\"previewTextcolor\":\"#000000\",\"previewbg\":\"#FF9fa8da\",\"textsize\":60,\"strokesize\":2,\"type\":0,\"strokecol\":\"#FFFFFF\",\"counter\":0, \"keyShape\":1},"+


                    "{\"id\":25,\"title\":\"Precious\",\"background\":\"img/luv.png\",\"thums\":\"img/thums/luv.png\",\"keycolor\":\"#000000\",\"bottomKeycolor\":\"#212121\",\"entyerKeycolor\":\"#dd2c00\",\"alpha\":151,\"textcolor\":\"#FFFFFF\"," +
                    "\"suggestionsColor\":\"#FFFFFF\",\"previewTextcolor\":\"#000000\",\"previewbg\":\"#FF9fa8da\",\"textsize\":60,\"strokesize\":1,\"type\":0,\"strokecol\":\"#FFFFFF\",\"counter\":0, \"keyShape\":3,\"cornerRadius\":2}" +
                    "]}";

    /**
     * Returns the matching theme, or null when neither source has it. Built-in entries take
     * priority: the store is consulted only after the catalogue parsed cleanly and nothing in it
     * matched. If reading the catalogue throws, the method returns early through the catch below
     * and never reaches the store.
     */
    public static ThemeModel getThemeById(Context context, int id)
    {
        JSONObject jsonTheme = null;
        // isJSONData becomes true exactly when a catalogue entry matched. It decides below whether
        // the store is searched, and theme stays null unless it is true.
        boolean isJSONData=false;
        ThemeModel theme=null;


        try {
            //check local JSON theme first
            JSONObject json = new JSONObject(themeJson);
            JSONArray jsonArray = json.getJSONArray("th");
            for(int i =0;i<jsonArray.length();++i)
            {
                JSONObject item = jsonArray.getJSONObject(i);
                // The -1 test keeps placeholder entries from ever matching. For example, a call
                // with id -1 passes over all three such entries and falls through to the store.
                // The break keeps the first entry with an equal id.
                if(item.getInt("id") != -1 && item.getInt("id") == id)
                {
                    jsonTheme = item;
                    isJSONData = true;
                    break;
                }
            }
            if(isJSONData) {
                theme = new ThemeModel();
                theme.setThemeId(jsonTheme.getInt("id"));
                // The catalogue's title is not read, so every built-in theme comes back with an
                // empty name.
                theme.setName("");
                // getString on Android's org.json coerces a numeric value to its text, so the
                // entries whose keycolor is the number -1 yield "-1" here. Other entries supply
                // short digit strings such as "2" rather than a #colour.
                theme.setTextColor(jsonTheme.getString("keycolor"));
                theme.setHintColor(jsonTheme.getString("bottomKeycolor"));
                theme.setBorderColor(jsonTheme.getString("entyerKeycolor"));
                String backgroundImg = jsonTheme.getString("background");
                String thumbnail = jsonTheme.getString("thums");
                // For an "img/" background the asset path goes into the font name, the background
                // image is cleared and rowWidth is 1. Tracing id 11: fontName "img/stormy.png",
                // backgroundImage "", fontPath "img/thums/stormy.png", rowWidth 1.
                if (backgroundImg.startsWith("img/")) {
                    theme.setFontName(jsonTheme.getString("background"));
                    theme.setBackgroundImage("");
                    theme.setRowWidth(1);
                    theme.setFontPath(jsonTheme.getString("thums"));

                } else {
                    // Here background is a colour string and is stored twice, once as the font
                    // name and once as the background image, with rowWidth 0. Tracing id 2:
                    // fontName and backgroundImage are both "#FFFFFF", fontPath is "#9E9D24" and
                    // rowWidth is 0.
                    theme.setFontName(backgroundImg);
                    theme.setBackgroundImage(backgroundImg);
                    theme.setFontPath(thumbnail);

                    theme.setRowWidth(0);
                }

                // The remaining keys are copied one to one: strokesize to layout style, strokecol
                // to shadow colour, textcolor to key text colour, textsize to angle, type to
                // gradient type, keyShape to font weight and counter to shape. A missing key, or a
                // getInt value that is not a number, throws JSONException, which lands in the
                // catch below with only part of the theme filled in.
                theme.setAlpha(jsonTheme.getInt("alpha"));
                theme.setLayoutStyle(jsonTheme.getInt("strokesize"));
                theme.setShadowColor(jsonTheme.getString("strokecol"));
                theme.setKeyTextColor(jsonTheme.getString("textcolor"));
                theme.setAngle(jsonTheme.getInt("textsize"));
                theme.setGradientType(jsonTheme.getInt("type"));
                theme.setFontWeight(jsonTheme.getInt("keyShape"));
                theme.setShape(jsonTheme.getInt("counter"));
            }
        }
        catch (Exception ex)
        {
            ex.printStackTrace();
            // a parse failure skips the stored themes and returns what was built so far
            return theme;
        }



        // Reached only after a clean parse with no match, so theme is still null at this point.
        if(!isJSONData)
        {

            try
            {
                // A new ThemeStore is built from the caller's context on each fallback lookup. Its
                // loaded list is scanned in order, and the first theme with an equal id is
                // returned as the list holds it.
                ThemeStore db = new ThemeStore(context);
                ArrayList<ThemeModel> themeList = db.loadThemes();



                for (int i =0;i<themeList.size();++i)
                {
                    if(themeList.get(i).getThemeId()==id) {
                        return themeList.get(i);
                    }
                }
            }
            catch (Exception e)
            {
                // A failure while opening or reading the store is printed and swallowed.
                e.printStackTrace();
            }
            // After a store failure or a miss in the store, this returns null, so callers cannot
            // tell the two cases apart.
            return theme;
        }
        else
        {
            return theme;
        }
    }



    /**
     * Returns true only when Integer.parseInt accepts the string: an optional sign followed by
     * decimal digits whose value fits in an int. "123" and "-7" give true, while "", "1.5" and
     * "2147483648" (one past the int maximum) give false. A null argument throws
     * NullPointerException at the length check rather than returning false.
     */
    public static boolean isNumeric(String str)
    {
        boolean numeric = false;
        // The length cap rejects some strings that parseInt would accept. For example, "1" padded
        // with fifty leading zeros is 51 characters long and returns false without being parsed,
        // even though its value is 1.
        if (str.length() <= 50) {
            try {
                // The parsed value is discarded; any exception, overflow included, just leaves
                // numeric false.
                Integer.parseInt(str);
                numeric = true;
            } catch (Exception e) {
            }
        }

        return numeric;
    }
}
