/*
 * Key-sound settings screen: a checkbox toggles sound and a seek bar from 0 to 100 sets the
 * volume. Both controls start from the AppSettings values. On change, each control updates the
 * static AppSettings field and writes through the shared SettingFragment.editor, committing at
 * once.
 */
package com.norroro.emojio.key.activity;

import settings.AppSettings;

import ads.AdManager;
import ads.AdSupportedActivity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.WindowManager;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.SeekBar;
import android.widget.TextView;

import com.norroro.emojio.key.R;

import app.screens.SettingFragment;

public class SoundSettingActivity extends Activity implements AdSupportedActivity {
    CheckBox soundCheckBox;
    SeekBar volumeSeekBar;

    private void onBackClicked(View view) {
        onBackPressed();
    }

    private void onTestClicked(View view) {
        startActivity(new Intent(this, KeyboardTestActivity.class));
    }

    /**
     * Requests a banner for this activity through the shared AdManager.
     */
    private void loadBannerAd() {
        AdManager.getInstance().forType(4).load(this, 1000);
    }

    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_sound_setting);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
        loadBannerAd();
        findViewById(R.id.back_button).setOnClickListener(view -> onBackClicked(view));
        ((TextView) findViewById(R.id.sub_heading)).setText("Sound Setting");
        findViewById(R.id.test).setOnClickListener(view -> SoundSettingActivity.this.onTestClicked(view));
        this.soundCheckBox = (CheckBox) findViewById(R.id.soundCheckbox);
        this.soundCheckBox.setChecked(AppSettings.soundEnabled);
        // The listener is attached after setChecked. The initial state therefore does not trigger
        // a preference write. Writes go through the static SettingFragment.editor, which must
        // already be set.
        this.soundCheckBox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            public void onCheckedChanged(CompoundButton compoundButton, boolean isChecked) {
                SettingFragment.editor.putBoolean("soundEnable", isChecked);
                SettingFragment.editor.commit();
                AppSettings.soundEnabled = isChecked;
            }
        });
        this.volumeSeekBar = (SeekBar) findViewById(R.id.volumeSeekBar);
        // A range of 0..100 lets progress be divided straight into a 0.0 to 1.0 level.
        this.volumeSeekBar.setMax(100);
        this.volumeSeekBar.setProgress(AppSettings.soundProgress);
        this.volumeSeekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            // Nothing is saved while dragging; only the position at release is stored.
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
            }

            public void onStartTrackingTouch(SeekBar seekBar) {
            }

            public void onStopTrackingTouch(SeekBar seekBar) {
                AppSettings.soundProgress = SoundSettingActivity.this.volumeSeekBar.getProgress();
                // Example: progress 35 gives a soundLevel of 0.35.
                AppSettings.soundLevel = ((float) AppSettings.soundProgress) / 100.0f;
                SettingFragment.editor.putInt("progress", AppSettings.soundProgress);
                SettingFragment.editor.putFloat("soundLevel", AppSettings.soundLevel);
                // commit writes synchronously, so both keys are stored before the handler returns.
                SettingFragment.editor.commit();
            }
        });
    }
}
