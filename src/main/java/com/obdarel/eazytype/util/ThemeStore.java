/*
 * Persists custom keyboard themes in SQLite, one row per ThemeModel with a column for each of its
 * fields. toValues maps a model to a row and query maps rows back, using the same column names, so
 * a new field must be added in both places and in onCreate. insertTheme chooses new ids, and they
 * are never below FIRST_CUSTOM_ID. Every read goes through query, which returns rows sorted by id,
 * and each call gets its database from the helper.
 */
package com.obdarel.eazytype.util;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import java.util.ArrayList;

/**
 * SQLite store of the custom themes, one row per ThemeModel.
 */
public class ThemeStore extends SQLiteOpenHelper {
    public static final int DATABASE_VERSION = 1;
    public static final String DATABASE_NAME = "THEMES_DB.sql";
    public static final String TABLE_NAME = "THEMES";
    /**
     * Custom ids start here, above every bundled id in ThemeUtils.themeJson, because
     * ThemeUtils.getThemeById looks there first.
     */
    public static final int FIRST_CUSTOM_ID = 1000;

    public ThemeStore(Context context) {
        super(context, DATABASE_NAME, null, DATABASE_VERSION);
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        // id is a plain INTEGER PRIMARY KEY with no AUTOINCREMENT. insertTheme picks the value
        // itself.
        db.execSQL("CREATE TABLE IF NOT EXISTS " + TABLE_NAME + "(id INTEGER PRIMARY KEY, name TEXT,"
                + " backgroundImage TEXT, fontName TEXT, fontPath TEXT, textColor TEXT, shadowColor TEXT,"
                + " keyTextColor TEXT, keyBorderColor TEXT, keyBackgroundColor TEXT, hintColor TEXT,"
                + " alpha INTEGER, layoutStyle INTEGER, angle INTEGER, gradientType INTEGER, shape INTEGER,"
                + " rowWidth INTEGER, fontStyle INTEGER, fontWeight INTEGER)");
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        // Only version 1 exists so far; a later version drops the stored themes.
        db.execSQL("DROP TABLE IF EXISTS " + TABLE_NAME);
        onCreate(db);
    }

    public ArrayList<ThemeModel> loadThemes() {
        // A null selection returns every row, ordered by id.
        return query(null, null);
    }

    /**
     * Returns null when no stored theme has this id.
     */
    public ThemeModel getTheme(int id) {
        ArrayList<ThemeModel> themes = query("id=?", new String[]{String.valueOf(id)});
        // id is the primary key, so at most one row can match.
        return themes.isEmpty() ? null : themes.get(0);
    }

    /**
     * Stores the theme under a new id, which is also set on the model and returned.
     */
    public int insertTheme(ThemeModel theme) {
        SQLiteDatabase db = getWritableDatabase();
        // MAX(id) is NULL on an empty table, so the first theme gets 1000. After that, each new id
        // is one above the largest stored id. Example: stored rows 1000 and 1004 give 1005.
        // Deleting the row with the largest id lets that id be handed out again.
        Cursor cursor = db.rawQuery("SELECT MAX(id) FROM " + TABLE_NAME, null);
        int id = FIRST_CUSTOM_ID;
        if (cursor.moveToFirst() && !cursor.isNull(0))
            id = Math.max(id, cursor.getInt(0) + 1);
        cursor.close();
        // The id is set before toValues so that the inserted row carries it.
        theme.setThemeId(id);
        db.insert(TABLE_NAME, null, toValues(theme));
        return id;
    }

    public int updateTheme(ThemeModel theme) {
        // Matches on the model's id only. Returns the number of rows changed, which is 0 for a
        // theme that was never inserted.
        return getWritableDatabase().update(TABLE_NAME, toValues(theme), "id=?",
                new String[]{String.valueOf(theme.getThemeId())});
    }

    public int deleteTheme(int id, int gradientType) {
        // Both id and gradientType must match. With a different gradientType nothing is deleted
        // and 0 is returned.
        return getWritableDatabase().delete(TABLE_NAME, "id=? AND gradientType=?",
                new String[]{String.valueOf(id), String.valueOf(gradientType)});
    }

    private ArrayList<ThemeModel> query(String selection, String[] args) {
        ArrayList<ThemeModel> themes = new ArrayList<ThemeModel>();
        // Null columns fetch every column, and rows are ordered by id.
        Cursor c = getReadableDatabase().query(TABLE_NAME, null, selection, args, null, null, "id");
        while (c.moveToNext()) {
            ThemeModel t = new ThemeModel();
            t.setThemeId(c.getInt(c.getColumnIndex("id")));
            t.setName(text(c, "name"));
            t.setBackgroundImage(text(c, "backgroundImage"));
            t.setFontName(text(c, "fontName"));
            t.setFontPath(text(c, "fontPath"));
            t.setTextColor(text(c, "textColor"));
            t.setShadowColor(text(c, "shadowColor"));
            t.setKeyTextColor(text(c, "keyTextColor"));
            t.setKeyBorderColor(text(c, "keyBorderColor"));
            t.setKeyBackgroundColor(text(c, "keyBackgroundColor"));
            t.setHintColor(text(c, "hintColor"));
            t.setAlpha(number(c, "alpha"));
            t.setLayoutStyle(number(c, "layoutStyle"));
            t.setAngle(number(c, "angle"));
            t.setGradientType(number(c, "gradientType"));
            t.setShape(number(c, "shape"));
            t.setRowWidth(number(c, "rowWidth"));
            t.setFontStyle(number(c, "fontStyle"));
            t.setFontWeight(number(c, "fontWeight"));
            themes.add(t);
        }
        c.close();
        return themes;
    }

    private static String text(Cursor c, String column) {
        return c.getString(c.getColumnIndex(column));
    }

    private static int number(Cursor c, String column) {
        return c.getInt(c.getColumnIndex(column));
    }

    private static ContentValues toValues(ThemeModel t) {
        ContentValues v = new ContentValues();
        // The id is written too, so updateTheme rewrites the id column with its existing value.
        v.put("id", t.getThemeId());
        v.put("name", t.getName());
        v.put("backgroundImage", t.getBackgroundImage());
        v.put("fontName", t.getFontName());
        v.put("fontPath", t.getFontPath());
        v.put("textColor", t.getTextColor());
        v.put("shadowColor", t.getShadowColor());
        v.put("keyTextColor", t.getKeyTextColor());
        v.put("keyBorderColor", t.getKeyBorderColor());
        v.put("keyBackgroundColor", t.getKeyBackgroundColor());
        v.put("hintColor", t.getHintColor());
        v.put("alpha", t.getAlpha());
        v.put("layoutStyle", t.getLayoutStyle());
        v.put("angle", t.getAngle());
        v.put("gradientType", t.getGradientType());
        v.put("shape", t.getShape());
        v.put("rowWidth", t.getRowWidth());
        v.put("fontStyle", t.getFontStyle());
        v.put("fontWeight", t.getFontWeight());
        return v;
    }
}
