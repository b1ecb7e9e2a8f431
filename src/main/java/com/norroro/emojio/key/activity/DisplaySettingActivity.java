/*
 * Lets the user tune the keyboard height for portrait and landscape, and the suggestion text size,
 * with three seek bars. Each choice is written to a static AppSettings field and to the shared
 * SettingFragment.editor preferences. onCreate measures the display to get base heights, sets the
 * bars from AppSettings (filling unset heights with defaults) and attaches listeners that act only
 * when a bar is released. Both height bars use progressToLevel, which sorts 0–100 progress into
 * five steps; each step is a dp offset from the base height.
 */
package com.norroro.emojio.key.activity;

import settings.AppSettings;

import ads.AdSupportedActivity;
import ads.AdManager;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.view.Display;
import android.view.View;
import android.view.WindowManager;
import android.widget.SeekBar;
import android.widget.TextView;

import com.norroro.emojio.key.R;

import app.screens.SettingFragment;

public class DisplaySettingActivity extends Activity implements AdSupportedActivity
{
    SeekBar keyboardHeightBar,textSizeBar, keyboardHeightLandBar;
    /**
     * Base heights are worked out in onCreate from the display metrics and read later by the
     * height listeners; they stay zero until onCreate runs.
     */
    int  portraitHeight=0,  landscapeHeight=0,screenWidth = 0,  screenHeight = 0;

    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.layout_display_setting);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
        showAd();

        findViewById(R.id.imgBack).setOnClickListener(this::goBack);
        ((TextView) this.findViewById(R.id.text_toolbar_heading)).setText("Display Setting");
        this.findViewById(R.id.img_keyboard_test).setOnClickListener(this::openKeyboardTest);

        WindowManager windowManager = (WindowManager) getApplicationContext().getSystemService(Context.WINDOW_SERVICE);
        Display display = windowManager.getDefaultDisplay();
        DisplayMetrics outMetrics = new DisplayMetrics();
        display.getMetrics(outMetrics);
        // The portrait base is a third of the reported height and the landscape base is half the
        // reported width. On a 1080×2340 display that gives 780 px and 540 px.
        portraitHeight = outMetrics.heightPixels / 3;
        landscapeHeight = outMetrics.widthPixels / 2;
        screenWidth = outMetrics.widthPixels;
        screenHeight = outMetrics.heightPixels;

        keyboardHeightBar = (SeekBar) this.findViewById(R.id.keyboard_height_sb);
        keyboardHeightBar.setMax(100);
        // A value of -1 marks a height that was never set. It takes the base height and the bar is
        // placed at 25, which progressToLevel puts in level 1, the step that also gives the plain
        // base height, so bar and stored value agree.
        if (AppSettings.keyboardHeight == -1) {
            AppSettings.keyboardHeight = portraitHeight;
            keyboardHeightBar.setProgress(25);
        } else {
            keyboardHeightBar.setProgress(AppSettings.keyboardHeightProgress);
        }

        keyboardHeightLandBar = (SeekBar) this.findViewById(R.id.keyboard_height_land_sb);
        keyboardHeightLandBar.setMax(100);
        // Same defaults for landscape: progress 50 falls in level 2, the landscape step that
        // leaves landscapeHeight unchanged.
        if (AppSettings.keyboardHeightLand == -1) {
            AppSettings.keyboardHeightLand = landscapeHeight;
            keyboardHeightLandBar.setProgress(50);
        } else {
            keyboardHeightLandBar.setProgress(AppSettings.keyboardHeightLandProgress);
        }


        textSizeBar = (SeekBar) this.findViewById(R.id.text_size_sb);
        // The ten positions 0–9 stand for sizes 10–19. The stored size is progress + 10 and is
        // read back with % 10, so a size of 14 sets progress 4. The round trip holds only for
        // sizes from 10 to 19.
        textSizeBar.setMax(9);
        textSizeBar.setProgress(AppSettings.suggestionTextSize % 10);

        keyboardHeightBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {
                // Work happens only when the bar is released, so dragging writes nothing. The raw
                // progress is saved next to the computed height so the bar can be put back at the
                // same spot next time.
                int progress = keyboardHeightBar.getProgress();
                int level = progressToLevel(progress);
                // Portrait steps: level 0 is 20 dp below the base, level 1 is the base, and levels
                // 2–4 add 60, 110 and 160 dp. Example: progress 70 gives level 3, so 780 px plus
                // 110 dp converted through dpToPx.
                if (level == 0) {
                    AppSettings.keyboardHeight = portraitHeight - AppSettings.dpToPx(getApplicationContext(),20);
                } else if (level == 1) {
                    AppSettings.keyboardHeight = portraitHeight;
                } else if (level == 2) {
                    AppSettings.keyboardHeight = portraitHeight + AppSettings.dpToPx(getApplicationContext(),60);
                } else if (level == 3) {
                    AppSettings.keyboardHeight = portraitHeight + AppSettings.dpToPx(getApplicationContext(),110);
                }
                else if (level == 4) {
                    AppSettings.keyboardHeight = portraitHeight + AppSettings.dpToPx(getApplicationContext(),160);
                } else {
                    AppSettings.keyboardHeight = portraitHeight;
                }
                AppSettings.keyboardHeightProgress = progress;
                SettingFragment.editor.putInt("keyboardHeight", AppSettings.keyboardHeight);
                SettingFragment.editor.putInt("progressDefault", progress);
                // commit() writes the preferences synchronously before returning, so the new
                // height is stored by the time the listener ends.
                SettingFragment.editor.commit();
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {
            }

            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
            }
        });


        keyboardHeightLandBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {
                int progress = keyboardHeightLandBar.getProgress();
                int level = progressToLevel(progress);
                // Landscape uses smaller steps around its base: −20, −10, 0, +20 and +40 dp, so
                // level 2 here is the unchanged base.
                if (level == 0) {
                    AppSettings.keyboardHeightLand =landscapeHeight - AppSettings.dpToPx(getApplicationContext(),20);
                } else if (level == 1) {
                    AppSettings.keyboardHeightLand = landscapeHeight - AppSettings.dpToPx(getApplicationContext(),10);
                } else if (level == 2) {
                    AppSettings.keyboardHeightLand = landscapeHeight  ;
                } else if (level == 3) {
                    AppSettings.keyboardHeightLand = landscapeHeight + AppSettings.dpToPx(getApplicationContext(),20);
                }
                else if (level == 4) {
                    AppSettings.keyboardHeightLand = landscapeHeight + AppSettings.dpToPx(getApplicationContext(),40);
                } else {
                    AppSettings.keyboardHeightLand = landscapeHeight;
                }

                // Landscape progress is kept under its own key, so the two height bars restore
                // independently of each other.
                AppSettings.keyboardHeightLandProgress = progress;
                SettingFragment.editor.putInt("keyboardHeightLand", AppSettings.keyboardHeightLand);
                SettingFragment.editor.putInt("progressDefaultLand", progress);
                SettingFragment.editor.commit();
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {
            }

            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
            }
        });

        textSizeBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {
                int progressCount = textSizeBar.getProgress();
                // This is the inverse of the % 10 read in onCreate: progress 0–9 becomes size
                // 10–19, for example progress 4 gives 14.
                AppSettings.suggestionTextSize = progressCount + 10;
                SettingFragment.editor.putInt("suggetiontextsize", AppSettings.suggestionTextSize);
                SettingFragment.editor.commit();
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {
            }

            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
            }
        });
    }

    private void goBack(View view) {
        onBackPressed();
    }

    private void openKeyboardTest(View view) {
        Intent intent=new Intent(this,KeyboardTestActivity.class);
        startActivity(intent);
    }

    private void showAd() {
        // Placement 4 and the 1000 argument go straight to the shared AdManager singleton; the
        // other settings screens make the same call.
        AdManager.getInstance().forPlacement(4).show(this, 1000);
    }

    // Maps seek bar progress (0-100) to one of five size steps.
    public int progressToLevel(int slider) {
        // Upper bounds are inclusive: 20 gives level 0, 21 gives 1 and 100 gives 4. Negative
        // values also land in level 0, and anything above 100 falls to the final else, which
        // returns 0 as well.
        if (slider <= 20) {
            return 0;
        } else if (slider <= 40) {
            return 1;
        } else if (slider <= 60) {
            return 2;
        } else if (slider <= 80) {
            return 3;
        } else if (slider <= 100) {
            return 4;
        } else {
            return 0;
        }
    }
}
