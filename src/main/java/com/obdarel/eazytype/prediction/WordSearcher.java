/*
 * Finds dictionary candidates for typed input in asset files whose lines store each character code
 * doubled. search encodes the lowercased input the same way and picks the asset file named after
 * the encoded first char; searchAssetFile then decodes each matching line into a Word. Both share
 * the static counter resultCount, which caps a search at 100 distinct words. They also share the
 * static list cachedWords, which every search clears and returns, so each call overwrites the
 * previous result.
 */
package com.obdarel.eazytype.prediction;

import android.content.Context;

import java.io.BufferedReader;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.util.ArrayList;
import java.util.HashSet;

public class WordSearcher {
    static int resultCount = 0;
    static ArrayList<Word> cachedWords = new ArrayList<>();

    static ArrayList<Word> search(Context context, String engWord) {
        cachedWords.clear();
        String target = engWord.toLowerCase();
        StringBuffer targetBuffer = new StringBuffer();
        // Asset entries are stored with every character code doubled
        for (int i = 0; i < target.length(); i++) {
            char ch = target.charAt(i);
            // For example, "hola" starts with 'h' (104), which becomes 208, so the file read is
            // "208_words".
            targetBuffer.append((char) (2 * ch));
        }
        target = targetBuffer.toString();

        targetBuffer.setLength(0);
        if (target == null || target.length() == 0) {
            return null;
        }
        char startingChar = target.charAt(0);
        // asset files are named after the encoded first character
        String assetFile = (int) startingChar + "_words";
        ArrayList<Word> wordArrayList;
        try {
            wordArrayList = searchAssetFile(context, assetFile, target, engWord);
            // cachedWords is still empty at this point, so this resets resultCount to 0 for the
            // next search.
            resultCount = cachedWords.size();
            cachedWords.addAll(wordArrayList);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return cachedWords;
    }

    static ArrayList<Word> searchAssetFile(Context context, String assetFile, String target, String engWord) {
        ArrayList<Word> dataItems = new ArrayList<>();
        HashSet resultSet = new HashSet<Word>();
        if (target.length() == 0) return dataItems;
        try {
            InputStream is = context.getAssets().open("spanish/" + assetFile);
            BufferedReader br = new BufferedReader(new InputStreamReader(is));
            String word;

            while ((word = br.readLine()) != null && resultCount < 100) {
                // Matches an entry that starts with the encoded input, or one that has a space
                // followed by it; the space itself is not encoded.
                if (target != null && (word.startsWith(target) || word.contains(" " + target))) {

                    StringBuffer targetBuffer = new StringBuffer();
                    for (int i = 0; i < word.length(); i++) {
                        char ch = word.charAt(i);
                        targetBuffer.append((char) (ch / 2));
                    }
                    word = targetBuffer.toString();
                    System.out.println("============  " + word);
                    // Decoded fields are split on '|': index 1 is the frequency and index 2 the
                    // word. A line that fails to parse ends the whole read, and an empty list is
                    // returned.
                    String str[] = word.split("\\|");

                    Word w = new Word();

                    w.frequency = Integer.parseInt(str[1]);
                    w.unicodeWord = str[2];
                    w.englishWords = engWord;
                    w.displayText = str[2];
                    resultSet.add(w);
                    resultCount = resultSet.size();
                }
            }
            br.close();
        } catch (Exception e) {
            e.printStackTrace();
            return dataItems;
        }
        dataItems.addAll(resultSet);
        resultSet.clear();
        return dataItems;
    }

}
