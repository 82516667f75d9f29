/*
 * Holds one prediction candidate: the Unicode word, its frequency, the typed English input and
 * display text. Equality uses only unicodeWord, so sets and contains() treat candidates with the
 * same word as one.
 */
package com.obdarel.eazytype.prediction;

import java.io.Serializable;

public class Word implements Serializable {
    public String unicodeWord = "";
    public Integer frequency = 0;
    public String englishWords = "";
    public String displayText = "";
    public boolean checked = false;

    @Override
    public boolean equals(Object obj) {
        boolean result = false;
        if (obj instanceof Word) {
            if (this.unicodeWord.equals(((Word) obj).unicodeWord))
                result = true;
        }
        return result;
    }

    @Override
    public int hashCode() {
        // Sums the char codes, e.g. "ab" gives 97 + 98 = 195, so equal words always get equal
        // hashes.
        int hash = 0;
        for (int i = 0; i < this.unicodeWord.length(); i++) {
            hash += this.unicodeWord.charAt(i);
        }
        return hash;
    }


    @Override
    public String toString() {
        return this.unicodeWord;
    }
}
