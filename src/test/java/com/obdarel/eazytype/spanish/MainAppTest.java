/*
 * Robolectric tests of the app's own screens and ad callbacks through AppContext: the settings tab
 * and its switches, the download-complete broadcast that brings MainActivity forward with
 * progress, and the interstitial and rewarded ad paths. Ad listeners are read from AppContext
 * fields by reflection and fired directly. drain empties the queue of started activities, so later
 * checks see only new starts.
 */
package com.obdarel.eazytype.spanish;

import android.app.DownloadManager;
import android.content.Intent;
import android.preference.PreferenceManager;
import android.view.View;
import android.widget.TextView;

import com.google.android.gms.ads.AdListener;
import com.obdarel.eazytype.ImeHost;
import com.obdarel.eazytype.spanish.free.DummyIntersitialActivity;
import com.obdarel.eazytype.spanish.free.MainActivity;
import com.obdarel.eazytype.spanish.free.R;
import com.obdarel.eazytype.util.AppContext;
import com.obdarel.eazytype.util.DefaultWords;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class MainAppTest {
    final AppContext app = (AppContext) RuntimeEnvironment.getApplication();

    void drain() {
        while (shadowOf(app).getNextStartedActivity() != null) ;
    }

    @Test
    public void settingTabSwitchesStoreKeyPreviewAndSound() {
        // With settingTab set to true, the activity opens on the settings panel instead of the
        // themes list.
        MainActivity main = Robolectric.buildActivity(MainActivity.class,
                new Intent(app, MainActivity.class).putExtra("settingTab", true)).setup().visible().get();
        assertEquals(View.VISIBLE, main.findViewById(R.id.settingsPanel).getVisibility());
        assertEquals(View.GONE, main.findViewById(R.id.themesContainer).getVisibility());
        main.findViewById(R.id.keyPreview).performClick();
        main.findViewById(R.id.keySound).performClick();
        assertTrue(PreferenceManager.getDefaultSharedPreferences(app).getBoolean("key_preview", false));
        // Sound is stored as an int, 1 for on and 0 for off, in the settings file.
        assertEquals(1, app.getSharedPreferences("settings", 0).getInt("SoundOn", 0));
        main.findViewById(R.id.keySound).performClick();
        // The default here is 1, so only a stored 0 passes.
        assertEquals(0, app.getSharedPreferences("settings", 0).getInt("SoundOn", 1));
    }

    @Test
    public void downloadBroadcastBringsMainForwardWithProgress() {
        ActivityController<MainActivity> main = Robolectric.buildActivity(MainActivity.class).setup().visible();
        drain();
        // Progress travels in the currentIndex and totalCount extras.
        app.sendBroadcast(new Intent(DownloadManager.ACTION_DOWNLOAD_COMPLETE)
                .putExtra("currentIndex", 3).putExtra("totalCount", 10));
        ShadowLooper.idleMainLooper();
        Intent started = shadowOf(app).getNextStartedActivity();
        assertEquals(MainActivity.class.getName(), started.getComponent().getClassName());
        // Reorder-to-front brings the running MainActivity back, so the intent arrives through
        // newIntent.
        assertTrue((started.getFlags() & Intent.FLAG_ACTIVITY_REORDER_TO_FRONT) != 0);
        main.newIntent(started);
        TextView status = (TextView) main.get().findViewById(R.id.downloadStatus);
        assertEquals(View.VISIBLE, status.getVisibility());
        assertEquals("Downloaded 3 of 10", status.getText().toString());
    }

    @Test
    public void interstitialOpensMainAndAdScreenRewardGivesTwentyAdFreeMinutes() {
        ((AdListener) ReflectionHelpers.getField(app, "interstitialListener")).onAdClosed();
        // Closing the interstitial starts two activities: first the ad screen, then MainActivity.
        Intent ad = shadowOf(app).getNextStartedActivity();
        assertEquals(MainActivity.class.getName(), shadowOf(app).getNextStartedActivity().getComponent().getClassName());
        DummyIntersitialActivity shown = Robolectric.buildActivity(DummyIntersitialActivity.class, ad).setup().get();
        // The ad screen adds itself to app.activities once it is created.
        assertTrue(app.activities.contains(shown));

        new ImeHost().startText();
        Object rewarded = ReflectionHelpers.getField(app, "rewardedAd");
        ((AdListener) ReflectionHelpers.getField(rewarded, "adListener")).onAdClosed();
        // One reward is 20 minutes, counted in whole minutes left.
        assertEquals(20, DefaultWords.getWordCount(app));
        assertEquals("20 minutes Ad free time Rewarded !", ShadowToast.getTextOfLatestToast());
        drain();
        // A keyboard started during ad-free time hides the ad layout and launches no ad activity.
        new ImeHost();
        assertEquals(View.GONE, app.contentLayout.getVisibility());
        assertNull(shadowOf(app).getNextStartedActivity());
    }
}
