/*
 * Orders candidates with shorter words first and, within one length, higher frequency first;
 * deduplicateWords first collapses words equal by unicodeWord.
 */
package com.obdarel.eazytype.prediction;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashSet;
import java.util.Iterator;
import java.util.Set;

public class WordSorter {

    /**
     * Sorts by length (a stable sort), cuts the result into runs of equal length, sorts each run
     * by frequency, and joins the runs. For example, ("abc",5), ("ab",1), ("ad",9) becomes
     * ("ad",9), ("ab",1), ("abc",5). The input list is left reordered by length.
     */
    public static ArrayList<Word> sortWords(ArrayList<Word> words) {


        //sort according to word length
        ArrayList<ArrayList<Word>> wordsArrayList = new ArrayList<ArrayList<Word>>();
        Collections.sort(words, new LengthComparator());
        ArrayList<Word> finalwords = new ArrayList<>();
        //store them into 2D arraylist
        ArrayList<Word> subWords = new ArrayList<>();
        // With empty input the loop never runs, one empty run is added, and an empty list comes
        // back.
        int tmpLength = words.size() > 0 ? words.get(0).unicodeWord.length() : 0;
        //separate words by length
        for (int i = 0; i < words.size(); i++) {
            // The list is sorted by length, so this holds only while lengths are equal.
            if (words.get(i).unicodeWord.length() <= tmpLength) {
                subWords.add(words.get(i));
            } else {
                Collections.sort(subWords, new FrequencyComparator());
                wordsArrayList.add(subWords);
                subWords = new ArrayList<>();
                subWords.add(words.get(i));
                tmpLength = words.get(i).unicodeWord.length();
            }
        }
        // Flushes the last run, which the loop never closes.
        Collections.sort(subWords, new FrequencyComparator());
        wordsArrayList.add(subWords);


        Iterator iter = wordsArrayList.iterator();
        while (iter.hasNext()) {
            ArrayList<Word> group = (ArrayList<Word>) iter.next();
            for (Word word : group) {
                finalwords.add(word);
            }
        }


        return finalwords;
    }

    /**
     * Clears the passed list and refills it from the set, then returns a new sorted list. HashSet
     * keeps the first of several equal Words it is given.
     */
    public static ArrayList<Word> deduplicateWords(ArrayList<Word> words) {
        Set<Word> tmpWords = new HashSet<>(words);
        words.clear();
        Iterator iterator = tmpWords.iterator();
        while (iterator.hasNext()) {
            words.add((Word) iterator.next());
        }
        Collections.sort(words, new WordSorter.LengthComparator());
        return sortWords(words);
    }


    static class LengthComparator implements Comparator {

        @Override
        public int compare(Object a, Object b) {
            return compareWords((Word) a, (Word) b);
        }

        public int compareWords(Word s, Word t) {
            if (s.unicodeWord.length() > t.unicodeWord.length())
                return 1;
            else if (s.unicodeWord.length() < t.unicodeWord.length())
                return -1;
            else
                return 0;
        }
    }

    static class FrequencyComparator implements Comparator {

        @Override
        public int compare(Object a, Object b) {
            return compareWords((Word) a, (Word) b);
        }

        public int compareWords(Word a, Word b) {
            // Higher frequency sorts first.
            if (a.frequency < b.frequency)
                return 1;
            else if (a.frequency > b.frequency)
                return -1;
            else
                return 0;
        }
    }
}
