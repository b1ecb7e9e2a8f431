/*
 * Shows a preview of one theme from a bundled asset folder named by the launching intent, and
 * applies that theme when the apply view is tapped. Applying writes the choice both into static
 * AppSettings fields and into shared preferences through one editor that onCreate creates and
 * later steps reuse. When a custom photo or background color is active, a dialog asks the user
 * whether to keep it. Each onStart runs LoadAlbumsTask, which lists album covers on a background
 * thread and then shows four random ones in a grid; tapping a bundled album opens a new instance
 * of this screen. onCreate must run before onClick, because onClick reads the themes list and the
 * editor that onCreate sets up.
 */
package com.norroro.emojio.key.keyboard.activity;

import adapter.AlbumItem;
import adapter.ThemeAdapter;
import ads.AdHelper;
import app.background.ThemePickerFragment;
import app.layouts.TextItem;
import settings.AppSettings;
import com.google.android.ads.nativetemplates.NativeTemplateStyle;

import com.bumptech.glide.Glide;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.AsyncTask;
import android.os.Bundle;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.google.android.ads.nativetemplates.TemplateView;
import com.norroro.emojio.key.R;
import com.norroro.emojio.key.activity.HomeActivity;
import com.norroro.emojio.key.activity.KeyboardTestActivity;
import com.norroro.emojio.key.keyboard.common.CustomTextView;
import com.norroro.emojio.key.keyboard.views.SimpleGreenIME;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Random;

public class ThemeApplyActivity extends Activity implements View.OnClickListener {
    /**
     * onCreate sets this to the newest instance, and Glide uses it as the context that loads the
     * preview.
     */
    static Activity sActivity;
    String[] backgroundNames;
    /**
     * Decoded from keyboard_image.png in the files directory only when that file exists; otherwise
     * it stays null.
     */
    Bitmap keyboardBitmap = null;
    String folderName;
    /**
     * Comes from the intent with a default of 0. It is saved as theme_no and folderPosition, and
     * onClick uses it as themePosition to index keyColors.
     */
    int folderPosition;
    ImageView previewImage, appliedIcon;
    /**
     * onCreate fills this with the file names in the theme's asset folder. LoadAlbumsTask then
     * replaces it with the names in the "albums" asset folder, and the album click handler indexes
     * into that second list.
     */
    String[] folderNames;
    SharedPreferences prefs;
    String themeName;
    int themePosition;
    boolean onlineThemeSelected;

    boolean allSelected;
    /**
     * One editor is shared by onClick and the dialog callbacks, so puts pile up until a later
     * apply or commit writes them.
     */
    SharedPreferences.Editor editor;
    boolean photoSet;
    boolean staticTheme;
    /**
     * Holds TextItems whose text is an asset URL. Entry 0 is the previewed image and is also what
     * gets saved as selectedTheme.
     */
    ArrayList themes = new ArrayList();
    String imagePath = null;
    ThemeAdapter adapter;
    /**
     * Cleared in onStart and refilled by LoadAlbumsTask, with bundled asset albums placed before
     * albums on disk.
     */
    ArrayList albumItems = new ArrayList();

    private AdHelper adHelper;

    private void onBackButtonClick(View view) {
        onBackPressed();
    }

    private void onTestButtonClick(View view) {
        startActivity(new Intent(ThemeApplyActivity.this, KeyboardTestActivity.class));
    }

