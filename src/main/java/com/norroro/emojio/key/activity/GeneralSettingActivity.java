/*
 * Shows four keyboard toggles (caps, preview, vibration, suggestions) and keeps each one matched
 * to a static AppSettings flag and a preference key. onCreate makes sure the shared editor exists
 * and loads a native ad into the settings template. It then ticks the boxes from AppSettings and
 * only afterwards attaches the listeners. Each toggle commits its key and updates the matching
 * flag straight away.
 */
package com.norroro.emojio.key.activity;

import settings.AppSettings;

import ads.AdSupportedActivity;
import ads.AdManager;

import ads.AdHelper;

import com.google.android.ads.nativetemplates.NativeTemplateStyle;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.view.View;
import android.view.WindowManager;
import android.widget.TextView;

import com.google.android.ads.nativetemplates.TemplateView;
import com.norroro.emojio.key.R;

import app.screens.SettingFragment;

public class GeneralSettingActivity extends Activity implements AdSupportedActivity
{
    android.widget.CheckBox capsCheckBox,prevCheckBox,vibCheckBox,suggestionCheckBox;

    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.layout_general_setting);
        // The keyboard's toolbar can open this screen before the Setting tab has set the editor.
        if (SettingFragment.editor == null) SettingFragment.editor = getSharedPreferences(AppSettings.prefsName, MODE_PRIVATE).edit();
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);

        // The native ad is drawn with a white main background into the settingsNativeAd template,
        // and the tvSetAdTitle view is passed to AdHelper along with it.
        AdHelper.loadNativeAd(this, new NativeTemplateStyle.Builder().withMainBackgroundColor(new ColorDrawable(Color.WHITE)).build(), (TemplateView) this.findViewById(R.id.settingsNativeAd), (TextView) this.findViewById(R.id.tvSetAdTitle));
        showAd();

        this.capsCheckBox = (android.widget.CheckBox)findViewById(R.id.capsSettingCheckBox);
        this.prevCheckBox =(android.widget.CheckBox) findViewById(R.id.prevSettingCheckBox);
        this.vibCheckBox = (android.widget.CheckBox)findViewById(R.id.vibSettingCheckBox);
        this.suggestionCheckBox = (android.widget.CheckBox)findViewById(R.id.suggestionSettingCheckBox);

        // The boxes are ticked before any listener is attached, so restoring the saved state does
        // not write back to the preferences.
        this.vibCheckBox.setChecked(AppSettings.vibrationEnabled);
        this.prevCheckBox.setChecked(AppSettings.previewEnabled);
        this.capsCheckBox.setChecked(AppSettings.autoCaps);
        this.suggestionCheckBox.setChecked(AppSettings.suggestionsEnabled);

        ((TextView) this.findViewById(R.id.text_toolbar_heading)).setText("General Setting");
        // Opens KeyboardTestActivity, the same target as the test icon on the other settings
        // screens.
        this.findViewById(R.id.img_keyboard_test).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent=new Intent(GeneralSettingActivity.this,KeyboardTestActivity.class);
                startActivity(intent);
            }
        });
        this.findViewById(R.id.imgBack).setOnClickListener(this::goBack);
        // Each listener writes its preference key, commits synchronously, then updates the
        // AppSettings flag, so the in-memory and stored values match after every tap.
        this.capsCheckBox.setOnCheckedChangeListener(new android.widget.CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(android.widget.CompoundButton buttonView, boolean isChecked) {
                SettingFragment.editor.putBoolean("capsEnable", isChecked);
                SettingFragment.editor.commit();
                AppSettings.autoCaps=isChecked;
            }
        });
        this.vibCheckBox.setOnCheckedChangeListener(new android.widget.CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(android.widget.CompoundButton buttonView, boolean isChecked) {
                // The vibration toggle is stored under "vibEnable"; the other boxes use
                // "capsEnable", "prevEnable" and "suggestionEnable".
                SettingFragment.editor.putBoolean("vibEnable", isChecked);
                SettingFragment.editor.commit();
                AppSettings.vibrationEnabled=isChecked;
            }
        });
        this.prevCheckBox.setOnCheckedChangeListener(new android.widget.CompoundButton.OnCheckedChangeListener() {
            public void onCheckedChanged(android.widget.CompoundButton buttonView, boolean isChecked) {
                SettingFragment.editor.putBoolean("prevEnable", isChecked);
                SettingFragment.editor.commit();
                AppSettings.previewEnabled=isChecked;
            }
        });
        this.suggestionCheckBox.setOnCheckedChangeListener(new android.widget.CompoundButton.OnCheckedChangeListener() {
            public void onCheckedChanged(android.widget.CompoundButton buttonView, boolean isChecked) {
                SettingFragment.editor.putBoolean("suggestionEnable", isChecked);
                SettingFragment.editor.commit();
                AppSettings.suggestionsEnabled=isChecked;
            }
        });

    }

    private void goBack(View view) {
        super.onBackPressed();
    }

    private void showAd() {
        AdManager.getInstance().forPlacement(4).show(this, 1000);
    }

}
