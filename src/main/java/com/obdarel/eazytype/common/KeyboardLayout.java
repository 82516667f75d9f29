/*
 * Parses the XML once through a throwaway platform Keyboard whose key factory yields KeyboardKey
 * objects. It then copies out the keys, the width, the height and the top of the lowest row. The
 * shift flag is only stored here for the view to read. load relabels enter keys in place, so the
 * new label lasts for this layout object.
 */
package com.obdarel.eazytype.common;

import android.content.Context;
import android.content.res.Resources;
import android.content.res.XmlResourceParser;
import android.inputmethodservice.Keyboard;
import android.view.inputmethod.EditorInfo;

import java.util.ArrayList;
import java.util.List;

/**
 * A keyboard read from a res/xml Keyboard/Row/Key file. The platform parser does the reading and
 * builds KeyboardKey objects; this class keeps the keys, the size and the shift state.
 */
public class KeyboardLayout {

    private final List<KeyboardKey> keys = new ArrayList<KeyboardKey>();
    private final int width;
    private final int height;
    /** Top of the last row; keys starting there are bottom-row keys. */
    private int bottomY;
    private boolean shifted;

    public KeyboardLayout(Context context, int xmlResId) {
        Keyboard parsed = new Keyboard(context, xmlResId) {
            @Override
            protected Key createKeyFromXml(Resources res, Row parent, int x, int y,
                                           XmlResourceParser parser) {
                // Every key the parser creates comes from here, which is what makes the cast in
                // the loop below valid.
                return new KeyboardKey(res, parent, x, y, parser);
            }
        };
        for (Keyboard.Key key : parsed.getKeys()) {
            keys.add((KeyboardKey) key);
            // The last row has the largest y; with rows at y 0, 50 and 100, bottomY ends as 100.
            bottomY = Math.max(bottomY, key.y);
        }
        width = parsed.getMinWidth();
        height = parsed.getHeight();
    }

    public List<KeyboardKey> getKeys() {
        return keys;
    }

    public int getWidth() {
        return width;
    }

    public int getHeight() {
        return height;
    }

    public boolean isBottomRow(KeyboardKey key) {
        return key.y >= bottomY;
    }

    public void setShifted(boolean shifted) {
        this.shifted = shifted;
    }

    public boolean isShifted() {
        return shifted;
    }

    /**
     * Labels the enter key (code 10) after the editor's action. IME_FLAG_NO_ENTER_ACTION or an
     * unknown action gives the plain enter label.
     */
    public void load(Resources res, int imeOptions) {
        String label;
        // The no-enter-action flag maps to 0, which no case matches; for example,
        // IME_ACTION_SEARCH together with that flag still gets the plain enter label.
        switch ((imeOptions & EditorInfo.IME_FLAG_NO_ENTER_ACTION) != 0 ? 0
                : imeOptions & EditorInfo.IME_MASK_ACTION) {
            case EditorInfo.IME_ACTION_GO: label = "Go"; break;
            case EditorInfo.IME_ACTION_NEXT: label = "Next"; break;
            case EditorInfo.IME_ACTION_SEARCH: label = "Search"; break;
            case EditorInfo.IME_ACTION_SEND: label = "Send"; break;
            case EditorInfo.IME_ACTION_DONE: label = "Done"; break;
            default: label = "\u23CE";
        }
        for (KeyboardKey key : keys) {
            // Code 10 is the newline character; clearing the icon leaves only the text.
            if (key.codes[0] == 10) {
                key.label = label;
                key.icon = null;
            }
        }
    }

    /** One key: codes, label, icon, popupCharacters, x, y, width, height, edgeFlags etc. */
    public static class KeyboardKey extends Keyboard.Key {
        public KeyboardKey(Resources res, Keyboard.Row parent, int x, int y,
                           XmlResourceParser parser) {
            super(res, parent, x, y, parser);
            // Keys declared without codes get {0}, so load and KeyboardView can always read
            // codes[0].
            if (codes == null || codes.length == 0) {
                codes = new int[]{0};
            }
        }
    }
}
