/*
 * Runs the main screen: a four-page pager with a tab strip for keyboard, wallpapers, notepad and
 * settings, plus the setup of shared state that the other screens read from AppSettings. onCreate
 * works in a fixed order: it fills the language tables, picks storage paths, stages first-run
 * preferences, loads settings and screen size, starts background tasks that copy dictionary assets
 * and refill the shared word list, then builds the toolbar, pager and tabs, and last asks for
 * ad-consent status. Each resume checks whether an input method from this package is enabled and
 * is the default, and opens a setup screen if not. A non-OK result from that screen finishes this
 * activity.
 */
package com.norroro.emojio.key.activity;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Environment;
import android.provider.Settings;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.inputmethod.InputMethodInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.core.content.ContextCompat;
import androidx.fragment.app.FragmentPagerAdapter;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.viewpager.widget.ViewPager;

import com.google.ads.consent.ConsentForm;
import com.google.ads.consent.ConsentFormListener;
import com.google.ads.consent.ConsentInfoUpdateListener;
import com.google.ads.consent.ConsentInformation;
import com.google.ads.consent.ConsentStatus;
import com.google.android.material.tabs.TabLayout;
import com.norroro.emojio.key.R;
import com.norroro.emojio.key.keyboard.common.AppInitializer;
import com.norroro.emojio.key.keyboard.common.FancyFontData;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.net.MalformedURLException;
import java.net.URL;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Objects;

import org.json.JSONArray;

import config.ConfigLoader;
import app.screens.KeyboardFragment;
import app.screens.NotepadFragment;
import app.screens.SettingFragment;
import app.screens.WallpapersFragment;
import ads.AdManager;
import sdk.Constants;
import settings.AppSettings;
import settings.ListSerializer;
import tasks.DictionaryLoadTask;

/**
 * Holds one static reference to the live instance, and keeps one SharedPreferences editor for all
 * of onCreate, so staged writes from several steps go out together in one apply or commit.
 */
public class HomeActivity extends AppCompatActivity {

    /**
     * Set in onCreate and passed to AppSettings.onHomeResume on every resume; it keeps pointing at
     * the last created instance.
     */
    public static HomeActivity instance;
    /**
     * Taken from the launching intent's "fromKbd" boolean extra, and false when the extra is
     * absent.
     */
    public static boolean fromKeyboard;
    /**
     * Points into external storage when it is mounted, and into the app's private files directory
     * otherwise.
     */
    public static File tempPhotoFile;
    /**
     * The file is "keyboard_image.png" under filesDirPath; LoadDictionaryTask checks whether it
     * exists before it regenerates the keyboard image and preview.
     */
    File keyboardImageFile;
    SharedPreferences prefs;
    /**
     * One editor shared by onCreate and saveEmojiSupport: puts only stage values until apply
     * (after the path setup) or commit (at the end of first-run setup) writes them.
     */
    SharedPreferences.Editor prefsEditor;

    private ConsentForm consentForm;

    public ViewPager viewPager;
    public TabPagerAdapter pagerAdapter;
    private TabLayout tabLayout;
    Toolbar toolbar;
    /**
     * The array order must match the order in which setupViewPager adds fragments, because pager
     * positions index this array directly for titles and tab labels.
     */
    public String[] tabTitles = {"Keyboard", "Wallpapers", "Notepad", "Setting"};
    /**
     * Updated by the pager's page listener, so it follows swipes as well as tab taps.
     */
    public int currentTab = 0;
    public boolean isDefaultInputMethod;
    public boolean isInputMethodEnabled;
    /**
     * Pairs the setup screen started in onResume with the check in onActivityResult; results
     * carrying any other request code pass straight to the superclass.
     */
    private final int requestCode = 123;

    private final String logTag = "MainPage";

    /**
     * Keeps fragments and titles in two parallel lists, so the same position gives a page and its
     * label; addFragment is the only writer and appends to both, which keeps them the same length.
     */
    static class TabPagerAdapter extends FragmentPagerAdapter {
        private final List fragments = new ArrayList<>();
        private final List titles = new ArrayList<>();

        public TabPagerAdapter(FragmentManager fm) {
            super(fm);

        }

        @Override
        public int getCount() {
            // The page count comes from the fragment list alone, which holds because titles grow
            // in step with it.
            return fragments.size();
        }

        @Override
        public CharSequence getPageTitle(int position) {
            // The lists are raw, so each element is cast on the way out; passing anything but
            // Strings as titles would fail here at run time.
            return (CharSequence) titles.get(position);
        }

        @Override
        public Fragment getItem(int position) {
            return (Fragment) fragments.get(position);
        }

        public void addFragment(Fragment fragment, String title) {
            fragments.add(fragment);
            titles.add(title);
        }

    }

