/*
 * Opens the KEYSPAD_DB.sql SQLite database holding one MYDATA table of typed English input,
 * Unicode word and frequency. The table is created on first open, and a change of DATABASE_VERSION
 * drops and recreates it, discarding every saved word.
 */
package com.obdarel.eazytype.prediction;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

public class WordDbHelper extends SQLiteOpenHelper {
    public static final int DATABASE_VERSION = 8;
    public static final String DATABASE_NAME = "KEYSPAD_DB.sql";
    public static final String TABLE_NAME = "MYDATA";
    public static final String COLUMN_ENG_WORDS = "ENG_WORDS";
    public static final String COLUMN_UNICODE_WORD = "UNICODE_WORD";
    public static final String COLUMN_FREQUENCY = "FREEQUENCY";


    public WordDbHelper(Context context) {
        super(context, DATABASE_NAME, null, DATABASE_VERSION);
    }

    @Override
    public void onCreate(SQLiteDatabase db) {

        // All three columns are TEXT with no key or uniqueness rule, which is why saveWord tries
        // an update before inserting.
        String CREATE_TABLE = "CREATE TABLE IF NOT EXISTS " + TABLE_NAME + "(" + COLUMN_ENG_WORDS + " TEXT, " + COLUMN_UNICODE_WORD + " TEXT, " + COLUMN_FREQUENCY + " TEXT)";
        db.execSQL(CREATE_TABLE);
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        if (newVersion != oldVersion) {
            db.execSQL("DROP TABLE IF EXISTS " + TABLE_NAME);
            onCreate(db);
        }
    }
}
