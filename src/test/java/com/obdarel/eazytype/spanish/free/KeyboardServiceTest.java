/*
 * Robolectric tests of the input method service through ImeHost. System-side binder interfaces are
 * replaced by recording proxies, so calls such as hideMySoftInput or sound effects land in the
 * calls list. The tests cover the prediction language key and its saved setting, key preview and
 * sounds, the settings key, hardware keys, fullscreen completions and swipes, cursor moves, the
 * rewarded ad path and the billing service connection.
 */
package com.obdarel.eazytype.spanish.free;

import android.app.Application;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.content.SharedPreferences;
import android.media.AudioManager;
import android.media.IAudioService;
import android.os.Bundle;
import android.os.SystemClock;
import android.preference.PreferenceManager;
import android.text.InputType;
import android.view.KeyCharacterMap;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.inputmethod.BaseInputConnection;
import android.view.inputmethod.CompletionInfo;
import android.view.inputmethod.EditorInfo;

import com.android.internal.inputmethod.IInputMethodPrivilegedOperations;
import com.android.internal.inputmethod.InputMethodPrivilegedOperations;
import com.android.vending.billing.IInAppBillingService;
import com.google.android.gms.ads.AdListener;
import com.obdarel.eazytype.ImeHost;
import com.obdarel.eazytype.common.KeyboardLayout;
import com.obdarel.eazytype.common.KeyboardView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