    /**
     * Must run after tabLayout.setupWithViewPager, because getTabAt returns tabs only once the
     * pager has created them; each tab's default view is replaced by an inflated tab_item holding
     * an icon and a label from tabTitles.
     */
    private void setupTabViews() {
        View keyboardLayout = LayoutInflater.from(this).inflate(R.layout.tab_item, null);
        TextView keyboardLabel = keyboardLayout.findViewById(R.id.tab_text);
        keyboardLabel.setText(tabTitles[0]);
        ImageView keyboardIcon = keyboardLayout.findViewById(R.id.tab_icon);
        keyboardIcon.setImageResource(R.drawable.ico_homekeyboard);
        Objects.requireNonNull(tabLayout.getTabAt(0)).setCustomView(keyboardLayout);

        View notepadLayout = LayoutInflater.from(this).inflate(R.layout.tab_item, null);
        TextView notepadLabel = notepadLayout.findViewById(R.id.tab_text);
        notepadLabel.setText(tabTitles[2]);
        ImageView notepadIcon = notepadLayout.findViewById(R.id.tab_icon);
        notepadIcon.setImageResource(R.drawable.ico_home_notepad);
        // Tabs 2 and 3 are dereferenced without requireNonNull; with four pages added in
        // setupViewPager, all four tab indices exist.
        tabLayout.getTabAt(2).setCustomView(notepadLayout);

        View settingLayout = LayoutInflater.from(this).inflate(R.layout.tab_item, null);
        TextView settingLabel = settingLayout.findViewById(R.id.tab_text);
        settingLabel.setText(tabTitles[3]);
        ImageView settingIcon = settingLayout.findViewById(R.id.tab_icon);
        settingIcon.setImageResource(R.drawable.ico_homesetting);
        tabLayout.getTabAt(3).setCustomView(settingLayout);

        View wallpaperLayout = LayoutInflater.from(this).inflate(R.layout.tab_item, null);
        TextView wallpaperLabel = wallpaperLayout.findViewById(R.id.tab_text);
        wallpaperLabel.setText(tabTitles[1]);
        ImageView wallpaperIcon = wallpaperLayout.findViewById(R.id.tab_icon);
        wallpaperIcon.setImageResource(R.drawable.ico_homewallpapers);
        Objects.requireNonNull(tabLayout.getTabAt(1)).setCustomView(wallpaperLayout);
    }

