/*
 * Drives the input method through ImeHost. startText() opens the keyboard on a plain text field
 * and type() taps the keys, then the candidate strip and field text are read back. Last, the
 * keyboard's input view is saved as a PNG.
 */
package com.obdarel.eazytype.start;

import com.obdarel.eazytype.ImeHost;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

/**
 * Starts the keyboard: mvn -B test -Dtest=StartKeyboard -Dtype=hola taps the keys for "hola" on
 * the keyboard of a plain text field, prints the candidate strip and the field's text, and writes
 * target/keyboard.png.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class StartKeyboard {
    @Test
    public void start() throws Exception {
        ImeHost host = new ImeHost().startText();
        // Without -Dtype the word hola is typed.
        host.type(System.getProperty("type", "hola"));
        System.out.println("Candidate strip: " + host.candidates());
        System.out.println("Text field: " + host.text());
        ImeHost.writePng(host.inputView, "target/keyboard.png");
        System.out.println("Wrote target/keyboard.png");
    }
}