    @Override
    public void onClick(View view) {
        // If the theme is already marked as applied, only a toast is shown, and nothing is
        // written.
        if (appliedIcon.getVisibility() == View.VISIBLE) {
            LayoutInflater inflater = getLayoutInflater();
            View layout = inflater.inflate(2131558467, (ViewGroup) findViewById(2131362095));
            CustomTextView txtMessage = (CustomTextView) layout.findViewById(2131362704);
            txtMessage.setText("Theme Already Applied");
            Toast toast = new Toast(getApplicationContext());
            toast.setDuration(Toast.LENGTH_LONG);
            toast.setGravity(Gravity.BOTTOM, 0, 150);
            toast.setView(layout);
            toast.show();
            return;
        }
        // The success toast is shown before any setting is written.
        LayoutInflater inflater = getLayoutInflater();
        View layout = inflater.inflate(2131558467, (ViewGroup) findViewById(2131362095));
        CustomTextView txtMessage = (CustomTextView) layout.findViewById(2131362704);
        txtMessage.setText("Theme Apply Successfully");
        Toast toast = new Toast(getApplicationContext());
        toast.setDuration(Toast.LENGTH_LONG);
        toast.setGravity(Gravity.BOTTOM, 0, 150);
        toast.setView(layout);
        toast.show();
        ThemePickerFragment.dialogShown = false;

        AppSettings.isGifOn = false;
        AppSettings.isBgOn = false;
        AppSettings.colorCodeChanged = false;
        // The GIF and background-image modes are switched off in memory and in the editor, so the
        // theme's own look is used.
        editor.putBoolean("isGifOn", false);
        editor.putBoolean("isBgOn", false);

        appliedIcon.setVisibility(View.VISIBLE);

        allSelected = false;
        AppSettings.selectedAll = false;

        editor.putBoolean("isColorCodeChange", false);
        photoSet = false;

        AppSettings.staticTheme = staticTheme;

        editor.putInt("theme_no", folderPosition);
        editor.putBoolean("isSelectedAll", false);
        editor.putBoolean("staticTheme", staticTheme);
        editor.putString("selectedTheme", ((TextItem) themes.get(0)).text.replace("file:///android_asset/", ""));
        editor.putString("folderName", folderName);
        editor.putInt("folderPosition", folderPosition);
        editor.putBoolean("onlineThemeSelected", false);
        // Key transparency and top-background transparency are both set to fully opaque (255), in
        // the editor and in AppSettings.
        editor.putInt("KeyTrans", 255);
        AppSettings.keyTransparency = 255;
        editor.putInt("transparentTopbg", 255);
        AppSettings.transparentTopBg = 255;
        editor.putString("packName", getPackageName());
        AppSettings.onlineThemeSelected = false;
        // themePosition ends up equal to folderPosition. For example, folderPosition 2 gives
        // themePosition 2.
        themePosition = folderPosition;
        if (folderPosition == 0) {
            themePosition = 0;
        } else if (folderPosition == 1) {
            themePosition = 1;
        } else if (folderPosition == 2) {
            themePosition = 2;
        } else if (folderPosition == 3) {
            themePosition = 3;
        }
        // The length check protects the array index. If keyColors has 4 entries and themePosition
        // is 5, the text and hint colors keep their previous values.
        if (SimpleGreenIME.keyColors != null && SimpleGreenIME.keyColors.length > themePosition) {
            AppSettings.hintColor = SimpleGreenIME.keyColors[themePosition];
            AppSettings.textColorCode = SimpleGreenIME.keyColors[themePosition];
            editor.putInt("textColorCode", SimpleGreenIME.keyColors[themePosition]);
            editor.putInt("hintColorCode", SimpleGreenIME.keyColors[themePosition]);
        }
        // The theme is applied at once when it is static or when no custom photo or background
        // color is set. Otherwise the user is asked whether to drop the customisation.
        if (staticTheme || (!AppSettings.photoSet && !AppSettings.landscapePhotoSet && !AppSettings.isPortraitBgColorChange && !AppSettings.isLandscapeBgColorChange)) {
            // A static theme keeps the user's photo: the landscape photo is used if one is set,
            // otherwise the portrait photo, and with neither photo the background is reset. The
            // color-change flags are left as they are.
            if (staticTheme) {
                if (AppSettings.photoSet || AppSettings.landscapePhotoSet) {
                    if (!AppSettings.landscapePhotoSet) {
                        AppSettings.landscapePhotoSet = false;
                        AppSettings.applyPhotoBackground(getApplicationContext(), themePosition);
                    } else {
                        AppSettings.applyLandscapeBackground(getApplicationContext(), themePosition);
                    }
                } else {
                    AppSettings.resetBackground(getApplicationContext(), themePosition);
                }
            } else {
                // This path clears both background color-change flags in memory and in the editor
                // before the background is chosen.
                AppSettings.isPortraitBgColorChange = false;
                editor.putBoolean("ispotraitbgcolorchange", false);
                AppSettings.isLandscapeBgColorChange = false;
                editor.putBoolean("islandscapebgcolorchange", false);
                if (AppSettings.photoSet || AppSettings.landscapePhotoSet) {
                    if (!AppSettings.landscapePhotoSet) {
                        AppSettings.landscapePhotoSet = false;
                        editor.putBoolean("isLandScapePhotoSet", false);
                        AppSettings.applyPhotoBackground(getApplicationContext(), themePosition);
                    } else {
                        AppSettings.photoSet = false;
                        editor.putBoolean("isPhotoSet", false);
                        AppSettings.applyLandscapeBackground(getApplicationContext(), themePosition);
                    }
                } else {
                    AppSettings.resetBackground(getApplicationContext(), themePosition);
                    AppSettings.photoSet = false;
                    AppSettings.landscapePhotoSet = false;
                    editor.putBoolean("isPhotoSet", false);
                    editor.putBoolean("isLandScapePhotoSet", false);
                }
                // useApply picks the asynchronous apply over the blocking commit. The same choice
                // is repeated wherever the editor is flushed.
                if (AppSettings.useApply) {
                    editor.apply();
                } else {
                    editor.commit();
                }
            }
        } else {
            // The dialog belongs to this screen, not to the static sActivity, which onCreate sets
            // to the most recently created instance of this screen.
            AlertDialog.Builder builder = new AlertDialog.Builder(ThemeApplyActivity.this);
            builder.setCancelable(false);
            builder.setMessage(2131951616);
            builder.setPositiveButton("Yes", new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    // "Yes" drops every custom photo and background color and resets the
                    // background to the theme's own.
                    AppSettings.resetBackground(getApplicationContext(), themePosition);
                    AppSettings.photoSet = false;
                    AppSettings.landscapePhotoSet = false;
                    editor.putBoolean("isPhotoSet", false);
                    editor.putBoolean("isLandScapePhotoSet", false);
                    AppSettings.isPortraitBgColorChange = false;
                    editor.putBoolean("ispotraitbgcolorchange", false);
                    AppSettings.isLandscapeBgColorChange = false;
                    editor.putBoolean("islandscapebgcolorchange", false);
                    // The dialog callbacks run after onClick has already flushed the editor at its
                    // end, so they must write their own changes.
                    if (AppSettings.useApply) {
                        editor.apply();
                    } else {
                        editor.commit();
                    }
                }
            });
            builder.setNegativeButton("No", new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    // "No" keeps the custom photo, preferring the landscape photo when one is set,
                    // and leaves the color-change flags unchanged.
                    if (AppSettings.photoSet || AppSettings.landscapePhotoSet) {
                        if (!AppSettings.landscapePhotoSet) {
                            AppSettings.landscapePhotoSet = false;
                            editor.putBoolean("isLandScapePhotoSet", false);
                            AppSettings.applyPhotoBackground(getApplicationContext(), themePosition);
                        } else {
                            AppSettings.photoSet = false;
                            editor.putBoolean("isPhotoSet", false);
                            AppSettings.applyLandscapeBackground(getApplicationContext(), themePosition);
                        }
                    } else {
                        AppSettings.resetBackground(getApplicationContext(), themePosition);
                        AppSettings.photoSet = false;
                        AppSettings.landscapePhotoSet = false;
                        editor.putBoolean("isPhotoSet", false);
                        editor.putBoolean("isLandScapePhotoSet", false);
                    }
                    if (AppSettings.useApply) {
                        editor.apply();
                    } else {
                        editor.commit();
                    }

                    // The ad is shown only after "No" and only when adHelper is set.
                    if (adHelper != null) {
                        adHelper.showAd();
                    }
                }
            });
            builder.show();

        }
        // tmpPos and selectedPosition are recorded on every path that reaches this point,
        // including when the dialog has not been answered yet.
        editor.putInt("tmpPos", themePosition);
        AppSettings.selectedPosition = folderPosition;
        if (AppSettings.useApply) {
            editor.apply();
        } else {
            editor.commit();
        }

        // An ad is shown after applying, and logAfterAd runs as its completion callback.
        AdHelper.AdInitializer.showAd(this, () -> {
            logAfterAd();
        });

    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Keeps the display awake while the preview is shown.
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        setContentView(2131558620);
        // Ads are initialised before the native ad is loaded at the end of onCreate.
        AdHelper.AdInitializer.initialize(this);
        sActivity = this;
        findViewById(2131361796).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                onBackButtonClick(view);
            }
        });
        findViewById(2131362251).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                onTestButtonClick(view);
            }
        });
        // Preferences are read through HomeActivity.instance, so that activity must already exist
        // when this screen is created.
        prefs = HomeActivity.instance.getSharedPreferences(AppSettings.prefsName, MODE_PRIVATE);
        editor = prefs.edit();
        allSelected = prefs.getBoolean("isSelectedAll", false);
        String savedFolderName = prefs.getString("folderName", "0beauty_girl");
        // The folderName extra is required. For example, "0beauty_girl.jpg" becomes the asset
        // folder "0beauty_girl".
        folderName = getIntent().getStringExtra("folderName").replace(".jpg", "");
        staticTheme = getIntent().getBooleanExtra("staticTheme", false);
        // The saved select-all flag counts only when this screen shows the same folder that was
        // saved.
        if (allSelected && !folderName.equals(savedFolderName)) {
            allSelected = false;
        }
        folderPosition = getIntent().getIntExtra("folderPosition", 0);
        try {
            folderNames = listAssets(folderName);
            backgroundNames = listAssets("background");
        } catch (IOException e) {
            e.printStackTrace();
        }
        File file = new File(getFilesDir().getAbsolutePath() + "/keyboard_image.png");
        // Builds one asset URL for each file in the theme folder, keeping the order that the asset
        // listing returns.
        for (int i = 0; i < folderNames.length; i++) {
            TextItem textItem = new TextItem();
            textItem.text = "file:///android_asset/" + folderName + "/" + folderNames[i];
            themes.add(textItem);
        }
        String selectedTheme = "file:///android_asset/" + prefs.getString("selectedTheme", "0beauty_girl/beauty_girl 1.jpg");

        if (file.exists()) {
            imagePath = getFilesDir().getAbsolutePath() + "/keyboard_image.png";
            Log.d("pathhhhh..//",imagePath);
            BitmapFactory.Options options = new BitmapFactory.Options();
            options.inPreferredConfig = Bitmap.Config.ARGB_8888;
            this.keyboardBitmap = BitmapFactory.decodeFile(this.imagePath, options);
        }
        appliedIcon  = findViewById(2131362256);
        previewImage  = findViewById(2131362255);
        findViewById(2131361793).setOnClickListener(this);
        // The applied mark is shown when the saved theme equals this folder's first image.
        if (selectedTheme.equals(((TextItem) this.themes.get(0)).text)) {
            appliedIcon.setVisibility(View.VISIBLE);
        } else {
            appliedIcon.setVisibility(View.GONE);
        }


        // The preview shows the first image of the folder.
        Glide.with(sActivity).load(((TextItem) themes.get(0)).text).into(previewImage);
        findViewById(2131361946).setOnClickListener(new View.OnClickListener() {
            @Override
            public  void onClick(View view) {
                ThemeApplyActivity.this.onCloseClick(view);
            }
        });

        // The native ad template gets a white main background before it is loaded into its views.
        NativeTemplateStyle templateStyle = new NativeTemplateStyle.Builder().withMainBackgroundColor(new ColorDrawable(Color.WHITE)).build();
        AdHelper.loadNativeAd(this, templateStyle,
                (TemplateView) findViewById(2131362387), (TextView) findViewById(2131362415));
    }

    private void onCloseClick(View view) {
        onBackPressed();
    }

    /**
     * Static so it can serve as the ad callback without using the activity's state.
     */
    private static void logAfterAd() {
        Log.d("ThemeApplyActivity", "Customize your keyboard background for free!");
    }

    /**
     * Returns the entry names directly inside the given assets directory.
     */
    private String[] listAssets(String dir) throws IOException {
        return getAssets().list(dir);
    }


    @Override
    public void onDestroy() {
        super.onDestroy();

    }

    /**
     * Runs each time the screen becomes visible. It clears albumItems so entries are not doubled,
     * and works out themeName, which marks the current theme in the adapter.
     */
    @Override
    public void onStart() {
        if (albumItems != null) {
            albumItems.clear();
        }

        if (prefs != null) {
            themeName = prefs.getString("selectedTheme", "0beauty_girl");
            onlineThemeSelected = prefs.getBoolean("onlineThemeSelected", false);
            if (onlineThemeSelected) {
                themeName = prefs.getString("packName", HomeActivity.instance.getPackageName());
            } else {
                themeName = "file:///android_asset/albums/" + prefs.getString("folderName", "0beauty_girl") + ".jpg";
            }
            AppSettings.staticTheme = prefs.getBoolean("staticTheme", false);
        }

        // useApply runs the task on the thread pool; otherwise it uses AsyncTask's default
        // executor.
        if (AppSettings.useApply) {
            new LoadAlbumsTask().executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, new String[0]);
        } else {
            new LoadAlbumsTask().execute(new String[0]);
        }


        super.onStart();
    }

    /**
     * Static accessor that lets the inner task reach the private listAssets method.
     */
    static String[] listAssetsOf(ThemeApplyActivity activity, String dir) throws IOException {
        return activity.listAssets(dir);
    }

    private class LoadAlbumsTask extends AsyncTask {
        private LoadAlbumsTask() {
        }

        /**
         * For each subdirectory X of albumsDirPath, this builds the path dir/X/X.jpg without
         * checking that the file exists.
         */
        private ArrayList listFolderImages() {
            ArrayList listFiles = new ArrayList();
            File dir = new File(AppSettings.albumsDirPath);
            if (dir.exists() && dir.isDirectory()) {
                for (File file : dir.listFiles()) {
                    if (file.isDirectory()) {
                        listFiles.add(dir.getAbsolutePath() + "/" + file.getName() + "/" + file.getName() + ".jpg");
                    }
                }
            }
            return listFiles;
        }

        /**
         * Counts the subdirectories so that loadAlbums builds the disk list only when there is at
         * least one.
         */
        public int countFolders() {
            int count = 0;
            File dir = new File(AppSettings.albumsDirPath);
            if (dir.exists() && dir.isDirectory()) {
                for (File file : dir.listFiles()) {
                    if (file.isDirectory()) {
                        count++;
                    }
                }
            }
            return count;
        }

        /**
         * Runs on a background thread. It overwrites folderNames with the bundled album names,
         * appends to the shared albumItems list, and returns that same list.
         */
        public ArrayList loadAlbums(String... params) {
            HomeActivity.instance.getPackageName();
            try {
                folderNames = listAssetsOf(ThemeApplyActivity.this, "albums");
            } catch (IOException e) {
                e.printStackTrace();
            }
            for (int i = 0; i < folderNames.length; i++) {
                albumItems.add(new AlbumItem("file:///android_asset/albums/" + folderNames[i], true));
            }
            if (countFolders() > 0) {
                ArrayList listFiles = listFolderImages();
                for (int i = 0; i < listFiles.size(); i++) {
                    albumItems.add(new AlbumItem((String) listFiles.get(i), false));
                }
            }
            return albumItems;
        }

        public void showAlbums(ArrayList albums) {
            // For a static theme, the adapter receives "Static Selected" instead of the album URL
            // worked out in onStart.
            if (AppSettings.staticTheme) {
                themeName = "Static Selected";
            }
            final ArrayList randomAlbums = new ArrayList();

            // Makes four independent draws, so an album can appear more than once. With three
            // albums, the grid still gets four items.
            for (int i = 0; i < 4; i++) {
                int randomIndex = new Random().nextInt(albumItems.size());
                randomAlbums.add((AlbumItem) albumItems.get(randomIndex));
            }
            adapter = new ThemeAdapter(ThemeApplyActivity.this, randomAlbums, themeName, new ThemeAdapter.OnItemClickListener() {
                @Override
                public void onItemClick(int position) {
                    // Only albums bundled in the assets open a new theme screen
                    if (((AlbumItem) randomAlbums.get(position)).fromAssets) {
                        // Asset albums lead albumItems, so their index there is also their index
                        // in folderNames.
                        int albumIndex = albumItems.indexOf(randomAlbums.get(position));
                        Intent intent = new Intent(ThemeApplyActivity.this, ThemeApplyActivity.class);
                        intent.putExtra("folderName", folderNames[albumIndex]);
                        intent.putExtra("folderPosition", albumIndex);
                        startActivity(intent);
                    }

                }
            });
            // Four columns, so the four picks fill one row.
            RecyclerView albumList = findViewById(R.id.album_list);
            albumList.setLayoutManager(new GridLayoutManager(ThemeApplyActivity.this, 4));
            albumList.setAdapter(adapter);

            super.onPostExecute(albums);


        }

        @Override
        public Object doInBackground(Object[] params) {
            return loadAlbums((String[]) params);
        }

        @Override
        public void onPostExecute(Object result) {
            // Runs on the UI thread with the list that loadAlbums returned, then builds the grid.
            showAlbums((ArrayList) result);
        }

        @Override
        public void onPreExecute() {
            super.onPreExecute();
        }


    }

}
