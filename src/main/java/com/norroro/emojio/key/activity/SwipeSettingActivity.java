/*
 * Swipe-typing settings screen: a checkbox toggles swiping, and a dialog grid of colour circles
 * sets the swipe colour shown in a round preview. Both start from AppSettings. Each change updates
 * the static AppSettings field and writes through SettingFragment.editor with an immediate commit.
 * showColorPicker builds a new dialog on every click and closes it after a pick.
 */
package com.norroro.emojio.key.activity;

import app.layouts.ColorCircleAdapter;

import settings.AppSettings;

import ads.AdManager;
import ads.AdSupportedActivity;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.drawable.GradientDrawable;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.GridView;
import android.widget.TextView;

import com.norroro.emojio.key.R;

import app.screens.SettingFragment;

public class SwipeSettingActivity extends Activity implements AdSupportedActivity {
    CheckBox swipeCheckBox;
    View swipePreview;

    private void onBackClicked(View view) {
        onBackPressed();
    }

    private void onTestClicked(View view) {
        startActivity(new Intent(this, KeyboardTestActivity.class));
    }

    private void loadBannerAd() {
        AdManager.getInstance().forType(4).load(this, 1000);
    }

    public void showColorPicker() {
        // Colour ints stored as picked. Some values appear more than once, so those cells save the
        // same colour.
        int[] colors = {-14521120, -1092784, -1294214, -5552196, -12627531, -14575885, -10011977, -14273992, -8825528, -16611119, -16742021, -16757440, -13154481, -10453621, -16728876, -12434878, -10354454, -11922292, -6381922, -8825528, -2937041, -12756226, -12232092, -14983648, -37120, -10011977, -8708190, -16725933, -16540699, -720809, -769226, -16742021, -2818048, -16752540, -14606047, -16728155};
        GridView colorSelectorGrid = new GridView(getApplicationContext());
        colorSelectorGrid.setPadding(20, 20, 20, 20);
        colorSelectorGrid.setVerticalSpacing(20);
        colorSelectorGrid.setHorizontalSpacing(20);
        Dialog colorDialog = new Dialog(this);
        // Four columns, so the 36 colours fill nine rows.
        colorSelectorGrid.setNumColumns(4);
        colorSelectorGrid.setGravity(Gravity.CENTER);
        colorSelectorGrid.setColumnWidth(2);
        // The adapter receives the same array that the click handler indexes.
        colorSelectorGrid.setAdapter(new ColorCircleAdapter(getApplicationContext(), colors));
        colorSelectorGrid.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            public void onItemClick(AdapterView<?> adapterView, View view, int position, long id) {
                // position is used directly as an index into colors.
                AppSettings.swipeColorCode = colors[position];
                SettingFragment.editor.putInt("swipeColorCode", AppSettings.swipeColorCode);
                SettingFragment.editor.commit();
                // R.drawable.circle must be a shape drawable, or this cast throws.
                GradientDrawable shape = (GradientDrawable) SwipeSettingActivity.this.getResources().getDrawable(R.drawable.circle);
                // A stored -1 is drawn as -14521120, the first palette entry; any other value is
                // drawn as is.
                shape.setColor(AppSettings.swipeColorCode == -1 ? -14521120 : AppSettings.swipeColorCode);
                SwipeSettingActivity.this.swipePreview.setBackground(shape);
                // Closes the dialog after one pick, so each opening saves at most one colour.
                colorDialog.dismiss();
            }
        });
        colorDialog.setTitle("Choose swipe color");
        colorDialog.setContentView(colorSelectorGrid);
        colorDialog.show();
    }

    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_swipe_setting);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
        loadBannerAd();
        ((TextView) findViewById(R.id.sub_heading)).setText("Keypad Swipe");
        findViewById(R.id.back_button).setOnClickListener(view -> onBackClicked(view));
        findViewById(R.id.test).setOnClickListener(view -> SwipeSettingActivity.this.onTestClicked(view));
        this.swipeCheckBox = (CheckBox) findViewById(R.id.swipeCheckbox);
        this.swipeCheckBox.setChecked(AppSettings.swipeEnabled);
        this.swipePreview = findViewById(R.id.swipePreview);
        // Applies the same -1 fallback as the picker, so the preview on opening matches what a
        // pick would show.
        GradientDrawable shape = (GradientDrawable) getResources().getDrawable(R.drawable.circle);
        shape.setColor(AppSettings.swipeColorCode == -1 ? -14521120 : AppSettings.swipeColorCode);
        this.swipePreview.setBackground(shape);
        // Each click builds a fresh dialog through showColorPicker.
        findViewById(R.id.chooseColor).setOnClickListener(new View.OnClickListener() {
            public void onClick(View view) {
                SwipeSettingActivity.this.showColorPicker();
            }
        });
        // Attached after setChecked so the initial state does not write back to preferences. Uses
        // the static SettingFragment.editor, which must already be set.
        this.swipeCheckBox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            public void onCheckedChanged(CompoundButton compoundButton, boolean isChecked) {
                SettingFragment.editor.putBoolean("swipeEnable", isChecked);
                SettingFragment.editor.commit();
                AppSettings.swipeEnabled = isChecked;
            }
        });
    }
}
