/*
 * Lets the user crop the photo in DiyCustomActivity.tempPhotoFile to a fixed aspect ratio and
 * stores it as the portrait or landscape keyboard background, chosen by the "flg" intent extra.
 * onCreate fills in default keyboard heights and loads the photo. Pressing set_photo starts
 * SaveCroppedImageTask, which scales the crop and writes a PNG in the background, then on the UI
 * thread updates AppSettings and shared preferences, deletes the temp photo, reschedules the daily
 * photo notification and finishes with RESULT_OK. The shared editor is created in onCreate and
 * must exist before the task or scheduleNotification uses it.
 */
package com.norroro.emojio.key.keyboard.activity;

import settings.AppSettings;

import android.app.Activity;
import android.app.AlarmManager;
import android.app.PendingIntent;
import android.app.ProgressDialog;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.AsyncTask;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.Display;
import android.view.View;
import android.view.WindowManager;

import com.edmodo.cropper.CropImageView;
import com.norroro.emojio.key.R;
import com.norroro.emojio.key.keyboard.utils.ShowPhotoNotification;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.util.Calendar;

public class PhotoCropActivity extends Activity implements View.OnClickListener {
    SharedPreferences.Editor editor;
    CropImageView cropImageView;
    boolean isPortrait = true;

    /**
     * Cancelling first removes any alarm that uses the same service PendingIntent, so repeated
     * saves leave one daily alarm rather than several.
     */
    public void scheduleNotification() {
        Intent intent = new Intent(getApplicationContext(), ShowPhotoNotification.class);
        PendingIntent sender = PendingIntent.getService(getApplicationContext(), 0, intent, PendingIntent.FLAG_IMMUTABLE);

        AlarmManager alarmManager = (AlarmManager) getSystemService(ALARM_SERVICE);
        alarmManager.cancel(sender);

        Calendar calendar = Calendar.getInstance();
        calendar.setTimeInMillis(System.currentTimeMillis() + AppSettings.notificationDelay);
        // The save time is committed under "CurrentMiliSeconds" synchronously, separately from the
        // alarm time computed here.
        this.editor.putLong("CurrentMiliSeconds", System.currentTimeMillis());
        this.editor.commit();
        // The date comes from now plus notificationDelay, then the time of day is replaced by the
        // configured hour and minute values. From there the alarm repeats every
        // AlarmManager.INTERVAL_DAY.
        calendar.set(Calendar.HOUR_OF_DAY, AppSettings.notificationHour);
        calendar.set(Calendar.MINUTE, AppSettings.notificationMinute);
        calendar.set(Calendar.MINUTE, AppSettings.alarmMinute);

        alarmManager.setRepeating(AlarmManager.RTC_WAKEUP, calendar.getTimeInMillis(), AlarmManager.INTERVAL_DAY, sender);
    }

    /**
     * Holds the cropped bitmap handed in from onClick. The progress dialog shown in onPreExecute
     * is dismissed in onSaved.
     */
    class SaveCroppedImageTask extends AsyncTask<Void, Void, Void> {
        ProgressDialog dialog;
        Bitmap bitmap;

        public SaveCroppedImageTask(Bitmap bitmap) {
            this.bitmap = bitmap;
        }

        @Override
        protected Void doInBackground(Void... params) {
            return saveImages(params);
        }