    /**
     * Pages are added in tabTitles order (Keyboard, Wallpapers, Notepad, Setting), so page
     * position 0 to 3 lines up with the tab views built in setupTabViews.
     */
    private void setupViewPager(ViewPager viewPager) {
        this.pagerAdapter = new TabPagerAdapter(getSupportFragmentManager());

        KeyboardFragment keyboardFragment = new KeyboardFragment();
        this.pagerAdapter.addFragment(keyboardFragment, tabTitles[0]);

        WallpapersFragment wallpapersFragment = new WallpapersFragment();
        this.pagerAdapter.addFragment(wallpapersFragment, tabTitles[1]);

        NotepadFragment notepadFragment = new NotepadFragment();
        this.pagerAdapter.addFragment(notepadFragment, tabTitles[2]);

        SettingFragment settingFragment = new SettingFragment();
        this.pagerAdapter.addFragment(settingFragment, tabTitles[3]);

        viewPager.setAdapter(this.pagerAdapter);
        // With four pages the limit is 4, so every fragment stays alive instead of being destroyed
        // when it is swiped away from.
        viewPager.setOffscreenPageLimit(this.pagerAdapter.getCount());

        viewPager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {

            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
            }

            @Override
            public void onPageScrollStateChanged(int state) {
            }

            @Override
            public void onPageSelected(int position) {
                // Keeps currentTab and the toolbar title in step with the visible page;
                // tabTitles[position] holds because positions run 0 to 3, the same as the array.
                currentTab = position;
                setToolbarTitle(tabTitles[position]);
            }
        });
    }

    /**
     * Sets the global emoji flag and stages it under "emojisupport"; it does not write anything
     * itself, so the commit at the end of first-run setup is what saves it.
     */
    private void saveEmojiSupport() {
        TextView emojiTestView = new TextView(this.getApplicationContext());
        try {

            AppSettings.emojiSupport = true;
        } catch (Exception e) {
            AppSettings.emojiSupport = false;
        }
        prefsEditor.putBoolean("emojisupport", AppSettings.emojiSupport);
    }

    /**
     * The toolbar must become the support action bar before titles are set, since setToolbarTitle
     * goes through the activity title.
     */
    private void setupToolbar() {
        setSupportActionBar(toolbar);
        toolbar.setTitleTextAppearance(this, R.style.ToolbarTitle);
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // Goes back only when more than one fragment transaction is on the back stack, so
                // a press on the navigation icon with one or none does nothing.
                if (getSupportFragmentManager().getBackStackEntryCount() > 1) {
                    onBackPressed();
                }
            }
        });
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);
        this.setContentView(R.layout.activity_home);

        ConfigLoader.setEnabled(false);

        AdManager.initialize(this, "YOUR_SDK_APP_ID");
        AdManager.getInstance().requestPermission(false, Constants.defaultPermissions());

        instance = this;

        // Read before any setup, so code that runs later in onCreate can tell a launch from the
        // keyboard apart from a normal start.
        fromKeyboard = this.getIntent().getBooleanExtra("fromKbd", false);

        // Both language tables are rebuilt from scratch on every creation, before AppInitializer
        // and settings loading read them.
        populateLanguageCodes();
        populateLanguages();

        AppInitializer.init(this);

        AppSettings.useApply = true;
        // When external storage is mounted the photo folder goes under the app's external files
        // directory; if that throws (for example when getExternalFilesDir returns null), the
        // private files directory is used instead.
        if (Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState())) {
            tempPhotoFile = new File(Environment.getExternalStorageDirectory(), "temp_photo.jpeg");
            try {
                AppSettings.photoFolderPath = this.getExternalFilesDir(null).getAbsolutePath() + "/.MyPhotoKeyboardFolder/";
            } catch (Exception e) {
                AppSettings.photoFolderPath = this.getFilesDir().getAbsolutePath() + "/.MyPhotoKeyboardFolder/";
            }

        } else {
            tempPhotoFile = new File(this.getFilesDir(), "temp_photo.jpeg");
            AppSettings.photoFolderPath = this.getFilesDir().getAbsolutePath() + "/.MyPhotoKeyboardFolder/";
        }
        // The preferences must be opened after photoFolderPath is decided, because the first-run
        // branch below stores that path as "sdpath".
        prefs = this.getSharedPreferences(AppSettings.prefsName, Context.MODE_MULTI_PROCESS);
        prefsEditor = prefs.edit();

        try {
            File file = new File(AppSettings.photoFolderPath);
            if (!file.exists()) {
                file.mkdirs();
            }
        } catch (Exception e) {
            AppSettings.photoFolderPath = this.getFilesDir().getAbsolutePath() + "/.MyPhotoKeyboardFolder/";
            File file = new File(AppSettings.photoFolderPath);
            if (!file.exists()) {
                file.mkdirs();
            }
        }
        try {
            File file = new File(AppSettings.photoFolderPath);
            if (!file.exists()) {
                file.mkdirs();
            }
        } catch (Exception e) {
            AppSettings.photoFolderPath = this.getFilesDir().getAbsolutePath() + "/.MyPhotoKeyboardFolder/";
            File file = new File(AppSettings.photoFolderPath);
            if (!file.exists()) {
                file.mkdirs();
            }
        }

        // "isFirst" defaults to true, so on a fresh install the chosen path is staged; the flag is
        // cleared later in the first-run block.
        if (prefs.getBoolean("isFirst", true)) {
            prefsEditor.putString("sdpath", AppSettings.photoFolderPath);

        }
        instance = this;
        if (AppSettings.useApply) {
            // useApply was set to true just above, so this apply branch is the one taken
            // here.
            prefsEditor.apply();

        } else {
            prefsEditor.commit();

        }
        // Loads settings after the preferences are written, so a first-run "sdpath" is already in
        // place when they are read.
        AppSettings.loadSettings(this);
        DisplayMetrics metrics = new DisplayMetrics();
        getWindowManager().getDefaultDisplay().getMetrics(metrics);

        // The screen size in pixels is stored globally for other screens to read.
        AppSettings.screenWidth = metrics.widthPixels;
        AppSettings.screenHeight = metrics.heightPixels;
        AppSettings.filesDirPath = this.getFilesDir().getAbsolutePath();
        // An empty shared word list triggers loading the selected dictionary; filesDirPath must be
        // set just before this, since loadDictionary builds its file path from it.
        if (AppSettings.dictionaryWords.size() < 1) {
            loadDictionary();

        }

        keyboardImageFile = new File(AppSettings.filesDirPath + "/keyboard_image.png");
        File dictionariesFolder = new File(AppSettings.filesDirPath + "/dictionaries");

        if (!dictionariesFolder.exists()) {
            dictionariesFolder.mkdirs();
        }

        final File englishFile = new File(dictionariesFolder.getAbsolutePath() + "/English.txt");
        final File hindiFile = new File(dictionariesFolder.getAbsolutePath() + "/Hindi.txt");
        final File spanishFile = new File(dictionariesFolder.getAbsolutePath() + "/Spanish.txt");
        final File arabicFile = new File(dictionariesFolder.getAbsolutePath() + "/Arabic.txt");

        // The four language files are copied from assets only when English.txt is missing, so a
        // present English file stops the copying of all four, even when the others are absent.
        if (!englishFile.exists()) {
            if (AppSettings.useApply) {
                // With useApply set true earlier, this branch runs the copy on the thread pool
                // rather than the serial AsyncTask queue.
                new AsyncTask<Void, Void, Void>() {
                    @Override
                    protected Void doInBackground(Void... params) {
                        copyAssetToFile("english.txt", englishFile);
                        copyAssetToFile("hindi.txt", hindiFile);
                        copyAssetToFile("spanish.txt", spanishFile);
                        copyAssetToFile("arabic.txt", arabicFile);
                        return null;
                    }
                }.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
            } else {
                new AsyncTask<Void, Void, Void>() {
                    @Override
                    protected Void doInBackground(Void... params) {
                        copyAssetToFile("english.txt", englishFile);
                        copyAssetToFile("hindi.txt", hindiFile);
                        copyAssetToFile("spanish.txt", spanishFile);
                        copyAssetToFile("arabic.txt", arabicFile);
                        return null;
                    }
                }.execute();
            }
        }

        // dictionaryLoaded is a static flag, so a second creation in the same process skips this
        // task once a load has finished.
        if (!AppSettings.dictionaryLoaded) {
            LoadDictionaryTask loadDictionaryTask = new LoadDictionaryTask();
            if (AppSettings.useApply) {
                // The parameters go in as a String array; with the raw AsyncTask it becomes the
                // varargs array itself, so the String[] cast in doInBackground holds, whereas
                // passing "load" alone would build an Object array and the cast would fail.
                loadDictionaryTask.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, new String[]{"load"});
            } else {
                loadDictionaryTask.execute(new String[]{"load"});
            }
        }

        // FancyFontData must load before the first-run block, which serializes its lists into
        // preferences.
        FancyFontData.load();

        // First-run defaults: the font lists, theme choice, folder, package name, text colour and
        // emoji flag are staged, "isFirst" is set to false, and the commit makes them all persist
        // together.
        if (prefs.getBoolean("isFirst", true)) {

            try {
                // A serialization failure only prints a stack trace, and the remaining defaults
                // are still committed without "FancyList".
                prefsEditor.putString("FancyList", ListSerializer.serialize(FancyFontData.fancyList));
            } catch (IOException e) {
                e.printStackTrace();
            }
            try {
                prefsEditor.putString("FancyFontList", new JSONArray(FancyFontData.fancyFontList).toString());
            } catch (Exception e) {
                e.printStackTrace();
            }

            prefsEditor.putInt("theme_no", 0);
            prefsEditor.putBoolean("isSelectedAll", false);
            prefsEditor.putBoolean("staticTheme", false);
            prefsEditor.putString("selectedTheme", "0beauty_girl/beauty_girl 1.png");
            prefsEditor.putString("folderName", "0beauty_girl");
            prefsEditor.putInt("folderPosition", 0);
            prefsEditor.putString("packName", this.getPackageName());
            prefsEditor.putBoolean("isFirst", false);
            // White is stored as the initial text colour.
            prefsEditor.putInt("textColorCode", Color.WHITE);
            prefsEditor.putInt("tmpPos", 0);
            saveEmojiSupport();

            AppSettings.useApply = true;
            prefsEditor.commit();

        }

        toolbar = findViewById(R.id.toolbar);
        setupToolbar();
        setToolbarTitle(tabTitles[0]);
        // The pager and its adapter must exist before tabLayout.setupWithViewPager, which creates
        // one tab per adapter page and names it with getPageTitle.
        viewPager = findViewById(R.id.viewpager);
        setupViewPager(viewPager);
        tabLayout = findViewById(R.id.tabs);
        tabLayout.setupWithViewPager(viewPager);
        // The listener is added after setupWithViewPager, so the tab creation there does not call
        // highlightTab before the custom tab views exist.
        tabLayout.addOnTabSelectedListener(new TabLayout.OnTabSelectedListener() {
            @Override
            public void onTabReselected(TabLayout.Tab tab) {
            }

            @Override
            public void onTabSelected(TabLayout.Tab tab) {
                highlightTab(tab.getPosition());
            }

            @Override
            public void onTabUnselected(TabLayout.Tab tab) {
            }
        });
        // Custom tab views are installed before the first highlightTab call, which reads the icon
        // and label inside each custom view.
        setupTabViews();
        highlightTab(0);

        String[] testDeviceIds = new String[]{"\u00b2"};
        // The consent result arrives asynchronously in the listener; only the UNKNOWN case can
        // build and show a form.
        ConsentInformation consentInformation = ConsentInformation.getInstance(this);

        consentInformation.requestConsentInfoUpdate(testDeviceIds, new ConsentInfoUpdateListener() {
            @Override
            public void onConsentInfoUpdated(ConsentStatus consentStatus) {
                Log.d(logTag, "onConsentInfoUpdated");
                switch (consentStatus) {
                    case PERSONALIZED:
                        Log.d(logTag, "PERSONALIZED");
                        // A definite status is written back to ConsentInformation as it was
                        // received.
                        ConsentInformation.getInstance(HomeActivity.this).setConsentStatus(ConsentStatus.PERSONALIZED);
                        break;
                    case NON_PERSONALIZED:
                        Log.d(logTag, "NON_PERSONALIZED");
                        ConsentInformation.getInstance(HomeActivity.this).setConsentStatus(ConsentStatus.NON_PERSONALIZED);
                        break;
                    // For UNKNOWN, a form is built and loaded only when the request comes from the EEA or
                    // an unknown location.
                    // Otherwise the status is set to PERSONALIZED.
                    case UNKNOWN:
                        Log.d(logTag, "UNKNOWN");
                        if (ConsentInformation.getInstance(HomeActivity.this).isRequestLocationInEeaOrUnknown()) {
                            URL privacyUrl = null;
                            try {
                                privacyUrl = new URL(getString(R.string.privacy_link));
                            } catch (MalformedURLException e) {
                                e.printStackTrace();
                            }
                            // The form offers both personalized and non-personalized choices; it
                            // is loaded asynchronously, and onConsentFormLoaded shows it, so show
                            // never comes before load completes.
                            consentForm = new ConsentForm.Builder(HomeActivity.this, privacyUrl).withListener(new ConsentFormListener() {
                                @Override
                                public void onConsentFormClosed(ConsentStatus consentStatus, Boolean userPrefersAdFree) {
                                    Log.d(logTag, "onConsentFormClosed");
                                }

                                @Override
                                public void onConsentFormError(String errorDescription) {
                                    Log.d(logTag, "onConsentFormError");
                                    Log.d(logTag, errorDescription);
                                }

                                @Override
                                public void onConsentFormLoaded() {
                                    Log.d(logTag, "onConsentFormLoaded");
                                    showConsentForm();
                                }

                                @Override
                                public void onConsentFormOpened() {
                                    Log.d(logTag, "onConsentFormOpened");
                                }
                            }).withPersonalizedAdsOption().withNonPersonalizedAdsOption().build();
                            consentForm.load();
                        } else {
                            Log.d(logTag, "PERSONALIZED else");
                            ConsentInformation.getInstance(HomeActivity.this).setConsentStatus(ConsentStatus.PERSONALIZED);
                        }
                        break;
                }
            }

            @Override
            public void onFailedToUpdateConsentInfo(String errorDescription) {
                // A failed update only logs, and no consent status is set in that case.
                Log.d(logTag, "onFailedToUpdateConsentInfo");
                Log.d(logTag, errorDescription);
            }
        });
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {

        // The menu supplies the test-keyboard, share and rate items that onOptionsItemSelected
        // handles.
        getMenuInflater().inflate(R.menu.menu_main, menu);

        return true;
    }

    @Override
    public void onDestroy() {
        System.gc();
        super.onDestroy();
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {

        int id = item.getItemId();

        switch (id) {
            case R.id.test_kbd:
                Intent intent = new Intent(this, KeyboardTestActivity.class);
                startActivity(intent);
                return true;

            case R.id.share_app:
                // The shared text is the store details address built from this package's name,
                // after an introductory phrase.
                String shareText = "\n" + "https://play.google.com/store/apps/details?id=" + this.getPackageName();
                Intent shareIntent = new Intent(Intent.ACTION_SEND);
                shareIntent.setType("text/plain");
                shareIntent.putExtra(Intent.EXTRA_SUBJECT, "Share the app");
                shareIntent.putExtra(Intent.EXTRA_TEXT, "Try this amazing app: " + shareText);
                startActivity(Intent.createChooser(shareIntent, "Share the app via"));
                return true;

            case R.id.rate_my_app:
                showRateDialog();
                return true;

            default:
                // Ids not handled above go to the superclass, so the result still shows whether
                // the item was consumed.
                return super.onOptionsItemSelected(item);
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Only a non-OK result from the setup screen started with this request code finishes the
        // activity; for example, backing out of setup returns RESULT_CANCELED and the home screen
        // closes.
        if (requestCode == this.requestCode && resultCode != Activity.RESULT_OK) {
            finish();
        }
        super.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    public void onPause() {
        super.onPause();
    }

    @Override
    public void onResume() {
        super.onResume();
        // Each resume checks the status again, so enabling or disabling the keyboard in system
        // settings and coming back is noticed straight away.
        refreshInputMethodStatus();
        // Either missing condition is enough: an input method enabled but not the default still
        // opens the setup screen.
        if (!isDefaultInputMethod || !isInputMethodEnabled) {
            startActivityForResult(new Intent(getApplicationContext(), KeyboardSetupActivity.class), requestCode);
        }
        AppSettings.onHomeResume(instance);
    }

    @Override
    public void onStop() {
        super.onStop();
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
    }

    /** Through the activity's title, which the toolbar shows, so the start's onPostCreate keeps it. */
    public void setToolbarTitle(String title) {
        setTitle(title);
    }

    /**
     * Needs the custom views set by setupTabViews; every call updates all four tabs, giving the
     * selected one its selected icon, 4-pixel padding and accent colour, and the rest their plain
     * icon, 7-pixel padding and primary colour.
     */
    private void highlightTab(int position) {
        View tabView;
        ImageView tabIcon;
        TextView tabText;

        // Tab 1 (Keyboard)
        tabView = Objects.requireNonNull(tabLayout.getTabAt(0)).getCustomView();
        tabIcon = tabView.findViewById(R.id.tab_icon);
        tabText = tabView.findViewById(R.id.tab_text);
        if (position == 0) {
            tabIcon.setImageResource(R.drawable.ico_homekeyboard_selected);
            tabIcon.setPadding(4, 4, 4, 4);  // Adjust padding
            tabText.setTextColor(ContextCompat.getColor(this, R.color.homeTextColorAccent));
        } else {
            tabIcon.setPadding(7, 7, 7, 7);  // Adjust padding
            tabIcon.setImageResource(R.drawable.ico_homekeyboard_unselected);
            tabText.setTextColor(ContextCompat.getColor(this, R.color.colorPrimary));
        }

        // Tab 2 (Wallpaper)
        tabView = tabLayout.getTabAt(1).getCustomView();
        tabIcon = tabView.findViewById(R.id.tab_icon);
        tabText = tabView.findViewById(R.id.tab_text);
        if (position == 1) {
            tabIcon.setImageResource(R.drawable.ico_homewallpapers_selected);
            tabIcon.setPadding(4, 4, 4, 4);  // Adjust padding
            tabText.setTextColor(ContextCompat.getColor(this, R.color.homeTextColorAccent));
        } else {
            tabIcon.setImageResource(R.drawable.ico_homewallpapers);
            tabIcon.setPadding(7, 7, 7, 7);  // Adjust padding
            tabText.setTextColor(ContextCompat.getColor(this, R.color.colorPrimary));
        }

        // Tab 3 (Notepad)
        tabView = tabLayout.getTabAt(2).getCustomView();
        tabIcon = tabView.findViewById(R.id.tab_icon);
        tabText = tabView.findViewById(R.id.tab_text);
        if (position == 2) {
            tabIcon.setImageResource(R.drawable.ico_home_notepad_selected);
            tabIcon.setPadding(4, 4, 4, 4);  // Adjust padding
            tabText.setTextColor(ContextCompat.getColor(this, R.color.homeTextColorAccent));
        } else {
            tabIcon.setImageResource(R.drawable.ico_home_notepad_unselected);
            tabIcon.setPadding(7, 7, 7, 7);  // Adjust padding
            tabText.setTextColor(ContextCompat.getColor(this, R.color.colorPrimary));
        }

        // Tab 4 (Settings)
        tabView = Objects.requireNonNull(tabLayout.getTabAt(3)).getCustomView();
        tabIcon = tabView.findViewById(R.id.tab_icon);
        tabText = tabView.findViewById(R.id.tab_text);
        if (position == 3) {
            tabIcon.setImageResource(R.drawable.ico_homesetting_selected);
            tabIcon.setPadding(4, 4, 4, 4);  // Adjust padding
            tabText.setTextColor(ContextCompat.getColor(this, R.color.homeTextColorAccent));
        } else {
            tabIcon.setImageResource(R.drawable.ico_homesetting);
            tabIcon.setPadding(7, 7, 7, 7);  // Adjust padding
            tabText.setTextColor(ContextCompat.getColor(this, R.color.colorPrimary));
        }
    }

    @Override
    public void onWindowFocusChanged(boolean hasFocus) {
        super.onWindowFocusChanged(hasFocus);
    }

    /**
     * Trims the stored language name to a base file name: text before the first "(" is kept, or
     * else text before the first dot, so a name "Spanish(ES)" or "Spanish.txt" gives
     * "dictionaries/Spanish.txt" under filesDirPath.
     */
    private void loadDictionary() {
        try {
            String selectedDictionaryFileName = AppSettings.selectedLangName;
            if (selectedDictionaryFileName.contains("(")) {
                selectedDictionaryFileName = selectedDictionaryFileName.substring(0, selectedDictionaryFileName.indexOf("("));
            } else if (selectedDictionaryFileName.lastIndexOf(".") >= 0) {
                selectedDictionaryFileName = selectedDictionaryFileName.substring(0, selectedDictionaryFileName.indexOf("."));
            }

            File dictionaryFile = new File(AppSettings.filesDirPath + "/dictionaries/" + selectedDictionaryFileName + ".txt");
            // If the file is absent nothing is loaded and no error is shown, so the word list
            // stays as it was.
            if (dictionaryFile.exists()) {
                if (AppSettings.useApply) {
                    new DictionaryLoadTask(this.getApplicationContext()).executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, dictionaryFile);
                } else {
                    new DictionaryLoadTask(this.getApplicationContext()).execute(dictionaryFile);
                }
            }
        } catch (NumberFormatException ignore) {
        }
    }

    private void showRateDialog() {
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setTitle("Rate My App");
        builder.setMessage("Your 5-star rating means the world to us! Help us keep improving and bringing you the best experience on Google Play");

        // Both buttons use lambdas that forward to the helpers below, which take the dialog and
        // the index of the button that was clicked.
        builder.setPositiveButton("Rate Now", (dialog, which) -> openPlayStore(dialog, which));

        builder.setNegativeButton("Cancel", (dialog, which) -> dismissDialog(dialog, which));

        builder.show();
    }

    /**
     * Opens the store through the market scheme first; if no activity handles it, the same details
     * page is opened as a web address.
     */
    private void openPlayStore(DialogInterface dialog, int which) {
        Uri uri = Uri.parse("market://details?id=" + this.getPackageName());
        Intent goToMarket = new Intent(Intent.ACTION_VIEW, uri);

        try {
            startActivity(goToMarket);
        } catch (ActivityNotFoundException e) {
            Uri backupUri = Uri.parse("https://play.google.com/store/apps/details?id=" + this.getPackageName());
            startActivity(new Intent(Intent.ACTION_VIEW, backupUri));
        }
    }

    private static void dismissDialog(DialogInterface dialogInterface, int which) {
        dialogInterface.dismiss();
    }

    /**
     * consentForm is built only in the UNKNOWN consent path for requests from the EEA or an
     * unknown location, so this guards against showing before a form exists.
     */
    private void showConsentForm() {
        if (consentForm != null) {
            Log.d(logTag, "show ok");
            consentForm.show();
        }
    }

    /**
     * Builds an ordered list of display names for language choices; each name in it is also a key
     * in the map from populateLanguageCodes.
     */
    public static void populateLanguages() {
        AppSettings.languages = new ArrayList<>();
        AppSettings.languages.add("English");
        AppSettings.languages.add("Arabic");
        AppSettings.languages.add("Bulgarian");
        AppSettings.languages.add("Catalan");
        AppSettings.languages.add("Croatian");
        AppSettings.languages.add("Czech");
        AppSettings.languages.add("Danish");
        AppSettings.languages.add("Dutch");
        AppSettings.languages.add("French");
        AppSettings.languages.add("Finnish");
        AppSettings.languages.add("Georgian");
        AppSettings.languages.add("German");
        AppSettings.languages.add("Greek");
        AppSettings.languages.add("Hebrew");
        AppSettings.languages.add("Hindi");
        AppSettings.languages.add("Hungarian");
        AppSettings.languages.add("Indonesian");
        AppSettings.languages.add("Italian");
        AppSettings.languages.add("Japanese");
        AppSettings.languages.add("Korean");
        AppSettings.languages.add("Lithuanian");
        AppSettings.languages.add("Malay");
        AppSettings.languages.add("Norwegian");
        AppSettings.languages.add("Persian");
        AppSettings.languages.add("Polish");
        AppSettings.languages.add("Portuguese");
        AppSettings.languages.add("Romanian");
        AppSettings.languages.add("Russian");
        AppSettings.languages.add("Serbian");
        AppSettings.languages.add("Spanish");
        AppSettings.languages.add("Slovak");
        AppSettings.languages.add("Swedish");
        AppSettings.languages.add("Tagalog");
        AppSettings.languages.add("Thai");
        AppSettings.languages.add("Turkish");
        AppSettings.languages.add("Ukrainian");
        AppSettings.languages.add("Urdu");
        AppSettings.languages.add("Vietnamese");
        AppSettings.languages.add("Belarusian");
        AppSettings.languages.add("Estonian");
        AppSettings.languages.add("Icelandic");
        AppSettings.languages.add("Latvian");
    }

    /**
     * Maps each display name to its two-letter language code; the map is new on every call, so
     * earlier entries are dropped.
     */
    public static void populateLanguageCodes() {
        AppSettings.languageCodes = new HashMap<>();
        AppSettings.languageCodes.put("English", "en");
        AppSettings.languageCodes.put("Arabic", "ar");
        AppSettings.languageCodes.put("Bulgarian", "bg");
        AppSettings.languageCodes.put("Catalan", "ca");
        AppSettings.languageCodes.put("Croatian", "hr");
        AppSettings.languageCodes.put("Czech", "cs");
        AppSettings.languageCodes.put("Danish", "da");
        AppSettings.languageCodes.put("Dutch", "nl");
        AppSettings.languageCodes.put("French", "fr");
        AppSettings.languageCodes.put("Finnish", "fi");
        AppSettings.languageCodes.put("Georgian", "ka");
        AppSettings.languageCodes.put("German", "de");
        AppSettings.languageCodes.put("Greek", "el");
        AppSettings.languageCodes.put("Hebrew", "he");
        AppSettings.languageCodes.put("Hindi", "hi");
        AppSettings.languageCodes.put("Hungarian", "hu");
        AppSettings.languageCodes.put("Indonesian", "id");
        AppSettings.languageCodes.put("Italian", "it");
        AppSettings.languageCodes.put("Japanese", "ja");
        AppSettings.languageCodes.put("Korean", "ko");
        AppSettings.languageCodes.put("Lithuanian", "lt");
        AppSettings.languageCodes.put("Malay", "ms");
        AppSettings.languageCodes.put("Norwegian", "no");
        AppSettings.languageCodes.put("Persian", "fa");
        AppSettings.languageCodes.put("Polish", "pl");
        AppSettings.languageCodes.put("Portuguese", "pt");
        AppSettings.languageCodes.put("Romanian", "ro");
        AppSettings.languageCodes.put("Russian", "ru");
        AppSettings.languageCodes.put("Serbian", "sr");
        AppSettings.languageCodes.put("Spanish", "es");
        AppSettings.languageCodes.put("Slovak", "sk");
        AppSettings.languageCodes.put("Swedish", "sv");
        AppSettings.languageCodes.put("Tagalog", "tl");
        AppSettings.languageCodes.put("Thai", "th");
        AppSettings.languageCodes.put("Turkish", "tr");
        AppSettings.languageCodes.put("Ukrainian", "uk");
        AppSettings.languageCodes.put("Urdu", "ur");
        AppSettings.languageCodes.put("Vietnamese", "vi");
        AppSettings.languageCodes.put("Belarusian", "be");
        AppSettings.languageCodes.put("Estonian", "et");
        AppSettings.languageCodes.put("Icelandic", "is");
        AppSettings.languageCodes.put("Latvian", "lv");
    }

    /**
     * Runs first-run file preparation and the English word load on a background thread, then on
     * the UI thread marks the dictionary as loaded and loads the selected dictionary.
     */
    private class LoadDictionaryTask extends AsyncTask {
        private final String TAG = "load";

        private LoadDictionaryTask() {
        }

        @Override
        public void onPreExecute() {
        }

        @Override
        public Object doInBackground(Object[] input) {
            // The input array is accepted but never read; the work in loadWords is the same
            // whatever is passed.
            return loadWords((String[]) input);
        }

        @Override
        public void onProgressUpdate(Object[] result) {
            onLoadProgress((String[]) result);
        }

        @Override
        public void onPostExecute(Object result) {
            // loadWords returns the "load" tag, so the String cast here holds.
            onLoadFinished((String) result);
        }

        public String loadWords(String... params) {

            // The keyboard image and preview are generated at index 0 only when the image file is
            // missing, for example on a first run or after the app data is cleared.
            if (!keyboardImageFile.exists()) {
                AppSettings.saveKeyboardImage(HomeActivity.this.getApplicationContext(), 0);
                AppSettings.saveKeyboardPreview(HomeActivity.this.getApplicationContext(), 0);
            }

            copyEnglishDictionary();

            return TAG;
        }

        public void onLoadProgress(String... progress) {
        }

        public void onLoadFinished(String result) {
            // Runs on the UI thread after the background work, so the flag is set once the English
            // words are already in the shared list.
            AppSettings.dictionaryLoaded = true;
            // The English list was just read into the shared words; the chosen dictionary is loaded
            // again after it, so the refill cannot replace a choice made in the keyboard.
            loadDictionary();
        }
    }

    /**
     * Streams an asset into a file in 1024-byte chunks until read returns -1; it runs on a
     * background thread, so failures post their toast through runOnUiThread.
     */
    public void copyAssetToFile(String assetName, File outputFile) {
        try {
            InputStream input = this.getAssets().open(assetName);
            FileOutputStream output = new FileOutputStream(outputFile);
            try {
                byte[] buffer = new byte[1024];
                while (true) {
                    int read = input.read(buffer);
                    if (read == -1) {
                        // End of input leaves the method straight from inside the loop.
                        return;
                    }
                    output.write(buffer, 0, read);
                }
            } catch (IOException e) {
                runOnUiThread(() -> Toast.makeText(getApplicationContext(), "Failed To Copy English Dictionary", Toast.LENGTH_LONG).show());
            }
        } catch (IOException e) {
            runOnUiThread(() -> Toast.makeText(getApplicationContext(), "Failed To Copy English Dictionary", Toast.LENGTH_LONG).show());
        }
    }

    /**
     * Writes English.txt from assets only if it is not already on disk, then reads the asset again
     * line by line into the shared word list, replacing what the list held before.
     */
    public void copyEnglishDictionary() {
        try {
            InputStream dictionaryInputStream = this.getAssets().open("english.txt");
            File file = new File(AppSettings.filesDirPath + "/dictionaries/English.txt");
            if (!Objects.requireNonNull(file.getParentFile()).exists()) {
                file.getParentFile().mkdirs();
            }
            if (!file.exists()) {
                FileOutputStream outputStream = new FileOutputStream(file);
                byte[] buffer = new byte[1024];
                int length;
                while ((length = dictionaryInputStream.read(buffer)) != -1) {
                    outputStream.write(buffer, 0, length);
                }
                outputStream.flush();
                outputStream.close();
            }

            InputStream wordsInputStream = this.getAssets().open("english.txt");
            // The loaded flag is set and the list is cleared before reading, so an IOException
            // partway through leaves the flag true with a partly filled list; such errors are
            // swallowed with no message.
            AppSettings.dictionaryLoaded = true;
            AppSettings.dictionaryWords.clear();
            BufferedReader reader = new BufferedReader(new InputStreamReader(wordsInputStream));
            while (true) {
                String line = reader.readLine();
                if (line != null) {
                    AppSettings.dictionaryWords.add(line);
                } else {
                    reader.close();
                    wordsInputStream.close();
                    return;
                }
            }
        } catch (IOException e) {
        }
    }

    /**
     * Resets both flags, then walks the enabled input methods: any entry from this package sets
     * the enabled flag, and the entry whose id equals the secure default-input-method setting sets
     * the default flag by whether it belongs to this package.
     */
    public void refreshInputMethodStatus() {
        InputMethodManager imManager = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);

        List<InputMethodInfo> inputMethods = imManager.getEnabledInputMethodList();
        isInputMethodEnabled = false;
        isDefaultInputMethod = false;

        for (InputMethodInfo inputMethod : inputMethods) {
            if (inputMethod.getPackageName().equals(getPackageName())) {
                isInputMethodEnabled = true;
            }
            // If the default input method is missing from the enabled list, no entry matches and
            // the default flag stays false.
            if (inputMethod.getId().equals(Settings.Secure.getString(getContentResolver(), Settings.Secure.DEFAULT_INPUT_METHOD))) {
                isDefaultInputMethod = inputMethod.getPackageName().equals(getPackageName());
            }
        }
    }
}