import java.lang.reflect.Proxy;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.CompletableFuture;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class KeyboardServiceTest {
    private final Application app = RuntimeEnvironment.getApplication();
    private final SharedPreferences settings = app.getSharedPreferences("settings", Context.MODE_PRIVATE);
    private final List<String> calls = new ArrayList<String>();

    /** The system's end of a binder interface: records each call (name:first int argument). */
    private <T> T recorder(Class<T> type) {
        // Methods declared by Object, such as equals or hashCode, are passed to the test instance,
        // so the proxy still behaves as an ordinary object.
        return type.cast(Proxy.newProxyInstance(type.getClassLoader(), new Class<?>[]{type}, (p, m, a) -> {
            if (m.getDeclaringClass() == Object.class) return m.invoke(this, a);
            // Each call is recorded as the method name, plus ":n" when the first argument is an
            // Integer n.
            calls.add(m.getName() + (a != null && a[0] instanceof Integer ? ":" + a[0] : ""));
            for (Object o : a == null ? new Object[0] : a) {
                // Any CompletableFuture argument is completed with null, so a caller waiting on it
                // gets an answer.
                if (o instanceof CompletableFuture) ((CompletableFuture<?>) o).complete(null);
            }
            // Boolean methods answer false; all other methods return null.
            return m.getReturnType() == boolean.class ? Boolean.FALSE : null;
        }));
    }

    /** ImeHost plus the IME operations the system gives a shown keyboard. */
    private ImeHost host() {
        ImeHost host = new ImeHost();
        // The service's privileged operations holder gets the recorder, so calls the service makes
        // to the system, such as hideMySoftInput, are recorded instead.
        InputMethodPrivilegedOperations ops = ReflectionHelpers.getField(host.service, "mPrivOps");
        ops.set(recorder(IInputMethodPrivilegedOperations.class));
        return host;
    }

    private static void key(ImeHost host, int keyCode, int meta) {
        // Sends a press and a release with the given meta state, then idles the looper so posted
        // work runs.
        host.service.onKeyDown(keyCode, new KeyEvent(0, 0, KeyEvent.ACTION_DOWN, keyCode, 0, meta));
        host.service.onKeyUp(keyCode, new KeyEvent(0, 0, KeyEvent.ACTION_UP, keyCode, 0, meta));
        ShadowLooper.idleMainLooper();
    }

    private static int composingStart(ImeHost host) {
        return BaseInputConnection.getComposingSpanStart(host.editText.getText());
    }

    private static boolean hasKey(ImeHost host, int code) {
        // Matches on each key's first code only.
        for (KeyboardLayout.KeyboardKey key : host.keyboardView().getKeyboard().getKeys()) {
            if (key.codes[0] == code) return true;
        }
        return false;
    }

    private static void fling(ImeHost host, float dx, float dy) {
        KeyboardView view = host.keyboardView();
        float x = view.getWidth() / 2f, y = view.getHeight() / 2f;
        long t = SystemClock.uptimeMillis();
        // Sends five events 10 ms apart, starting at the view's centre: a down, three moves and an
        // up, each a further quarter of (dx, dy). With dx 300, x moves by 75, 150, 225 and 300.
        for (int i = 0; i <= 4; i++) {
            int action = i == 0 ? MotionEvent.ACTION_DOWN : i == 4 ? MotionEvent.ACTION_UP : MotionEvent.ACTION_MOVE;
            MotionEvent e = MotionEvent.obtain(t, t + i * 10, action, x + dx * i / 4, y + dy * i / 4, 0);
            view.dispatchTouchEvent(e);
            e.recycle();
        }
        ShadowLooper.idleMainLooper();
    }

    @Test
    public void predictionKeySwitchesSpanishAndEnglishAndStoresIt() {
        ImeHost host = host().startText();
        // Code -100 turns Spanish prediction off and stores that in settings. The restarted layout
        // then has no ñ key, and typed letters are not composed, though candidates still appear.
        host.tap(-100);
        assertFalse(settings.getBoolean("spanish_prediction_on", true));
        assertFalse(hasKey(host, 'ñ'));
        host.startText();
        host.type("hi");
        assertEquals("hi", host.text());
        assertEquals(-1, composingStart(host));
        assertEquals("Hi", host.candidates().get(0));
        // Turning prediction back on stores true, brings ñ back and suggests Spanish words.
        host.tap(-100);
        assertTrue(settings.getBoolean("spanish_prediction_on", false));
        assertTrue(hasKey(host, 'ñ'));
        assertEquals("Hola", host.candidates().get(0));
    }

    @Test
    public void settingsKeyOpensMainActivityPreviewAndKeySounds() {
        // Key preview is read from the default preferences and SoundOn from the settings file.
        PreferenceManager.getDefaultSharedPreferences(app).edit().putBoolean("key_preview", true).commit();
        settings.edit().putInt("SoundOn", 1).commit();
        // AudioManager's static service is swapped for the recorder and restored in finally, so no
        // other test sees the recorder.
        IAudioService audio = ReflectionHelpers.getStaticField(AudioManager.class, "sService");
        ReflectionHelpers.setStaticField(AudioManager.class, "sService", recorder(IAudioService.class));
        try {
            ImeHost host = host().startText();
            // With preview on, pressing a key shows its popup and releasing it hides the popup.
            host.press('a');
            assertTrue(host.keyboardView().isPopupShowing());
            host.release('a');
            assertFalse(host.keyboardView().isPopupShowing());
            for (int code : new int[]{32, -5, -1, 10}) host.tap(code);
            // The recorded list holds one playSoundEffectVolume call per sound, tagged with the
            // effect id, in the order the sounds played.
            assertEquals(Arrays.asList("playSoundEffectVolume:" + AudioManager.FX_KEYPRESS_STANDARD,
                    "playSoundEffectVolume:" + AudioManager.FX_KEYPRESS_SPACEBAR,
                    "playSoundEffectVolume:" + AudioManager.FX_KEYPRESS_DELETE,
                    "playSoundEffectVolume:" + AudioManager.FX_KEYPRESS_RETURN), calls);
            // Code -66 starts MainActivity with the settingTab extra.
            host.tap(-66);
            Intent intent = shadowOf(app).getNextStartedActivity();
            assertEquals(MainActivity.class.getName(), intent.getComponent().getClassName());
            assertTrue(intent.getBooleanExtra("settingTab", false));
        } finally {
            ReflectionHelpers.setStaticField(AudioManager.class, "sService", audio);
        }
    }

    @Test
    public void hardwareKeysComposeDeadAccentAltSpaceBackAndDelete() {
        ImeHost host = host().startText();
        key(host, KeyEvent.KEYCODE_M, 0);
        key(host, KeyEvent.KEYCODE_A, 0);
        key(host, KeyEvent.KEYCODE_M, 0);
        // This key event reports a combining acute accent, so the next A is composed as á.
        host.service.onKeyDown(KeyEvent.KEYCODE_APOSTROPHE, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_APOSTROPHE) {
            @Override
            public int getUnicodeChar(int metaState) {
                return KeyCharacterMap.COMBINING_ACCENT | '´';
            }
        });
        key(host, KeyEvent.KEYCODE_A, 0);
        assertEquals("mamá", host.text());
        assertEquals(0, composingStart(host));
        assertTrue(host.candidates().contains("mamá"));
        // Delete shortens the composing word. Back then finishes composing and asks the system to
        // hide the keyboard.
        key(host, KeyEvent.KEYCODE_DEL, 0);
        assertEquals("mam", host.text());
        assertEquals(0, composingStart(host));
        key(host, KeyEvent.KEYCODE_BACK, 0);
        assertEquals(-1, composingStart(host));
        assertEquals(Arrays.asList("hideMySoftInput"), calls);
        // Alt+Space appends "android" to the text.
        key(host, KeyEvent.KEYCODE_SPACE, KeyEvent.META_ALT_ON);
        assertEquals("mamandroid", host.text());
    }

    @Test
    public void fullscreenCompletionsAndSwipes() {
        ImeHost host = host();
        // Set before start, so the service treats the editor as fullscreen and shows the app's
        // completions in the strip.
        ReflectionHelpers.setField(host.service, "mIsFullscreen", true);
        host.start(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_FLAG_AUTO_COMPLETE, EditorInfo.IME_ACTION_NONE);
        host.service.onDisplayCompletions(new CompletionInfo[]{new CompletionInfo(1, 0, "hola"), new CompletionInfo(2, 1, "hora")});
        assertEquals(Arrays.asList("hola", "hora"), host.candidates());
        // A right swipe commits hola and a left swipe deletes one character, and neither reaches
        // the system; a downward swipe hides the keyboard.
        fling(host, 300, 0);
        assertEquals("hola", host.text());
        fling(host, -300, 0);
        assertEquals("hol", host.text());
        assertTrue(calls.isEmpty());
        fling(host, 0, 300);
        assertEquals(Arrays.asList("hideMySoftInput"), calls);
    }

    @Test
    public void movingCursorAwayFinishesComposing() {
        ImeHost host = host().startText();
        host.type("hol");
        // The arguments are the old selection, the new selection and the composing range. A caret
        // at 3 with composing from 0 to 3 keeps the composing span.
        host.service.onUpdateSelection(2, 2, 3, 3, 0, 3);
        assertEquals(0, composingStart(host));
        host.editText.setSelection(1);
        // With the caret moved to 1, composing ends and the next letter is inserted at the caret.
        host.service.onUpdateSelection(3, 3, 1, 1, 0, 3);
        assertEquals(-1, composingStart(host));
        host.type("a");
        assertEquals("haol", host.text());
    }

    /** A new input view as the host builds it; returns the activity it asked for, started. */
    private Intent freshInputViewStarts() {
        // Uses a separate service instance. The private initialize runs before onCreateInputView,
        // and any activity that gets started is set up as DummyActivity; the method returns null
        // when nothing was started.
        EazyTypeMain service = Robolectric.buildService(EazyTypeMain.class).create().get();
        ReflectionHelpers.callInstanceMethod(service, "initialize");
        service.onCreateInputView();
        Intent intent = shadowOf(app).getNextStartedActivity();
        if (intent != null) Robolectric.buildActivity(DummyActivity.class, intent).setup();
        return intent;
    }

    @Test
    public void rewardedAdHidesAdContainerAndStopsDummyActivity() {
        // Before any reward, building an input view starts DummyActivity and the ad container is
        // visible.
        assertEquals(DummyActivity.class.getName(), freshInputViewStarts().getComponent().getClassName());
        ImeHost host = host().startText();
        View ads = host.inputView.findViewById(R.id.ad_containerParent);
        assertEquals(View.VISIBLE, ads.getVisibility());
        ((AdListener) ReflectionHelpers.getField(app, "rewardedListener")).onAdClosed();
        // Closing the rewarded ad shows the reward toast. After that, restarting input hides the
        // ads, and a new input view starts no activity.
        assertEquals("20 minutes Ad free time Rewarded !", ShadowToast.getTextOfLatestToast());
        host.startText();
        assertEquals(View.GONE, ads.getVisibility());
        assertNull(freshInputViewStarts());
    }

    static class Billing extends IInAppBillingService.Stub {
        /**
         * Logs each getPurchases call as the API version, package, type and token, separated by
         * spaces.
         */
        final List<String> asked = new ArrayList<String>();

        @Override
        public Bundle getPurchases(int apiVersion, String packageName, String type, String token) {
            asked.add(apiVersion + " " + packageName + " " + type + " " + token);
            return super.getPurchases(apiVersion, packageName, type, token);
        }
    }

    @Test
    public void queryPurchasesAsksTheBoundBillingService() {
        Billing billing = new Billing();
        // The billing bind intent is answered with the Billing stub.
        shadowOf(app).setComponentNameAndServiceForBindServiceForIntent(
                new Intent("com.android.vending.billing.InAppBillingService.BIND").setPackage("com.android.vending"),
                new ComponentName("com.android.vending", "Billing"), billing);
        // Creating the host binds and, once connected, queries purchases once with version 3, type
        // inapp and a null token.
        ImeHost host = new ImeHost();
        assertTrue(host.service.billingConnected);
        assertEquals(Arrays.asList("3 " + app.getPackageName() + " inapp null"), billing.asked);
        ((ServiceConnection) ReflectionHelpers.getField(host.service, "serviceConnection")).onServiceDisconnected(null);
        // After the disconnect, queryPurchases makes no further call to the stub.
        assertFalse(host.service.billingConnected);
        host.service.queryPurchases();
        assertEquals(1, billing.asked.size());
    }
}