        /**
         * Refreshes the screen size, then scales the crop to keyboard size and writes it as a
         * lossless PNG, replacing the previous portrait or landscape file in the app's private
         * files directory.
         */
        public Void saveImages(Void... params) {
            File portraitFile,landscapeFile;
            DisplayMetrics metrics = getResources().getDisplayMetrics();
            AppSettings.screenWidth = metrics.widthPixels;
            AppSettings.screenHeight = metrics.heightPixels;
            portraitFile = new File(getFilesDir().getAbsolutePath() + "/keyboard_image.png");
            landscapeFile = new File(getFilesDir().getAbsolutePath() + "/keyboard_image_land.png");
            try {
                Bitmap source = this.bitmap;
                if (isPortrait) {

                    try {
                        // The portrait target is full screen width by keyboardHeight. If scaling
                        // throws, the unscaled crop is written instead.
                        source = Bitmap.createScaledBitmap(source, AppSettings.screenWidth, AppSettings.keyboardHeight, false);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    source.compress(Bitmap.CompressFormat.PNG, 100, new FileOutputStream(portraitFile));
                } else {
                    try {
                        // Landscape uses screenHeight as the target width and keyboardHeightLand
                        // as the height; for example, a 1080 x 2340 measurement gives a
                        // 2340-pixel-wide image.
                        source = Bitmap.createScaledBitmap(source, AppSettings.screenHeight, AppSettings.keyboardHeightLand, false);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    source.compress(Bitmap.CompressFormat.PNG, 100, new FileOutputStream(landscapeFile));
                }
            } catch (FileNotFoundException e) {
                e.printStackTrace();
            }
            return null;
        }

        /**
         * Runs on the UI thread after the save. The orientation's photo flag is turned on and its
         * plain background color flag off, and GIF and background modes are switched off both in
         * memory and in preferences.
         */
        public void onSaved(Void result) {

            if (DiyCustomActivity.tempPhotoFile.exists()) {
                DiyCustomActivity.tempPhotoFile.delete();
            }
            if (isPortrait) {
                AppSettings.photoSet = true;
                editor.putBoolean("isPhotoSet", true);
                AppSettings.isPortraitBgColorChange = false;
                editor.putBoolean("ispotraitbgcolorchange", false);
            } else {
                AppSettings.landscapePhotoSet = true;
                editor.putBoolean("isLandScapePhotoSet", true);
                AppSettings.isLandscapeBgColorChange = false;
                editor.putBoolean("islandscapebgcolorchange", false);

            }
            AppSettings.isGifOn = false;
            AppSettings.isBgOn = false;
            editor.putBoolean("isGifOn", false);
            editor.putBoolean("isBgOn", false);
            // Preferences are written asynchronously with apply or synchronously with commit,
            // depending on AppSettings.useApply, the same flag onClick uses to pick the executor.
            if (AppSettings.useApply) {
                editor.apply();
            } else {
                editor.commit();
            }
            this.dialog.dismiss();
            scheduleNotification();
            setResult(Activity.RESULT_OK);
            finish();
        }

        @Override
        protected void onPostExecute(Void result) {
            onSaved(result);
            super.onPostExecute(result);
        }

        @Override
        protected void onPreExecute() {
            // The dialog cannot be cancelled, so the user stays on this screen until the save
            // finishes.
            this.dialog = new ProgressDialog(PhotoCropActivity.this);
            this.dialog.setMessage("Saving...");
            this.dialog.setCancelable(false);
            this.dialog.show();
            super.onPreExecute();
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {



        super.onCreate(savedInstanceState);
        // The screen stays on while cropping.
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        setContentView(R.layout.activity_photo_crop);
        this.editor = getSharedPreferences(AppSettings.prefsName, MODE_PRIVATE).edit();
        WindowManager windowManager = (WindowManager) getApplicationContext().getSystemService(WINDOW_SERVICE);
        Display display = windowManager.getDefaultDisplay();
        DisplayMetrics outMetrics = new DisplayMetrics();
        display.getMetrics(outMetrics);
        DisplayMetrics metrics = this.getResources().getDisplayMetrics();
        AppSettings.screenWidth = metrics.widthPixels;
        AppSettings.screenHeight = metrics.heightPixels;
        // A height of -1 means not yet set. The defaults are a third of the display height for
        // portrait and half the display width for landscape, e.g. 2340 / 3 = 780 and 1080 / 2 =
        // 540 on a 1080 x 2340 display.
        int portraitHeight = outMetrics.heightPixels / 3;
        int landscapeHeight = outMetrics.widthPixels / 2;
        if (AppSettings.keyboardHeight == -1) {
            AppSettings.keyboardHeight = portraitHeight;
        }
        if (AppSettings.keyboardHeightLand == -1) {
            AppSettings.keyboardHeightLand = landscapeHeight;
        }
        Log.e("====", "onCreate: " + DiyCustomActivity.tempPhotoFile.getAbsolutePath());

        Bitmap bitmap = BitmapFactory.decodeFile(DiyCustomActivity.tempPhotoFile.getAbsolutePath());
        findViewById(R.id.crop_back).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                onBackPressed();
            }
        });
        // The "flg" extra is set when the landscape image is being cropped
        boolean isLandscape = getIntent().getExtras().getBoolean("flg");
        if (isLandscape) {
            this.isPortrait = false;
        } else {
            this.isPortrait = true;
        }
        this.cropImageView = (CropImageView) findViewById(R.id.CropImageView);
        // The crop box keeps a fixed ratio: 10:7 in portrait and 10:4 in landscape.
        this.cropImageView.setFixedAspectRatio(true);
        if (this.isPortrait) {
            this.cropImageView.setAspectRatio(10, 7);
        } else {
            this.cropImageView.setAspectRatio(10, 4);
        }
        this.cropImageView.setImageBitmap(bitmap);
        findViewById(R.id.set_photo).setOnClickListener(this);
    }

    @Override
    public void onDestroy() {
        System.gc();
        super.onDestroy();
    }

    @Override
    public void onClick(View view) {
        if (view.getId() == R.id.set_photo) {
            // The crop is taken on the UI thread before the task starts. With useApply the task
            // runs on the shared thread pool, otherwise on AsyncTask's serial executor.
            AsyncTask saveCroppedImageTask = new SaveCroppedImageTask(this.cropImageView.getCroppedImage());
            if (AppSettings.useApply) {
                saveCroppedImageTask.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, new Void[0]);
            } else {
                saveCroppedImageTask.execute(new Void[0]);
            }
        }
    }
}
