/*
 * Implements a soft-keyboard input method. onKey receives each key code from the on-screen
 * keyboard view and sends it to separator handling, mode switching, deletion or character commit.
 * Letters typed on the qwerty layout are buffered in composingText and shown as composing text,
 * while word-database lookups fill the candidate list; a space commits the first suggestion when
 * one is present, and other layouts commit characters at once. onInitializeInterface builds every
 * layout, onStartInput picks currentKeyboard and the predictive and direct flags from the editor's
 * input type, and onStartInputView installs that layout, so the layouts must exist before input
 * starts. refreshSuggestions refills one shared suggestion list with fixed default words, and
 * onCreate binds an in-app billing service that queryPurchases reads from.
 */
package com.obdarel.eazytype.spanish.free;

import android.app.Activity;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.content.SharedPreferences;
import android.inputmethodservice.InputMethodService;
import android.inputmethodservice.Keyboard;
import android.media.AudioManager;
import android.os.Bundle;
import android.os.IBinder;
import android.os.RemoteException;
import android.preference.PreferenceManager;
import android.text.InputType;
import android.text.method.MetaKeyKeyListener;
import android.view.Gravity;
import android.view.KeyCharacterMap;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.view.inputmethod.CompletionInfo;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputConnection;
import android.view.inputmethod.InputMethodManager;
import android.view.inputmethod.InputMethodSubtype;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;

import com.android.vending.billing.IInAppBillingService;
import com.obdarel.eazytype.prediction.Word;
import com.obdarel.eazytype.prediction.ViewStyler;
import com.obdarel.eazytype.prediction.WordDatabase;
import com.obdarel.eazytype.common.KeyboardLayout;
import com.obdarel.eazytype.common.KeyboardView;
import com.obdarel.eazytype.emoji.ConnectionHelper;
import com.obdarel.eazytype.util.AdController;
import com.obdarel.eazytype.util.AppContext;
import com.obdarel.eazytype.util.DefaultWords;
import com.obdarel.eazytype.util.KeyboardThemeHelper;

import java.util.ArrayList;
import java.util.List;

