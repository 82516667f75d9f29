package com.obdarel.eazytype.prediction;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

public class WordDbHelper extends SQLiteOpenHelper {
    public static final int DATABASE_VERSION = 8;
    public static final String DATABASE_NAME = "KEYSPAD_DB.sql";
    public static final String TABLE_NAME = "MYDATA";
    public static final String COLUMN1 = "ENG_WORDS";
    public static final String COLUMN2 = "UNICODE_WORD";
    public static final String COLUMN3 = "FREEQUENCY";


    public WordDbHelper(Context context) {
        super(context, DATABASE_NAME, null, DATABASE_VERSION);
    }

    @Override
    public void onCreate(SQLiteDatabase db) {

        // Frequency is stored as TEXT, like the other two columns.
        String CREATE_TABLE = "CREATE TABLE IF NOT EXISTS " + TABLE_NAME + "(" + COLUMN1 + " TEXT, " + COLUMN2 + " TEXT, " + COLUMN3 + " TEXT)";
        db.execSQL(CREATE_TABLE);
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        // Any version change drops the table and recreates it empty, discarding all saved words.
        if (newVersion != oldVersion) {
            db.execSQL("DROP TABLE IF EXISTS " + TABLE_NAME);
            onCreate(db);
        }
    }
}
