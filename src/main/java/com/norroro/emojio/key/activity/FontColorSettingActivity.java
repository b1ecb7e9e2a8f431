/*
 * Lets the user pick the keyboard's text colour and hint colour in a colour-picker dialog, and
 * shows each current colour in a swatch. Tapping a row loads the current colour into pendingColor
 * and opens the picker. Its OK button overwrites pendingColor with the chosen colour and calls
 * saveColor, which updates the AppSettings field, the swatch and the shared SettingFragment.editor
 * preferences. The isTextColor flag, carried from the row click through the picker, decides which
 * of the two settings is written.
 */
package com.norroro.emojio.key.activity;

import settings.AppSettings;

import ads.AdSupportedActivity;
import ads.AdManager;

import colorpicker.ColorPickerDialog;
import colorpicker.ColorPickerDialog.ColorSelectedListener;
import colorpicker.ColorPickerDialog.MultiColorListener;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.os.Bundle;
import android.view.View;
import android.view.WindowManager;
import android.widget.TextView;

import com.norroro.emojio.key.R;

import app.screens.SettingFragment;

public class FontColorSettingActivity extends Activity implements AdSupportedActivity
{
     View textColorView, hintColorView;
     int pendingColor; // selected color is temporary stored in this variable
     private final int defaultColor = Color.WHITE;

    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.layout_text_setting);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
        showAd();

        setupColorViews();
        ((TextView) this.findViewById(R.id.text_toolbar_heading)).setText("Font Setting");
        this.findViewById(R.id.imgBack).setOnClickListener(this::goBack);
        this.findViewById(R.id.img_keyboard_test).setOnClickListener(this::openKeyboardTest);
    }

    private void goBack(View view) {
        this.onBackPressed();
    }

    private void openKeyboardTest(View view) {
        Intent intent=new Intent(this,KeyboardTestActivity.class);
        startActivity(intent);
    }

    private void showAd() {
        AdManager.getInstance().forPlacement(4).show(this, 1000);
    }

    private void setupColorViews() {
        this.textColorView = findViewById(R.id.colorTextTv);
        this.hintColorView = findViewById(R.id.colorHintTv);

        // mutate() gives each swatch its own copy of the drawable's state, so tinting one does not
        // recolour other views that use bg_color_box. saveColor later casts this same background
        // without calling mutate again.
        this.textColorView.setBackgroundResource(R.drawable.bg_color_box);
        ((GradientDrawable) textColorView.getBackground().mutate()).setColor(AppSettings.textColorCode);
        hintColorView.setBackgroundResource(R.drawable.bg_color_box);
        ((GradientDrawable) hintColorView.getBackground().mutate()).setColor(AppSettings.hintColor);
        findViewById(R.id.layColorText).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // pendingColor starts as the stored colour; the picker's OK handler replaces it
                // before saveColor reads it.
                pendingColor = AppSettings.textColorCode;
                openColorPicker(false, true);
            }
        });
        findViewById(R.id.layColorHint).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                pendingColor = AppSettings.hintColor;
                openColorPicker(false, false);
            }
        });

    }


    /**
     * Applies pendingColor to one of the two settings and commits. Only the text-colour branch
     * also sets the isColorCodeChange flag; the hint branch writes just its colour code. The
     * GradientDrawable cast relies on the background set in setupColorViews.
     */
    public void saveColor(boolean isTextColor) {
        if (isTextColor) {
            AppSettings.textColorCode = this.pendingColor;
            SettingFragment.editor.putBoolean("isColorCodeChange",true);
            SettingFragment.editor.putInt("textColorCode", AppSettings.textColorCode);
            ((GradientDrawable) textColorView.getBackground()).setColor(AppSettings.textColorCode);
        } else {
            AppSettings.hintColor= this.pendingColor;
            ((GradientDrawable) hintColorView.getBackground()).setColor(AppSettings.hintColor);
            SettingFragment.editor.putInt("hintColorCode", AppSettings.hintColor);
        }
        SettingFragment.editor.commit();
    }

    public void openColorPicker(boolean isBackgroundColor, final boolean isTextColor) {
        // The picker always opens on white, whatever the current setting. A colour reaches
        // saveColor only through the OK button; selection changes and cancel do nothing.
        ColorPickerDialog.with(this).setTitle("Choose color").initialColor(Color.WHITE).wheelType(ColorPickerDialog.PickerTheme.FLOWER).density(12).setOnColorSelectedListener(new ColorSelectedListener() {
            @Override
            public void onColorSelected(int selectedColor) {
            }
        }).setPositiveButton("ok", new MultiColorListener() {
            @Override
            public void onClick(DialogInterface dialog, int selectedColor, Integer[] allColors) {
                // isTextColor is declared final so this anonymous listener can capture it and pass
                // it on to saveColor.
                pendingColor = selectedColor;
                saveColor(isTextColor);

                if (allColors != null) {
                    StringBuilder toastMsg = null;
                    for (Integer color : allColors) {
                        if (color != null) {
                            if (toastMsg == null) {
                                toastMsg = new StringBuilder("Color List:");
                            }
                            toastMsg.append("\r\n#" + Integer.toHexString(color).toUpperCase());
                        }
                    }
                }
            }
        }).setNegativeButton("cancel", new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int which) {
            }
        }).showColorEdit(true).setColorEditTextColor(getResources().getColor(android.R.color.holo_blue_bright)).build().show();
    }
}