public class EazyTypeMain extends InputMethodService
        implements  KeyboardView.KeyboardActionListener {

    /**
     * The word being typed on the qwerty layout. It is mirrored into the editor with
     * setComposingText and emptied whenever it is committed, a suggestion is picked, the cursor
     * moves away or input restarts.
     */
    private StringBuilder composingText = new StringBuilder();
    private KeyboardView keyboardView;
    /**
     * Layout chosen for the current editor by onStartInput or togglePrediction and installed by
     * onStartInputView; refreshSuggestions keys its default word set on this field, which can
     * differ from the layout the view is actually showing.
     */
    private KeyboardLayout currentKeyboard;
    private KeyboardLayout symbolsKeyboard;
    private KeyboardLayout symbolsShiftKeyboard;
    private KeyboardLayout symbolsShift2Keyboard;
    /**
     * The only layout on which typed letters are buffered and looked up in the word database;
     * updateShiftState never shifts it automatically.
     */
    private KeyboardLayout qwertyKeyboard;
    private KeyboardLayout qwertyEngKeyboard;
    private KeyboardLayout nativeKeyboard;
    private KeyboardLayout emailKeyboard;
    private KeyboardLayout urlKeyboard;
    private KeyboardLayout numberKeyboard;

    private InputMethodManager inputMethodManager;
    /**
     * Time in milliseconds of the last lone shift tap; set to 0 after a double tap so that the
     * next tap starts a new pair.
     */
    private long lastShiftTime;
    /**
     * Hardware meta-key state kept through MetaKeyKeyListener; onStartInput resets it only when
     * input is not restarting.
     */
    private long metaState;

    /**
     * Toggled by two shift taps within 800 ms; while set, letter layouts stay shifted.
     */
    private boolean capsLocked;

    private CandidateView candidateView;
    private CompletionInfo[] completions;
    private boolean completionsEnabled;
    /**
     * Characters read from a string resource in onCreate; isWordSeparator tests key codes against
     * them, so it needs onCreate to have run.
     */
    private String wordSeparators;
    /**
     * Display width at the last layout build, used by onInitializeInterface to skip rebuilding
     * when the width has not changed.
     */
    private int maxWidth;
    IInAppBillingService billingService;

    /**
     * Holds the result of bindService and is cleared on disconnect; queryPurchases runs only while
     * it is true and billingService is non-null.
     */
    boolean billingConnected = false;
    public View emojiView = null;
    /**
     * Set by onStartInput for editors of input class TYPE_NULL; letters are then committed at once
     * instead of composed, and refreshSuggestions uses the direct word set.
     */
    boolean directMode = false;

    /**
     * Shared list shown in the candidate view. refreshSuggestions clears and refills the same
     * object in place, while lookups and completions replace it, and pickSuggestion indexes into
     * whichever list is current.
     */
    List<Word> suggestions = null;
    /**
     * Layout to go back to when code -3333 leaves the symbol pages; set on entering symbols and
     * for date and time editors.
     */
    KeyboardLayout savedKeyboard = null;
    public AdController dictionaryLoader;

    /**
     * Characters that isPunctuation accepts. Digits are included, so a top suggestion that starts
     * with a digit is not committed on space either.
     */
    char[] punctuation = {'।', '॥', '.', '?', '!', ',', '"',
    '@', '-', ':', '_', '<', '>', '\'',
    '#', '$', '%', '^', '*','(', ')',
    '+', '=', '[', ']', ';',  '॥','₹',
			'1','2','3','4','5','6','7','8','9','0'};

	/**
	 * True only for text editors without a password, URI, email, filter or auto-complete
	 * variation; it gates hardware-key handling in onKeyDown and meta tracking in onKeyUp.
	 */
	private boolean predictive;
    /**
     * One popup reused for every alternate-character row; created in onInitializeInterface, so
     * showKeyPopup depends on that call.
     */
    private PopupWindow popupWindow;
    /**
     * Sets the view's shift from caps lock or the editor's cursor caps mode; for example, at the
     * start of a sentence in a field with TYPE_TEXT_FLAG_CAP_SENTENCES, getCursorCapsMode is
     * nonzero and the view is shifted. The qwerty layout is always left unshifted here, and
     * nothing happens without an attribute or a view.
     */
    private void updateShiftState(EditorInfo attribute) {
        if (attribute != null && keyboardView != null) {
            int caps = 0;
            EditorInfo ei = getCurrentInputEditorInfo();
            // caps stays 0 for TYPE_NULL editors or when no connection exists, so only caps lock
            // can shift in those cases.
            if (ei != null && ei.inputType != EditorInfo.TYPE_NULL && getCurrentInputConnection()!=null) {
                caps = getCurrentInputConnection().getCursorCapsMode(attribute.inputType);
            }
            if(qwertyKeyboard == keyboardView.getKeyboard()) {
            	keyboardView.setShifted(false);
            }
            else {
            	keyboardView.setShifted(capsLocked || caps != 0);
            }
        }
    }

    /**
     * Commits the buffered word one character at a time, each in its own batch, then empties the
     * buffer and resets the candidates to the default words. An empty buffer does nothing; the
     * connection is dereferenced without a check, so callers must pass a live one.
     */
    private void commitComposing(InputConnection connection) {
        if (composingText.length() > 0) {
            for (int i = 0; i < composingText.length(); i++) {
                connection.beginBatchEdit();
                connection.commitText(String.valueOf(composingText.charAt(i)), 1);
                connection.endBatchEdit();
            }
            composingText.setLength(0);
            refreshSuggestions();
        }
    }

    private void switchKeyboard(KeyboardLayout kbd) {
        keyboardView.setKeyboard(kbd);
    }

    /**
     * Binding callbacks for the billing service. billingService is set on connect and nulled on
     * disconnect; billingConnected becomes true only through the bindService result in onCreate.
     */
    private ServiceConnection serviceConnection = new ServiceConnection() {

        @Override
        public void onServiceConnected(ComponentName arg0, IBinder service) {
            billingService = IInAppBillingService.Stub.asInterface(service);
        }

        @Override
        public void onServiceDisconnected(ComponentName arg0) {
            billingService = null;
            billingConnected = false;
        }
    };

    /**
     * Turns a hardware key event into a character under the tracked meta state and feeds it to
     * onKey like a soft key. Returns false when the key yields no character or there is no
     * connection, so onKeyDown passes the event to the framework.
     */
    private boolean handleCharKey(int keyCode, KeyEvent event) {
        // handleKeyDown records a meta press, getUnicodeChar applies it, and
        // adjustMetaAfterKeypress drops one-shot meta states so they affect only this key.
        metaState = MetaKeyKeyListener.handleKeyDown(metaState, keyCode, event);
        int c = event.getUnicodeChar(MetaKeyKeyListener.getMetaState(metaState));
        metaState = MetaKeyKeyListener.adjustMetaAfterKeypress(metaState);
        InputConnection ic = getCurrentInputConnection();
        if (c == 0 || ic == null) return false;

        // A dead key arrives flagged as a combining accent; masking keeps only the accent
        // character so it can be buffered or combined.
        if ((c & KeyCharacterMap.COMBINING_ACCENT) != 0) {
            c = c & KeyCharacterMap.COMBINING_ACCENT_MASK;
        }

        // If the last buffered character is an accent that combines with c, the pair becomes one
        // character; for example, an acute accent followed by e yields é, and the accent is
        // removed from the buffer. getDeadChar returns 0 when there is no combination, leaving c
        // as it was.
        if (composingText.length() > 0) {
            char accent = composingText.charAt(composingText.length() - 1);
            int composed = KeyEvent.getDeadChar(accent, c);
            if (composed != 0) {
                c = composed;
                composingText.setLength(composingText.length() - 1);
            }
        }
        onKey(c, null);
        return true;
    }

    /**
     * Sends one character according to the layout being shown. On qwerty it is buffered and looked
     * up, or committed directly in direct mode; email, URL and number layouts commit it at once;
     * any other layout commits the pending word first, then the character.
     */
    private void commitCharacter(int primaryCode, int[] keyCodes) {
        // The character is uppercased only while the input view is visible and shifted.
        if (isInputViewShown()) {
            if (keyboardView.isShifted()) {
                primaryCode = Character.toUpperCase(primaryCode);
            }
        }

        KeyboardLayout kbd = keyboardView.getKeyboard();
        if (kbd == qwertyKeyboard)  {

            if(!directMode) {
                composingText.append((char) primaryCode);
                getCurrentInputConnection().beginBatchEdit();
                getCurrentInputConnection().setComposingText(composingText, 1);
                getCurrentInputConnection().endBatchEdit();
                if (suggestions != null) {
                    suggestions.clear();
                }
            }

            if (!directMode) {
                // Each new letter re-runs the lookup on the whole buffered word and replaces the
                // list object the candidate view shows.
                suggestions = WordDatabase.lookupWords(this, composingText.toString(), capsLocked, keyboardView.isShifted());
                showSuggestions(suggestions);
            }
			else {
				InputConnection connection = getCurrentInputConnection();
				if(connection == null) {
					return;
				}

				connection.beginBatchEdit();
				if (composingText.length() > 0) {
					commitComposing(connection);
				}
				connection.commitText(String.valueOf((char)primaryCode), 1);
				connection.endBatchEdit();
				composingText.setLength(0);
			}

            // On qwerty updateShiftState always clears the shift, so a single shift tap applies to
            // one letter.
            updateShiftState(getCurrentInputEditorInfo());
        } else if (kbd == emailKeyboard) {
            composingText.setLength(0);
            InputConnection connection = getCurrentInputConnection();
            if (connection == null) return;
            connection.beginBatchEdit();
            if (composingText.length() > 0) {
                commitComposing(connection);
            }
            connection.commitText(String.valueOf((char) primaryCode), 1);
            connection.endBatchEdit();

        } else if (kbd == urlKeyboard) {
            composingText.setLength(0);
            InputConnection connection = getCurrentInputConnection();
            if (connection == null) return;
            connection.beginBatchEdit();
            if (composingText.length() > 0) {
                commitComposing(connection);
            }
            connection.commitText(String.valueOf((char) primaryCode), 1);
            connection.endBatchEdit();
            composingText.setLength(0);
        } else if (kbd == numberKeyboard) {
            composingText.setLength(0);
            InputConnection connection = getCurrentInputConnection();
            if (connection == null) return;
            connection.beginBatchEdit();
            if (composingText.length() > 0) {
                commitComposing(connection);
            }
            connection.commitText(String.valueOf((char) primaryCode), 1);
            connection.endBatchEdit();
            composingText.setLength(0);
        } else {
            // The pending word is committed before the character so it lands ahead of it, and then
            // the candidates go back to the default words.
            InputConnection currentInputConnection = getCurrentInputConnection();
            if (currentInputConnection != null) {
                currentInputConnection.beginBatchEdit();
                if (composingText.length() > 0) {
                    commitComposing(currentInputConnection);
                    composingText.setLength(0);
                }
                currentInputConnection.commitText(String.valueOf((char) primaryCode), 1);
                currentInputConnection.endBatchEdit();
                refreshSuggestions();
            }
        }
    }

    /**
     * Finds the first key on the current layout whose primary code matches and which has popup
     * characters, builds a row with one button per character plus a close button, and shows it
     * above the key. Returns true when such a key exists so that onKey skips the normal commit. If
     * the popup is already showing, this call dismisses it instead.
     */
    private boolean showKeyPopup(final int primaryCode, int[] keyCodes) {
        boolean popupFound = false;
        KeyboardLayout keyboard = keyboardView.getKeyboard();
        List<KeyboardLayout.KeyboardKey> keys = keyboard.getKeys();
        for (KeyboardLayout.KeyboardKey key : keys) {
            final CharSequence popupCharacters = key.popupCharacters;
            // codes[0] is the key's primary code, the value onKey receives for that key.
            if (key.codes[0] == primaryCode && popupCharacters != null) {
                LayoutInflater layoutInflater = (LayoutInflater) getSystemService(LAYOUT_INFLATER_SERVICE);
                final View layout = layoutInflater.inflate(R.layout.pop_input, null);
                LinearLayout ll = (LinearLayout) layout.findViewById(R.id.popupContainer);
                ViewStyler.applyBackground(ll, getApplicationContext());


                for (int x = 0; x < popupCharacters.length(); x++) {
                    View v = layoutInflater.inflate(R.layout.char_key, null);
                    Button button = (Button) v.findViewById(R.id.keybtn);

                    ViewStyler.resetBackground(button, getApplicationContext());

                    button.setText(""+popupCharacters.charAt(x));
                    // The tag carries the character so that the click handler commits the button
                    // that was tapped.
                    button.setTag(""+popupCharacters.charAt(x));
                    button.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            // A tapped alternate is committed directly, bypassing the composing
                            // buffer, which is then emptied.
                            getCurrentInputConnection()
                                    .commitText(view.getTag().toString(),1);
                            updateShiftState(getCurrentInputEditorInfo());
                            composingText.setLength(0);
                           popupWindow.dismiss();
                        }
                    });
                    ll.addView(v);
                }
                View v = layoutInflater.inflate(R.layout.close_key, null);
                ImageView imageView = (ImageView) v.findViewById(R.id.close_btn);

                imageView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        popupWindow.dismiss();
                    }
                });
                ll.addView(v);
                popupWindow.setContentView(layout);
                if (! popupWindow.isShowing()) {
                    // Placed at the key's position relative to the keyboard view, 20 pixels above
                    // its top edge.
                    popupWindow.showAtLocation(keyboardView, Gravity.NO_GRAVITY, key.x,
                            key.y - 20);
                } else 	if (popupWindow != null) {
                    popupWindow.dismiss();
                }
                popupWindow.update();
                popupFound = true;
                break;
            }
        }
        return popupFound;
    }

    /**
     * Sends a down and an up event so the editor sees a complete key press; requires a live
     * connection.
     */
    private void sendKeyCode(int keyCode) {
        getCurrentInputConnection().sendKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, keyCode));
        getCurrentInputConnection().sendKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, keyCode));
    }

    /**
     * Shift key behaviour. On the email and both qwerty layouts it records the tap (a double tap
     * toggles caps lock) and flips the shift, with caps lock holding it on. On the first two
     * symbol pages it swaps between them; on any other layout it does nothing.
     */
    private void toggleKeyboardMode() {
        if (keyboardView != null) {
            KeyboardLayout keyboard = keyboardView.getKeyboard();
            if (emailKeyboard == keyboard) {
                handleShiftTap();
                // Example: unshifted and unlocked, one tap shifts; a second tap within 800 ms sets
                // capsLocked, so the view stays shifted instead of flipping back.
                keyboardView.setShifted(capsLocked || !keyboardView.isShifted());
            } else if (qwertyKeyboard == keyboard || qwertyEngKeyboard == keyboard) {
                handleShiftTap();
                keyboardView.setShifted(capsLocked || !keyboardView.isShifted());
            } else if (keyboard == symbolsKeyboard) {
                symbolsKeyboard.setShifted(true);
                switchKeyboard(symbolsShiftKeyboard);
                symbolsShiftKeyboard.setShifted(true);
            } else if (keyboard == symbolsShiftKeyboard) {
                symbolsShiftKeyboard.setShifted(false);
                switchKeyboard(symbolsKeyboard);
                symbolsKeyboard.setShifted(false);
            }
        }
    }

    /**
     * Emits a separator after onKey has dealt with the pending word. Code 10 (newline) goes out as
     * an Enter key event, so the editor performs its own enter handling instead of receiving a raw
     * character.
     */
    private void handleSpecialCode(int primaryCode) {
        switch (primaryCode) {
            case 10:
                sendKeyCode(KeyEvent.KEYCODE_ENTER);
                return;
            default:
                if (primaryCode >= '0' && primaryCode <= '9') {
                    // KEYCODE_1..KEYCODE_9 follow KEYCODE_0, so '5' becomes KEYCODE_0 + 5, which
                    // is KEYCODE_5. Digits are sent as key events, not committed as text.
                    sendKeyCode(KeyEvent.KEYCODE_0 + (primaryCode - '0'));
                } else {
                	// In direct mode only the space is committed here; other separators go as key chars
                	if(directMode && primaryCode != 32) {
                		sendKeyChar((char) primaryCode);
                		break;
                	} 
                	// The space, and every other separator outside direct mode, is committed as
                	// text.
                	getCurrentInputConnection().commitText(String.valueOf((char) primaryCode), 1);
                }
                break;
        }
    }

    /**
     * Commits the buffered word before hiding so typed letters stay in the editor, then resets the
     * view.
     */
    private void closeInput() {
        commitComposing(getCurrentInputConnection());
        requestHideSelf(0);
        if (keyboardView != null) {
            keyboardView.reset();
        }
    }

    /**
     * Two taps within 800 ms toggle caps lock. Example: a tap at t=1000 stores 1000; a tap at 1500
     * sees 1800 > 1500, toggles and resets to 0; a tap at 3000 sees 800 < 3000 and is stored as a
     * new first tap.
     */
    private void handleShiftTap() {
        long now = System.currentTimeMillis();
        if (lastShiftTime + 800 > now) {
            capsLocked = !capsLocked;
            lastShiftTime = 0;
        } else {
            lastShiftTime = now;
        }
    }
    
    private String getWordSeparators() {
        return wordSeparators;
    }

	/**
	 * Central key dispatch. Separators are tested first, so a separator code never reaches the
	 * mode or character branches below.
	 */
	@Override
	public void onKey(int primaryCode, int[] keys) {
		playKeySound(primaryCode);
	    // -64 becomes 64, the code of '@', before the separator test, so it is handled exactly
	    // like a typed '@'.
	    if(primaryCode == -64) {
	    	primaryCode = 64;
	    }
	    // For a separator, the pending word is committed first, then the separator is emitted, the
	    // candidates return to the defaults and the shift is re-evaluated.
	    if (isWordSeparator(primaryCode)) {
	    	// Space with a buffered word: the top suggestion replaces the typed letters unless the
	    	// list is empty or the suggestion starts with a punctuation character, in which case
	    	// the letters are committed as typed. Example: buffer "hol" with top suggestion "hola"
	    	// commits "hola", and then the space.
	    	if(composingText!= null && composingText.length() > 0 && primaryCode == 32 && suggestions != null ) {
	    		if(suggestions.size() > 0 && !isPunctuation(suggestions.get(0).unicodeWord.charAt(0))) {
				if(suggestions.size() > 0) {
					getCurrentInputConnection().commitText(suggestions.get(0).unicodeWord, 1);
				}
		    		composingText.setLength(0);
		    		suggestions.clear();
	    		}
			else {
		    		if (composingText.length() > 0) {
					getCurrentInputConnection().beginBatchEdit();
		    			getCurrentInputConnection().commitText(composingText, 1);
					getCurrentInputConnection().endBatchEdit();
		    		}
		    		composingText.setLength(0);
		    	} 
	    	}
	    	else {
	    		if (composingText.length() > 0) {
				getCurrentInputConnection().beginBatchEdit();
	    			getCurrentInputConnection().commitText(composingText, 1);
				getCurrentInputConnection().endBatchEdit();
	    		}
	    		composingText.setLength(0);
	    	}
	    	handleSpecialCode(primaryCode);
	    	refreshSuggestions();
	    	updateShiftState(getCurrentInputEditorInfo());
	    } else if (primaryCode == -66) {
            Intent settingsIntent = new Intent(this, MainActivity.class);
            settingsIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            settingsIntent.putExtra("settingTab",true);
            startActivity(settingsIntent);
	    } else if (primaryCode == -987654321) {
            // The pending word is committed before the emoji panel opens so it stays in the
            // editor.
            getCurrentInputConnection().commitText(composingText, 1);
            composingText.setLength(0);
            KeyboardThemeHelper.showEmojiPanel(this);
        } else if(primaryCode == -100){
			// Flips the prediction preference and the matching layout, then drops the buffer,
			// since the new layout may not compose.
			togglePrediction(-100);
			composingText.setLength(0);
			refreshSuggestions();
        } else if(primaryCode == -111){
			// Any typed word is committed first so that ".com" is appended after it.
			if (composingText.length() > 0) {
                getCurrentInputConnection().commitText(composingText, 1);
            }
			getCurrentInputConnection().commitText(".com", 1);
			updateShiftState(getCurrentInputEditorInfo());
			composingText.setLength(0);
			refreshSuggestions();
	    } else if (primaryCode == Keyboard.KEYCODE_DELETE) {
			deleteChar();
	    } else if (primaryCode == Keyboard.KEYCODE_SHIFT) {
			toggleKeyboardMode();
	    } else if (primaryCode == -3) {

			// Code -3 switches between the native layout and the letter layout that fits the
			// editor's variation, reapplying the preview preference and committing the buffer on
			// each switch. The test reads the layout shown in the view, not currentKeyboard.
			if (keyboardView.getKeyboard() != nativeKeyboard) {

				keyboardView.setKeyboard(nativeKeyboard);
				SharedPreferences sharedPreferences = PreferenceManager.getDefaultSharedPreferences(this);
				boolean show = sharedPreferences.getBoolean("key_preview", false);
				keyboardView.setPreviewEnabled(show);
				commitComposing(getCurrentInputConnection());
				composingText.setLength(0);
				refreshSuggestions();
			}
			else {
				KeyboardLayout keyboard = keyboardView.getKeyboard();
				int currentMode = getCurrentInputEditorInfo().inputType & EditorInfo.TYPE_MASK_VARIATION;
				if (currentMode == EditorInfo.TYPE_TEXT_VARIATION_EMAIL_ADDRESS ||
						currentMode == EditorInfo.TYPE_TEXT_VARIATION_FILTER) {
					keyboard = emailKeyboard;
				}
				else if (currentMode == EditorInfo.TYPE_TEXT_VARIATION_URI)  {
					keyboard = urlKeyboard;
					// URI fields also stop routing hardware keys through handleCharKey.
					predictive = false;
				}
				else {
					keyboard = qwertyKeyboard;
				}
				keyboardView.setKeyboard(keyboard);
				SharedPreferences sharedPreferences = PreferenceManager.getDefaultSharedPreferences(this);
				boolean show = sharedPreferences.getBoolean("key_preview", false);
				keyboardView.setPreviewEnabled(show);
				commitComposing(getCurrentInputConnection());
				composingText.setLength(0);
				refreshSuggestions();
			}
	    } else if (primaryCode == -100) {
		 } else if (primaryCode == -3333) {
            // Code -3333 leaves the symbol pages for savedKeyboard and makes the candidates
            // visible again.
            if (candidateView != null) {
                candidateView.setVisibility(View.VISIBLE);
            }
            keyboardView.setKeyboard(savedKeyboard);
            composingText.setLength(0);
            refreshSuggestions();
        } else if (primaryCode == Keyboard.KEYCODE_MODE_CHANGE && keyboardView != null) {
                KeyboardLayout current = keyboardView.getKeyboard();
                if (candidateView != null) {
                }
                // Mode change cycles symbols, shifted symbols, second shifted page and back to
                // symbols; from any other layout it remembers that layout in savedKeyboard and
                // opens the first symbols page.
                if(current == symbolsKeyboard || current == symbolsShiftKeyboard || current == symbolsShift2Keyboard) {
                    if (current == symbolsKeyboard) {
                        keyboardView.setKeyboard(symbolsShiftKeyboard);
                    }
                    else if(current == symbolsShiftKeyboard) {
                        keyboardView.setKeyboard(symbolsShift2Keyboard);

                    }
                    else if(current == symbolsShift2Keyboard) {
                        keyboardView.setKeyboard(symbolsKeyboard);
                    }
                }
                else {
                    savedKeyboard = current;
                    keyboardView.setKeyboard(symbolsKeyboard);
                }
		} else {
			
			// Ordinary character. On the native layout, a key with popup characters opens its
			// popup instead of committing.
			if(keyboardView.getKeyboard() == nativeKeyboard) {
				keyboardView.getKeyboard().getKeys();
				if(showKeyPopup(primaryCode, keys)) {
				} else {
					commitCharacter(primaryCode, keys);
				}
			}
			else {
				commitCharacter(primaryCode, keys);
			}
		}
	}

    @Override
    public void onText(CharSequence text) {

    }
    
    /**
     * A null list is ignored, so the candidate view keeps whatever it showed before.
     */
    public void showSuggestions(List<Word> suggestions) {
        if (suggestions != null)
            updateSuggestions(suggestions, true, true);
    }

    public void updateSuggestions(List<Word> list, boolean completions, boolean typedWordValid) {
        if ((list != null && list.size() > 0) || !isExtractViewShown()) {
        }
        if (candidateView != null) {
            candidateView.setSuggestions(list, completions, typedWordValid);
        }
    }


    /**
     * Linear scan of the punctuation table; returns false for any character not listed.
     */
    public boolean isPunctuation(char c) {
        boolean punFound = false;
        for(int i =0;i<punctuation.length;i++) {
            if(c == punctuation[i]) {
                punFound = true;
                break;
            }
        }
        return punFound;
    }

	@Override
	public void onPress(int primaryCode) {
		System.out.println("onPress ====== EazyTypemain");
	}

	@Override
	public void onRelease(int primaryCode) {
		System.out.println("onReleased ====== EazyTypemain");
		
	}
	 /**
	  * The code is cast to char and looked up in the separator string read in onCreate.
	  */
	 public boolean isWordSeparator(int code) {
	        String separators = getWordSeparators();
	        return separators.contains(String.valueOf((char)code));
	    }
	
	/**
	 * Commits the suggestion at pos, raises its stored frequency by one and saves it. Passing a
	 * position at or beyond the list's end commits nothing, and so does picking the entry whose
	 * text is "Add To Dictionary". The candidates are reset to the default words afterwards in
	 * every case.
	 */
	public void pickSuggestion(int pos) {
		if(suggestions != null && suggestions.size() > 0) {
			// The buffer is emptied before committing; commitText replaces the editor's composing
			// region, so the picked word takes the place of the typed letters.
			composingText.setLength(0);
			String selection = "";
			if(pos  < suggestions.size()) {
				selection = suggestions.get(pos).unicodeWord;
			}
			if(!selection.equals("Add To Dictionary")) {
				if (pos >= 0 && suggestions.size() > pos) {
					WordDatabase wordDb = WordDatabase.getInstance(EazyTypeMain.this);
					Word w = suggestions.get(pos);
					w.frequency = w.frequency + 1;
					wordDb.saveWord(w);
					// The URL fragments, single punctuation characters and ordinary words all end
					// up committing the picked word's own text.
					if(!w.unicodeWord.equals("http://") && !w.unicodeWord.equals("www.") && !w.unicodeWord.equals(".com")
							&& (w.unicodeWord.length() != 1 || !isPunctuation(w.unicodeWord.charAt(0)))) {
						if(w.unicodeWord.length() == 1 && isPunctuation(w.unicodeWord.charAt(0))) {
							getCurrentInputConnection().commitText(composingText, 1);
							getCurrentInputConnection().commitText(w.unicodeWord, 1);
						}
						else {
							getCurrentInputConnection().commitText(selection, 1);
						}
					}
					else {
						getCurrentInputConnection().commitText(w.unicodeWord, 1);
					}
				}
			}
		}
		refreshSuggestions();
	}
	
	/**
	 * With a buffered word, drops its last character, updates the composing text and, on qwerty,
	 * looks up the remainder again, falling back to the default words once the buffer is empty.
	 * Example: "casa" becomes "cas" and "cas" is looked up. With an empty buffer, a real delete
	 * key event goes to the editor.
	 */
	public void deleteChar() {
	      	final int length = composingText.length();
	       	if (length > 0) {
	       		composingText.delete(length - 1, length);
	           	getCurrentInputConnection().setComposingText(composingText, 1);
	           	
           		if(keyboardView.getKeyboard() == qwertyKeyboard) {
               		if(keyboardView.getKeyboard() == qwertyKeyboard) {               			
	               		if(suggestions!=null && composingText.length() > 0) {
	               			suggestions.clear();
                            suggestions = WordDatabase.lookupWords(EazyTypeMain.this,
                                    composingText.toString(), capsLocked,keyboardView.isShifted());	
               			}
	               		else {
	               			refreshSuggestions();
	               		}
	               		showSuggestions(suggestions);
               		}
	           	}
       		}
	       	else {
	       		sendKeyCode(KeyEvent.KEYCODE_DEL);
	       		showSuggestions(suggestions);
	       	}
	       	
    	   	updateShiftState(getCurrentInputEditorInfo());
	}
	
	/**
	 * Reads the SoundOn integer from the "settings" preferences on every press; 0 keeps the
	 * keyboard silent. Ordinary keys play the standard click, while delete, space and enter each
	 * get their own effect, and the -3, shift, done and mode keys stay silent.
	 */
	void playKeySound(int primaryCode) {
		SharedPreferences sp = getSharedPreferences("settings", Context.MODE_PRIVATE);
		int soundOn = sp.getInt("SoundOn", 0);
		if(soundOn != 0 ) {
			if (primaryCode != Keyboard.KEYCODE_DELETE && 
					primaryCode != 10 && 
					primaryCode != 32 &&
					primaryCode != -3 &&
					primaryCode != Keyboard.KEYCODE_SHIFT &&
					primaryCode != Keyboard.KEYCODE_DONE &&
					primaryCode != Keyboard.KEYCODE_MODE_CHANGE) {
				AudioManager am = (AudioManager)getSystemService(AUDIO_SERVICE);
				am.playSoundEffect(AudioManager.FX_KEYPRESS_STANDARD, 0.5f);
			}else {
				if (primaryCode == Keyboard.KEYCODE_DELETE) {
					AudioManager am = (AudioManager)getSystemService(AUDIO_SERVICE);
					am.playSoundEffect(AudioManager.FX_KEYPRESS_DELETE, 0.5f);
				}
				else if (primaryCode == 32) {
					AudioManager am = (AudioManager)getSystemService(AUDIO_SERVICE);
					am.playSoundEffect(AudioManager.FX_KEYPRESS_SPACEBAR, 0.5f);
				}
				else if(primaryCode == 10) {
					AudioManager am = (AudioManager)getSystemService(AUDIO_SERVICE);
					am.playSoundEffect(AudioManager.FX_KEYPRESS_RETURN, 0.5f);
				}
			}
		}
	}
	
	public void pickFirstSuggestion() {
		pickSuggestion(0);
	}

	/**
	 * Only for code -100: chooses qwerty when the prediction preference is on (true by default)
	 * and the English layout when it is off. It changes neither the view nor the preference.
	 */
	public void updatePredictionKeyboard(int primaryCode) {
    	SharedPreferences sp = getSharedPreferences("settings", Context.MODE_PRIVATE);
		boolean prediction_on = sp.getBoolean("spanish_prediction_on", true);
		if(prediction_on) {
			if( -100 == primaryCode) {
				currentKeyboard = qwertyKeyboard;
			} 
		} else if (-100 == primaryCode) {
			currentKeyboard = qwertyEngKeyboard;
		}
	}

	/**
	 * Requests the items owned for this package from the billing service and prints the list; a
	 * RemoteException is printed and the method returns.
	 */
	public void queryPurchases() {
        if(billingConnected && billingService!=null) {
            Bundle ownedItems;
            try {
                ownedItems = billingService.getPurchases(3, getPackageName(), "inapp" , null);
            } catch(RemoteException ex) {
                ex.printStackTrace();
                return;
            }
            ArrayList<String> purchaseList = ownedItems.getStringArrayList("INAPP_PURCHASE_ITEM_LIST");
            System.out.println("INAPP_PURCHASE_ITEM_LIST :  "+purchaseList.toString());
        }
    }

	/**
	 * Inverse of updatePredictionKeyboard, and it also saves the opposite value. Example: with the
	 * preference true, -100 shows the English layout and stores false; the next press shows qwerty
	 * and stores true. commit() writes the preference synchronously.
	 */
	public void togglePrediction(int primaryCode) {
    	SharedPreferences sp = getSharedPreferences("settings", Context.MODE_PRIVATE);
		boolean prediction_on = sp.getBoolean("spanish_prediction_on", true);
		if(prediction_on) {
			if( -100 == primaryCode) {
				currentKeyboard = qwertyEngKeyboard;
			} 
		} else if (-100 == primaryCode) {
			currentKeyboard = qwertyKeyboard;
		}
		keyboardView.setKeyboard(currentKeyboard);
    	sp.edit().putBoolean("spanish_prediction_on", !prediction_on).commit();
	}
	
	/**
	 * Clears the shared list in place and refills it with one Word per default entry. Direct mode
	 * wins over layout; after that currentKeyboard picks the set, with native, qwerty and any
	 * unlisted layout sharing the native words.
	 */
	void refreshSuggestions() {
		if(suggestions == null) {
			suggestions = new ArrayList<Word>();
		}
		final List<Word> validWords = suggestions;
     	validWords.clear();
     	if(directMode) {
     		for (int i = 0; i < DefaultWords.directWords.length; i++) {
     			Word w = new Word();
     			w.unicodeWord = String.valueOf(DefaultWords.directWords[i]);
     			validWords.add(w);
     		}
     	}
     	else if(currentKeyboard == nativeKeyboard || currentKeyboard == qwertyKeyboard) {
			for (int i = 0; i < DefaultWords.nativeWords.length; i++) {
				Word w = new Word();
				w.unicodeWord = String.valueOf(DefaultWords.nativeWords[i]);
				validWords.add(w);
			}
		}else if (currentKeyboard == qwertyEngKeyboard) {
			for (int i = 0; i < DefaultWords.engWords.length; i++) {
				Word w = new Word();
				w.unicodeWord = String.valueOf(DefaultWords.engWords[i]);
				validWords.add(w);
			}
		} else if(currentKeyboard == emailKeyboard) {
     		for (int i = 0; i < DefaultWords.emailWords.length; i++) {
     			Word w = new Word();
     			w.unicodeWord = String.valueOf(DefaultWords.emailWords[i]);
     			validWords.add(w);
     		}
     	} else if(currentKeyboard == urlKeyboard) {
     		for (int i = 0; i < DefaultWords.urlWords.length; i++) {
     			Word w = new Word();
     			w.unicodeWord = String.valueOf(DefaultWords.urlWords[i]);
     			validWords.add(w);
     		}
     	} else if(currentKeyboard == numberKeyboard) {
     		for (int i = 0; i < DefaultWords.numberWords.length; i++) {
     			Word w = new Word();
     			w.unicodeWord = String.valueOf(DefaultWords.numberWords[i]);
     			validWords.add(w);
     		}
     	} else {
			for (int i = 0; i < DefaultWords.nativeWords.length; i++) {
				Word w = new Word();
				w.unicodeWord = String.valueOf(DefaultWords.nativeWords[i]);
				validWords.add(w);
			}
		}
		showSuggestions(suggestions);
	}
	
	
	@Override
	public void onDelete() {
		deleteChar();
	}

	@Override
	public void onConfirm() {
		  if (completionsEnabled) {
	          	pickFirstSuggestion();
	         }
	}

	@Override
	public void onCancel() {
		 closeInput();
	}

	@Override
	public void onSwipeUp() {
		System.out.println("swipeUp ====== EazyTypemain");
	}
	
	 
	 @Override
	    public void onCreate() {
	        super.onCreate();
			dictionaryLoader = AdController.getInstance(this);
			dictionaryLoader.reload();
	        inputMethodManager = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
	        wordSeparators = getResources().getString(R.string.word_separators);
	        Intent billingIntent = new Intent("com.android.vending.billing.InAppBillingService.BIND");
	        billingIntent.setPackage("com.android.vending");
	        billingConnected = bindService(billingIntent, serviceConnection, Context.BIND_AUTO_CREATE);
	    }
	
	 @Override
	    public View onCreateCandidatesView() {
	       AppContext appContext = (AppContext)getApplicationContext();
	       if(appContext.candidateView != null) {
	    	   	candidateView = appContext.candidateView;
	    	   	candidateView.setService(this);
	       } else {
    		   	appContext.candidateView = new CandidateView(this);
    		   	candidateView = appContext.candidateView;
    		   	candidateView.setService(this);
	       }
	       return null;
	    }

	@Override
	public View onCreateInputView() {
    	refreshSuggestions();

    	AppContext appContext = (AppContext)getApplicationContext();

		KeyboardThemeHelper.createKeyboardContainer(this, this);

		candidateView = appContext.candidateView;
		keyboardView = appContext.keyboardView;
		keyboardView.setOnKeyboardActionListener(this);
		keyboardView.setKeyboard(qwertyKeyboard);
		appContext.mainService = this;
		emojiView = AppContext.rootLayout;

		return AppContext.rootLayout;
	}
	
	@Override
	public void onCurrentInputMethodSubtypeChanged(InputMethodSubtype subtype) {
		keyboardView.setSubtypeOnSpaceKey(subtype);
	}

	@Override
	public void onDisplayCompletions(CompletionInfo[] completions) {
		if (completionsEnabled) {
           this.completions = completions;
           if (completions == null) {
               updateSuggestions(null, false, false);
           } else {
               List<Word> list = new ArrayList<Word>();
               for (int i = 0; i < completions.length; i++) {
                   CompletionInfo ci = completions[i];
                   Word data = new Word();
                   data.unicodeWord = ci.getText().toString();
          			if (ci != null) {
          				list.add(data);
          			}
               }
               suggestions = list;
               updateSuggestions(list, true, true);
           }
       }
	}
	
	/**
	 * Resets the buffer and the candidates, hides the candidates area and returns currentKeyboard
	 * to qwerty, so the next editor starts clean.
	 */
	@Override public void onFinishInput() {
        super.onFinishInput();
		composingText.setLength(0);
	    refreshSuggestions();
	    setCandidatesViewShown(false);
	    currentKeyboard = qwertyKeyboard;
	    if (keyboardView != null) {
	    	keyboardView.reset();
	    }
    }
	
	@Override 
	public void onInitializeInterface() {
		if (qwertyKeyboard != null) {
            int displayWidth = getMaxWidth();
            if (displayWidth == maxWidth) return;
            maxWidth = displayWidth;
        }

		symbolsKeyboard = new KeyboardLayout(this, R.xml.symbols);
		nativeKeyboard = new KeyboardLayout(this, R.xml.native_qwerty);
		symbolsShiftKeyboard = new KeyboardLayout(this, R.xml.symbols_shift);
		symbolsShift2Keyboard = new KeyboardLayout(this, R.xml.symbols_shift2);
		numberKeyboard = new KeyboardLayout(this, R.xml.number);
		emailKeyboard = new KeyboardLayout(this, R.xml.email_qwerty);
		qwertyEngKeyboard = new KeyboardLayout(this, R.xml.qwerty_eng);
		qwertyKeyboard = new KeyboardLayout(this, R.xml.qwerty);
		urlKeyboard = new KeyboardLayout(this, R.xml.url_qwerty);
		currentKeyboard = qwertyKeyboard;
			popupWindow = new PopupWindow(this);
			popupWindow.setHeight(WindowManager.LayoutParams.WRAP_CONTENT);
			popupWindow.setWidth(WindowManager.LayoutParams.WRAP_CONTENT);
	}
	
	@Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
    	
        switch (keyCode) {
	        case KeyEvent.KEYCODE_BACK:
	            if (event.getRepeatCount() == 0 && keyboardView != null ) {
	            	if (keyboardView.isPopupShowing()) {
						closeInput();
		                return super.onKeyDown(keyCode, event);
	            	}
	                closeInput();
			return super.onKeyDown(keyCode, event);
		    } 
		    else {
		    	closeInput();
	           return super.onKeyDown(keyCode, event);
	        }
        case KeyEvent.KEYCODE_ENTER:
            super.onKeyDown(keyCode, event);
            // falls through
        default:
        	if(keyCode  == KeyEvent.KEYCODE_SPACE && (event.getMetaState() & KeyEvent.META_ALT_ON) != 0) {
	            InputConnection ic = getCurrentInputConnection();
	            if (ic != null) {
	                // Alt+Space types "ANDROID"
	                ic.clearMetaKeyStates(KeyEvent.META_ALT_ON);
	                sendKeyCode(KeyEvent.KEYCODE_A);
	                sendKeyCode(KeyEvent.KEYCODE_N);
	                sendKeyCode(KeyEvent.KEYCODE_D);
	                sendKeyCode(KeyEvent.KEYCODE_R);
	                sendKeyCode(KeyEvent.KEYCODE_O);
	                sendKeyCode(KeyEvent.KEYCODE_I);
	                sendKeyCode(KeyEvent.KEYCODE_D);
	            	return true;
	            }
        	}
            if(predictive) {
        		if(handleCharKey(keyCode, event)) {
        	                return true;
                        }
                }
            break;
        // Although placed after default, this case is still chosen for KEYCODE_DEL: with a
        // buffered word it deletes from the buffer; otherwise the framework handles the key.
        case KeyEvent.KEYCODE_DEL:
        	if(composingText.length() > 0){
        		onKey(Keyboard.KEYCODE_DELETE, null);
        		return true;
        	}
        	break;
        }
        return super.onKeyDown(keyCode, event);
	}

	@Override public boolean onKeyUp(int keyCode, KeyEvent event) {
		// Meta releases are tracked only in predictive mode, the same mode in which handleCharKey
		// records the presses.
		if(predictive) {
			metaState = MetaKeyKeyListener.handleKeyUp(metaState, keyCode, event);
		}
		return super.onKeyUp(keyCode, event);
	}
	
	@Override 
    public void onStartInput(EditorInfo attribute, boolean restarting) {
          super.onStartInput(attribute, restarting);
          try {
			// A failed reload is printed so that it cannot stop input from starting.
			dictionaryLoader.reload();
		  } catch (Exception e) {
		  	e.printStackTrace();
		  }
          SharedPreferences sharedPreferences = PreferenceManager.getDefaultSharedPreferences(this);
		  boolean show = sharedPreferences.getBoolean("key_preview", false);
		  if(keyboardView != null) {
				keyboardView.setPreviewEnabled(show);
		  }
          composingText.setLength(0);
          refreshSuggestions();
          if (!restarting) {
              metaState = 0;
          }
          predictive = false;
          completionsEnabled = false;
          completions = null;
          directMode = false;
          
          switch (attribute.inputType & InputType.TYPE_MASK_CLASS) {
          case InputType.TYPE_NULL:
               // No text type: characters are committed directly
               directMode = true;
               updateShiftState(attribute);
               break;

          case InputType.TYPE_CLASS_NUMBER:
          case InputType.TYPE_CLASS_PHONE:
               // Number and phone fields share the numeric layout.
               currentKeyboard = numberKeyboard;
               break;

          case InputType.TYPE_CLASS_DATETIME:
               // Date and time fields open on symbols with qwerty saved, so code -3333 returns to
               // letters.
               currentKeyboard = symbolsKeyboard;
               savedKeyboard = qwertyKeyboard;
               break;

          case InputType.TYPE_CLASS_TEXT:
               // Chooses qwerty or the English layout from the prediction preference before the
               // variation checks below can replace it.
               updatePredictionKeyboard(-100);
              predictive = true;
               // We now look for a few special variations of text that will
               // modify our behavior.
               int variation = attribute.inputType & InputType.TYPE_MASK_VARIATION;
               if (variation == InputType.TYPE_TEXT_VARIATION_PASSWORD ||
                      variation == InputType.TYPE_TEXT_VARIATION_VISIBLE_PASSWORD) {
                   // Do not display predictions / what the user is typing
                   // when they are entering a password
					currentKeyboard = emailKeyboard;
                   predictive = false;
              }
               
              if (variation == InputType.TYPE_TEXT_VARIATION_URI)  {
					currentKeyboard = urlKeyboard;
					 predictive = false;
              }
               
               if (variation == InputType.TYPE_TEXT_VARIATION_EMAIL_ADDRESS
                      || variation == InputType.TYPE_TEXT_VARIATION_FILTER) {
                   currentKeyboard = emailKeyboard;
                   predictive = false;
               }

               if ((attribute.inputType & InputType.TYPE_TEXT_FLAG_AUTO_COMPLETE) != 0) {
                   predictive = false;
                   currentKeyboard = emailKeyboard;
                   // Completions are enabled only in fullscreen mode, where onDisplayCompletions
                   // then feeds the candidate list.
                   completionsEnabled = isFullscreenMode();
               }

               updateShiftState(attribute);
               break;

          default:
        	   	currentKeyboard = qwertyKeyboard;
                updateShiftState(attribute);
        }
        // Must follow the switch so the chosen layout is the one loaded with the editor's
        // imeOptions; currentKeyboard is dereferenced, so the layouts must already exist.
        currentKeyboard.load(getResources(), attribute.imeOptions);
        refreshSuggestions();
        ConnectionHelper.attach(getCurrentInputConnection());
    }
	
	@Override public void onStartInputView(EditorInfo attribute, boolean restarting) {
		super.onStartInputView(attribute, restarting);
		// Installs the layout onStartInput selected.
		switchKeyboard(currentKeyboard);

		AppContext appContext = (AppContext) getApplicationContext();

		// Every activity tracked by the application context is finished before the list is
		// cleared.
		for (Activity a : appContext.activities) {
			a.finish();
		}
		appContext.activities.clear();

		// When both ad objects exist, the rewarded ad is initialized for the current activity;
		// otherwise DummyActivity is started in a new task.
		if(appContext.bannerAd != null && appContext.interstitialAd != null) {
			appContext.initRewardedAd(appContext.currentActivity);
		}else {
			Intent intent = new Intent(this, DummyActivity.class);
			intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
			startActivity(intent);
		}

		KeyboardThemeHelper.applyTheme(this, AppContext.rootLayout, keyboardView);
		if (emojiView != null) {
			KeyboardThemeHelper.hideAdIfLoaded(emojiView, this);
		}
		if(candidateView != null) {
			candidateView.setVisibility(View.VISIBLE);
		}

		// The current subtype is shown on the space key, matching
		// onCurrentInputMethodSubtypeChanged.
		InputMethodSubtype subtype = inputMethodManager.getCurrentInputMethodSubtype();
		keyboardView.setSubtypeOnSpaceKey(subtype);
		refreshSuggestions();

		LinearLayout emojiContainer = (LinearLayout) emojiView.findViewById(R.id.emoji_container);

	}

	@Override
	public void onUpdateSelection(int oldSelStart, int oldSelEnd, int newSelStart, int newSelEnd, int candidatesStart, int candidatesEnd) {
		super.onUpdateSelection(oldSelStart, oldSelEnd, newSelStart, newSelEnd, candidatesStart, candidatesEnd);
		if (composingText.length() > 0 && (newSelStart != candidatesEnd || newSelEnd != candidatesEnd)) {
			composingText.setLength(0);
			InputConnection ic = getCurrentInputConnection();
			if (ic != null) {
				ic.finishComposingText();
			}
		}
	}
}
