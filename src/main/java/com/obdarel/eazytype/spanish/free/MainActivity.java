/*
 * Switches between the themes container and the settings panel through showSettings, which both
 * tab buttons and incoming intents call. The themes fragment is looked up by its tag before a new
 * one is added. Each switch writes its preference as soon as it changes, and theme editor results
 * are forwarded to the fragment.
 */
package com.obdarel.eazytype.spanish.free;

import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.widget.CompoundButton;
import android.widget.TextView;

import com.obdarel.eazytype.spanish.fragments.ThemesFragment;

/**
 * Launcher: a themes tab and a settings tab with the key preview and key sound switches the
 * keyboard reads.
 */
public class MainActivity extends AppCompatActivity {

    ThemesFragment themesFragment;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);

        // After a recreation the fragment manager restores the fragment under its tag, so adding
        // one unconditionally would give a second copy.
        themesFragment = (ThemesFragment) getSupportFragmentManager().findFragmentByTag("themes");
        if (themesFragment == null) {
            themesFragment = new ThemesFragment();
            getSupportFragmentManager().beginTransaction().add(R.id.themesContainer, themesFragment, "themes").commit();
        }

        findViewById(R.id.themesTab).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showSettings(false);
            }
        });
        findViewById(R.id.settingsTab).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showSettings(true);
            }
        });

        final SharedPreferences defaultPrefs = PreferenceManager.getDefaultSharedPreferences(this);
        CompoundButton keyPreview = (CompoundButton) findViewById(R.id.keyPreview);
        // key_preview lives in the default preferences and is off until it is first set; apply
        // saves without blocking the click.
        keyPreview.setChecked(defaultPrefs.getBoolean("key_preview", false));
        keyPreview.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton button, boolean checked) {
                defaultPrefs.edit().putBoolean("key_preview", checked).apply();
            }
        });

        // EazyTypeMain plays key sounds while the int SoundOn is non-zero.
        final SharedPreferences settings = getSharedPreferences("settings", MODE_PRIVATE);
        CompoundButton keySound = (CompoundButton) findViewById(R.id.keySound);
        // Any non-zero stored value shows the switch as on, and the switch writes back 1 or 0.
        keySound.setChecked(settings.getInt("SoundOn", 0) != 0);
        keySound.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton button, boolean checked) {
                settings.edit().putInt("SoundOn", checked ? 1 : 0).apply();
            }
        });

        // The themes panel is the default, and handleIntent runs after it so that a settingTab
        // extra can still open the settings.
        showSettings(false);
        handleIntent(getIntent());
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // Keeps getIntent returning the newest intent rather than the one that first started the
        // activity.
        setIntent(intent);
        handleIntent(intent);
    }

    /**
     * settingTab opens the settings; DownloadCompleteReceiver's extras show the download progress.
     */
    void handleIntent(Intent intent) {
        if (intent.getBooleanExtra("settingTab", false))
            showSettings(true);
        if (intent.getBooleanExtra("fromReceiver", false)) {
            TextView status = (TextView) findViewById(R.id.downloadStatus);
            // Missing extras fall back to 0 for the current index and -1 for the total; nothing in
            // this class hides the status again.
            status.setText(getString(R.string.download_progress,
                    intent.getIntExtra("currentIndex", 0), intent.getIntExtra("totalCount", -1)));
            status.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Exactly one panel is visible, and the selected state of the matching tab follows it.
     */
    void showSettings(boolean settings) {
        findViewById(R.id.themesContainer).setVisibility(settings ? View.GONE : View.VISIBLE);
        findViewById(R.id.settingsPanel).setVisibility(settings ? View.VISIBLE : View.GONE);
        findViewById(R.id.themesTab).setSelected(!settings);
        findViewById(R.id.settingsTab).setSelected(settings);
    }

    /**
     * CustomThemeActivity is started from this activity for new (ThemesFragment) and edited
     * (ThemeItemView) themes, so its result is passed on to the list here.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Other request codes are ignored; onCreate always sets themesFragment before any result
        // can arrive.
        if (requestCode == ThemesFragment.REQUEST_NEW_THEME || requestCode == ThemesFragment.REQUEST_EDIT_THEME)
            themesFragment.onThemeResult(resultCode, data);
    }
}
