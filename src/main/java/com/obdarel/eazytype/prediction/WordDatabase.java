/*
 * Serves word suggestions and stores chosen words in the MYDATA table. lookupWords takes
 * candidates from WordSearcher, orders them with WordSorter, matches their case to the typed
 * input, and makes sure the typed text is among them. saveWord updates rows through updateWord and
 * inserts only when no row changed. lookupWords locks the class while saveWord and updateWord lock
 * the singleton, so the two groups do not block each other.
 */
package com.obdarel.eazytype.prediction;

import android.content.ContentValues;
import android.content.Context;
import android.database.sqlite.SQLiteDatabase;

import java.util.ArrayList;

public class WordDatabase extends WordDbHelper {
    private static WordDatabase instance;

    private WordDatabase(Context context) {
        super(context);
    }

    /**
     * The first caller's context is the one kept; later calls return the same instance whatever
     * context they pass.
     */
    public static synchronized WordDatabase getInstance(Context context) {

        if (instance == null) {
            instance = new WordDatabase(context);
        }
        return instance;
    }

    public static synchronized ArrayList<Word> lookupWords(Context context, String engWord,
                                                           boolean isCaps, boolean checked) {

        ArrayList<Word> cachedWords = WordSearcher.search(context, engWord);

        cachedWords = WordSorter.deduplicateWords(cachedWords);
        System.out.println(engWord + "     ==========================");
        boolean first = false;
        boolean second = false;


        // Case is taken from the first two typed chars. "HOla", or isCaps alone, upper-cases every
        // suggestion; "Hola" capitalises only the first char of each; "hola" leaves them as found.
        if (engWord.length() >= 1) first = Character.isUpperCase(engWord.charAt(0));
        if (engWord.length() >= 2) second = Character.isUpperCase(engWord.charAt(1));
        Word w = new Word();
        w.unicodeWord = engWord;
        if ((first == true) && (second == true) || isCaps) {
            for (int i = 0; i < cachedWords.size(); i++) {
                Word word = cachedWords.get(i);
                if (word.unicodeWord != null && word.unicodeWord.length() > 0) {
                    word.unicodeWord = word.unicodeWord.toUpperCase();
                }
                cachedWords.set(i, word);
            }
        } else if (first == true) {
            for (int i = 0; i < cachedWords.size(); i++) {

                Word word = cachedWords.get(i);
                StringBuffer buffer = new StringBuffer(word.unicodeWord);
                if (word.unicodeWord != null && word.unicodeWord.length() > 0) {
                    buffer.setCharAt(0, Character.toUpperCase(word.unicodeWord.charAt(0)));
                }
                word.unicodeWord = buffer.toString();
                cachedWords.set(i, word);
            }
        }

        // Adds the typed text as its own candidate unless a suggestion already equals it by
        // unicodeWord, compared after the case change and case-sensitively. With two results it
        // replaces the second, with zero or one it is appended, and with three or more it replaces
        // the third. For example, four results and typed "x" give [r0, r1, x, r3], so the list
        // grows only when it had fewer than two entries.
        if (cachedWords.size() == 2) {
            if (!cachedWords.contains(w)) {
                cachedWords.set(1, w);
            }

        } else if (cachedWords.size() == 1) {
            if (!cachedWords.contains(w)) {
                cachedWords.add(w);
            }

        } else if (cachedWords.size() == 0) {
            if (!cachedWords.contains(w)) {
                cachedWords.add(w);
            }

        } else {
            if (!cachedWords.contains(w)) {
                cachedWords.set(2, w);
            }

        }


        return cachedWords;
    }

    /**
     * Returns the number of rows updateWord changed if any. Otherwise it returns the row id from
     * insert, which is -1 when the insert fails, or 0 if an exception occurs before either step
     * returns.
     */
    public synchronized long saveWord(Word word) {
        long id = 0;

        try {


            ContentValues values = new ContentValues();
            values.put("ENG_WORDS", word.englishWords);
            values.put("UNICODE_WORD", word.unicodeWord);
            values.put("FREEQUENCY", word.frequency);
            id = updateWord(word);

            SQLiteDatabase myDatabase = this.getWritableDatabase();
            if (id <= 0) {
                id = myDatabase.insert("MYDATA", null, values);
            }

            myDatabase.close();
        } catch (Exception e) {
            e.printStackTrace();
        }
        return id;
    }

    /**
     * Matches by Unicode word and, separately, by English input together with that word, so a
     * row saved for the same input under another word is kept. A row matching both is counted
     * twice.
     */
    public synchronized int updateWord(Word word) {
        // Exceptions are printed and leave count at 0, which saveWord reads as no match and so
        // falls back to inserting.
        int count = 0;
        try {
            SQLiteDatabase myDatabase = this.getWritableDatabase();
            ContentValues values = new ContentValues();
            values.put("ENG_WORDS", word.englishWords);
            values.put("UNICODE_WORD", word.unicodeWord);
            values.put("FREEQUENCY", word.frequency);
            count = myDatabase.update("MYDATA", values, "UNICODE_WORD=?", new String[]{String.valueOf(word.unicodeWord)});
            int cnt = myDatabase.update("MYDATA", values, "ENG_WORDS=? AND UNICODE_WORD=?", new String[]{String.valueOf(word.englishWords), String.valueOf(word.unicodeWord)});
            if (cnt > 0) {
                count = count + cnt;
            }
            myDatabase.close();

        } catch (Exception e) {
            e.printStackTrace();
        }
        return count;
    }


}
