/*
 * Holds the settings and shared state of the app and keyboard in static fields, backed by one
 * private SharedPreferences file, together with helpers for word suggestions, unit conversion,
 * image URIs and theme backgrounds. loadSettings copies every stored key back into its field,
 * using the field's current value as the default, so a field keeps its initializer value until
 * some code stores that key. The save methods each write one key through store, which uses apply
 * or commit depending on useApply. The suggestion lookups read dictionaryWords and userWords,
 * which other code fills (DictionaryLoadTask replaces dictionaryWords). Every theme-background
 * method ends in writeThemeBackground, which copies the first picture of an asset album into
 * files/keyboard_image.png, keyboard_image_land.png or both.
 */
package settings;

import android.Manifest;
import android.content.Context;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.content.res.Resources;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.provider.MediaStore;
import android.util.TypedValue;
import android.view.inputmethod.EditorInfo;
import android.widget.ListAdapter;
import android.widget.PopupWindow;
import android.widget.TextView;

import app.layouts.DictionaryListAdapter;
import app.layouts.SuggestionStripAdapter;

import org.json.JSONArray;
import org.json.JSONException;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.LinkedHashSet;
import java.util.Locale;
import java.util.Map;
import java.util.Set;
import java.util.Timer;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Settings and shared state of the app and the keyboard. All members are static; one
 * preferences file (prefsName) holds every stored value.
 */
public class AppSettings {

    /**
     * Name of the single preferences file. If it changes, loadSettings reads a different, possibly
     * empty, file, and every field falls back to whatever value it holds at that moment.
     */
    public static String prefsName = "photo_keyboard";
    /**
     * When false (the default), store uses commit, which writes before returning, so a read right
     * afterwards sees the value. When true, store uses apply, which returns at once and writes in
     * the background.
     */
    public static boolean useApply;

    // Paths
    public static String filesDirPath;
    public static String photoFolderPath;
    /**
     * Set by loadSettings only while still null, to filesDirPath + "/albums", so a value assigned
     * earlier is kept.
     */
    public static String albumsDirPath;

    // Language and layout; keyboardMode is the language index in LanguageActivity order
    public static int keyboardMode;
    /**
     * Saved under "flg_lang_change" by saveStyleIndex and read back under the same key by
     * loadSettings.
     */
    public static int layoutStyle;
    public static int selectedLangIndex;
    public static String selectedLangName = "English";
    public static ArrayList<String> selectedLanguages = new ArrayList<>();
    public static ArrayList<String> languages = new ArrayList<>();
    public static Map<String, String> languageCodes = new HashMap<>();
    public static String languageCode = "en";
    public static String languageName = "English";
    public static int languagePosition;
    public static String speakLangCode = "en";
    public static String selectedSpeakLangName;
    public static int speakLangPosition;
    public static boolean afterSpace;
    public static boolean languageListOpen;

    // General, sound, swipe, display
    public static boolean autoCaps = true;
    public static boolean previewEnabled = true;
    public static boolean suggestionsEnabled = true;
    public static boolean vibrationEnabled;
    public static boolean soundEnabled;
    public static int soundProgress = 50;
    public static float soundLevel = 0.5f;
    public static boolean swipeEnabled = true;
    public static int swipeColorCode = -1;
    /**
     * -1 until a height is stored under "keyboardHeight" or "keyboardHeightLand", because
     * loadSettings keeps the current value when the key is absent.
     */
    public static int keyboardHeight = -1;
    public static int keyboardHeightLand = -1;
    public static int keyboardHeightProgress = 25;
    public static int keyboardHeightLandProgress = 50;
    public static int landscapeDefaultHeight;
    public static int suggestionTextSize = 15;
    public static int screenWidth;
    public static int screenHeight;
    public static int screenWidthDp;
    public static int textSizeOffset;
    public static boolean compactLabels;
    public static int iconStyle;

    // Colours, fonts, transparency
    public static int textColorCode = Color.WHITE;
    public static int hintColor = Color.WHITE;
    public static boolean colorCodeChanged;
    public static int fontIndex;
    /**
     * 33 slots. The static block fills slots 1 to 32 and leaves slot 0 null.
     */
    public static String[] fontPaths = new String[33];
    public static int selectedFont;
    public static int keyTransparency = 255;
    public static int transparentTopBg = 255;
    public static int transparentBlackBg = 255;

    // Backgrounds and themes
    public static boolean isBgOn;
    public static boolean isGifOn;
    public static String selectedBgPath = "";
    public static String selectedGifPath = "";
    public static String selectedBgName;
    public static String selectedGifName;
    public static File downloadFile;
    public static ArrayList themeFiles = new ArrayList();
    public static ArrayList thumbNames = new ArrayList();
    public static boolean bgChanged;
    public static boolean photoSet;
    public static boolean landscapePhotoSet;
    public static boolean isPortraitBgColorChange;
    public static boolean isLandscapeBgColorChange;
    public static int defaultBgColor;
    public static int backgroundColorSetId;
    public static int backgroundColorSetIdLand;
    public static boolean selectedAll;
    public static boolean staticTheme;
    public static boolean onlineThemeSelected;
    public static ArrayList<String> onlineThemes = new ArrayList<>();
    public static int selectedPosition;
    public static int folderPosition;
    public static int themePosition;
    public static boolean isExternalTheme;
    public static String themeBasePath;
    public static int themeNumber;
    // The daily "set a photo" reminder starts the next day (one day's delay) at 10:00.
    public static long notificationDelay = 24L * 60 * 60 * 1000;
    public static int notificationHour = 10;
    public static int notificationMinute;
    public static int alarmMinute;

    // Keyboard state
    public static boolean keyboardChanged;
    public static boolean shifted;
    public static boolean capsApplied;
    public static boolean fancyFontOn;
    public static boolean autoSpellEnabled = true;
    public static boolean autoComplete;
    public static boolean wordPrediction = true;
    public static boolean transliterate;
    public static boolean searchOnGo;
    public static boolean voiceEnabled = true;
    public static boolean showDivider;
    public static boolean panelOpened;
    public static int panelMode;
    public static boolean popupShown;
    public static boolean refreshNeeded;
    public static boolean textChanged;
    public static boolean skipNextKey;
    public static int emojiCategory;
    public static int lastKeyCode;
    public static int pressedKeyCode;
    public static boolean longPressConsumed;
    public static boolean suggestionsReady;
    public static boolean swipeTyping;
    public static String swipedWord = "";
    public static String typedWord = "";
    public static TextView previewText;
    public static PopupWindow previewPopup;
    public static PopupWindow candidatePopup;
    public static ListAdapter dictionaryAdapter;

    // Words
    public static ArrayList<String> dictionaryWords = new ArrayList<>();
    public static ArrayList<String> userWords = new ArrayList<>();
    public static ArrayList<String> templates = new ArrayList<>();
    public static boolean dictionaryLoaded;
    public static boolean emojiSupport = true;

    // Speech recognizer errors for languages other than English
    public static String networkTimeoutMessage = "Network timeout";
    public static String networkErrorMessage = "Network Error, Please Check Your Internet";
    public static String audioErrorMessage = "Audio Error, Please Try Again";
    public static String serverErrorMessage = "I Can not Connect To Server";
    public static String noSpeechMessage = "I Can't Hear You, Please Try Again";
    public static String speechTimeoutMessage = "Speech Timeout, Please Try Again";
    public static String noMatchMessage = "I Don't Understand, Please Try Again";
    public static String recognizerBusyMessage = "Reconizer Busy, Please Try Later";
    public static String insufficientPermissionsMessage = "Insufficient Permissions";

    /**
     * Built with isDaemon true, so its thread does not keep the process alive.
     */
    public static Timer timer = new Timer(true);
    public static int notificationId;

    // Languages (LanguageActivity order) whose script has no letter case
    private static final int[] CASELESS = {3, 13, 16, 17, 21, 22, 23, 27, 37, 41, 43, 44, 45};

    static {
        // Index 0 is the system font
        for (int i = 1; i < fontPaths.length; i++) {
            // For example, i = 7 gives "fonts/font7.ttf". The last path is "fonts/font32.ttf".
            fontPaths[i] = "fonts/font" + i + ".ttf";
        }
    }

    /**
     * Every read and write in this class goes through this one file in MODE_PRIVATE, so the key
     * strings below must match exactly between writer and reader.
     */
    private static SharedPreferences prefs(Context ctx) {
        return ctx.getSharedPreferences(prefsName, Context.MODE_PRIVATE);
    }

    /**
     * Writes the editor's pending changes. With commit the call blocks until the data is on disk;
     * with apply it does not.
     */
    private static void store(SharedPreferences.Editor editor) {
        if (useApply) editor.apply();
        else editor.commit();
    }

    /** After a failed background download: drops the partial file and keeps, and saves, the earlier background. */
    public static void keepBackground(SharedPreferences.Editor editor, File partial, String previousPath) {
        // Sets both the static field and the stored "SelectedBgPath" back to previousPath, so the
        // current process and a later loadSettings both see the earlier background.
        partial.delete();
        selectedBgPath = previousPath;
        store(editor.putString("SelectedBgPath", previousPath));
    }

    /**
     * Each read passes the field's current value as the default, so a missing key leaves the field
     * unchanged and calling this repeatedly is harmless. The key strings, misspellings included,
     * are the ones the writers use, so renaming one here would silently drop its stored value.
     */
    public static void loadSettings(Context ctx) {
        // Filled only on the first call, so a path already set before loading survives.
        if (filesDirPath == null) filesDirPath = ctx.getFilesDir().getAbsolutePath();
        if (albumsDirPath == null) albumsDirPath = filesDirPath + "/albums";
        // Taken from the current configuration on every call and never stored, so it follows
        // rotation and size changes.
        screenWidthDp = ctx.getResources().getConfiguration().screenWidthDp;
        SharedPreferences p = prefs(ctx);
        photoFolderPath = p.getString("sdpath", photoFolderPath);
        emojiSupport = p.getBoolean("emojisupport", emojiSupport);

        autoCaps = p.getBoolean("capsEnable", autoCaps);
        vibrationEnabled = p.getBoolean("vibEnable", vibrationEnabled);
        previewEnabled = p.getBoolean("prevEnable", previewEnabled);
        suggestionsEnabled = p.getBoolean("suggestionEnable", suggestionsEnabled);
        soundEnabled = p.getBoolean("soundEnable", soundEnabled);
        soundProgress = p.getInt("progress", soundProgress);
        soundLevel = p.getFloat("soundLevel", soundLevel);
        swipeEnabled = p.getBoolean("swipeEnable", swipeEnabled);
        swipeColorCode = p.getInt("swipeColorCode", swipeColorCode);
        keyboardHeight = p.getInt("keyboardHeight", keyboardHeight);
        keyboardHeightProgress = p.getInt("progressDefault", keyboardHeightProgress);
        keyboardHeightLand = p.getInt("keyboardHeightLand", keyboardHeightLand);
        keyboardHeightLandProgress = p.getInt("progressDefaultLand", keyboardHeightLandProgress);
        suggestionTextSize = p.getInt("suggetiontextsize", suggestionTextSize);

        colorCodeChanged = p.getBoolean("isColorCodeChange", colorCodeChanged);
        textColorCode = p.getInt("textColorCode", textColorCode);
        hintColor = p.getInt("hintColorCode", hintColor);
        fontIndex = p.getInt("CurrFontStyle", fontIndex);
        keyTransparency = p.getInt("KeyTrans", keyTransparency);
        transparentTopBg = p.getInt("transparentTopbg", transparentTopBg);
        transparentBlackBg = p.getInt("transparentBlackbg", transparentBlackBg);

        isBgOn = p.getBoolean("isBgOn", isBgOn);
        isGifOn = p.getBoolean("isGifOn", isGifOn);
        selectedBgPath = p.getString("SelectedBgPath", selectedBgPath);
        selectedGifPath = p.getString("SelectedGifPath", selectedGifPath);
        photoSet = p.getBoolean("isPhotoSet", photoSet);
        landscapePhotoSet = p.getBoolean("isLandScapePhotoSet", landscapePhotoSet);
        isPortraitBgColorChange = p.getBoolean("ispotraitbgcolorchange", isPortraitBgColorChange);
        isLandscapeBgColorChange = p.getBoolean("islandscapebgcolorchange", isLandscapeBgColorChange);
        defaultBgColor = p.getInt("defaultBgColor", defaultBgColor);
        backgroundColorSetId = p.getInt("backgroundColorsetid", backgroundColorSetId);
        backgroundColorSetIdLand = p.getInt("backgroundColorsetidLand", backgroundColorSetIdLand);
        selectedAll = p.getBoolean("isSelectedAll", selectedAll);
        staticTheme = p.getBoolean("staticTheme", staticTheme);
        onlineThemeSelected = p.getBoolean("onlineThemeSelected", onlineThemeSelected);
        themePosition = p.getInt("tmpPos", themePosition);

        // keyboardMode comes from "CurrLang". usesShiftState and hasFancyFont test it as an index
        // in LanguageActivity order.
        keyboardMode = p.getInt("CurrLang", keyboardMode);
        selectedLangIndex = p.getInt("SelectLang", selectedLangIndex);
        selectedLangName = p.getString("SelectLangName", selectedLangName);
        layoutStyle = p.getInt("flg_lang_change", layoutStyle);
        languagePosition = p.getInt("SelectChangeLangPosition", languagePosition);
        languageName = p.getString("selectChangeLangName", languageName);
        languageCode = p.getString("ChangeLangName", languageCode);
        speakLangPosition = p.getInt("SelectspeakLangPosition", speakLangPosition);
        selectedSpeakLangName = p.getString("selectSpeakLangName", selectedSpeakLangName);
        speakLangCode = p.getString("speakLangName", speakLangCode);
        autoSpellEnabled = p.getBoolean("isAutoSpellEnable", autoSpellEnabled);
        // The JSON is parsed before the list is cleared, so a stored string that is not a JSON
        // array leaves the current list as it was.
        if (p.contains("SelectedLanguages")) {
            try {
                JSONArray list = new JSONArray(p.getString("SelectedLanguages", "[]"));
                selectedLanguages.clear();
                for (int i = 0; i < list.length(); i++) selectedLanguages.add(list.getString(i));
            } catch (JSONException ignored) {
            }
        }
        // The templates come back from a string set, so their order after loading is not
        // guaranteed to match the order they were saved in, and duplicate entries appear once.
        Set<String> saved = p.getStringSet("templates", null);
        if (saved != null) {
            templates.clear();
            templates.addAll(saved);
        }
    }

    /**
     * Saves the list as a JSON array string, for example ["English.0","English(AZERTY).1"], which
     * loadSettings parses back into selectedLanguages.
     */
    public static void updateLanguages(Context ctx) {
        store(prefs(ctx).edit().putString("SelectedLanguages", new JSONArray(selectedLanguages).toString()));
    }

    /**
     * Gives the keyboard a language list when the app has not set one yet, and the adapter of its
     * in-keyboard list (the logo button), over the languages chosen in LanguageActivity.
     */
    public static void initKeyboard(Context ctx) {
        // The defaults are stored at once, so a later loadSettings finds them under
        // "SelectedLanguages" rather than an empty list.
        if (selectedLanguages.isEmpty()) {
            selectedLanguages.addAll(Arrays.asList("English.0", "English(AZERTY).1", "English(QWERTZ).2"));
            updateLanguages(ctx);
        }
        // A new adapter is built on every call, over the selectedLanguages list as it is at that
        // moment.
        dictionaryAdapter = new DictionaryListAdapter(ctx, selectedLanguages);
    }

    public static void onHomeResume(Context ctx) {
        loadSettings(ctx);
    }

    /**
     * Updates themePosition and "tmpPos" together. The resetExternal methods render whatever
     * themePosition holds.
     */
    public static void saveThemeIndex(Context ctx, int index) {
        themePosition = index;
        store(prefs(ctx).edit().putInt("tmpPos", index));
    }

    public static void saveStyleIndex(Context ctx, int index) {
        layoutStyle = index;
        store(prefs(ctx).edit().putInt("flg_lang_change", index));
    }

    /**
     * Rounds to the nearest pixel. For example, 48 dp at density 2.0 gives 96 px, and 1.3 dp at
     * density 1.5 gives 1.95, which rounds to 2 px.
     */
    public static int dpToPx(Context ctx, float dp) {
        return Math.round(dp * ctx.getResources().getDisplayMetrics().density);
    }

    /**
     * Converts sp to pixels with the display metrics, so the user's font scale is included along
     * with density.
     */
    public static float scaleOffset(Resources res, float sp) {
        return TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, sp, res.getDisplayMetrics());
    }

    /**
     * Arrays.binarySearch needs CASELESS in ascending order. A negative result means keyboardMode
     * is not listed, so that language uses shift. For example, keyboardMode 3 is found and gives
     * false, while 4 is not found and gives true.
     */
    public static boolean usesShiftState() {
        return Arrays.binarySearch(CASELESS, keyboardMode) < 0;
    }

    /** Fancy fonts map Latin letters; like suggestions and swipe they serve the English layouts. */
    public static boolean hasFancyFont() {
        // True for indices 0, 1 and 2, the three entries that initKeyboard adds as defaults. A
        // negative keyboardMode also passes this test.
        return keyboardMode <= 2;
    }

    public static boolean isAutoCapsEnabled() {
        return autoCaps;
    }

    public static boolean isAutoCorrectOn() {
        return autoSpellEnabled;
    }

    /**
     * Options are compared whole after trimming, not by prefix. For example, with
     * privateImeOptions "a.b.noMic, nm", pkg null and key "nm", the option is "nm" and the result
     * is true. With pkg "a.b" and key "noMic", it is "a.b.noMic", which is also true.
     */
    public static boolean hasPrivateImeOption(String pkg, String key, EditorInfo info) {
        if (info == null || info.privateImeOptions == null) return false;
        String option = pkg == null ? key : pkg + "." + key;
        for (String s : info.privateImeOptions.split(",")) {
            if (s.trim().equals(option)) return true;
        }
        return false;
    }

    /** Dictionary and user words that begin with the typed word. */
    public static ArrayList<String> loadSuggestions(String word) {
        // Matching ignores case under Locale.ROOT. Dictionary words come first, then user words,
        // and the LinkedHashSet drops exact repeats while keeping the first-seen order. "The" and
        // "the" both stay because they differ in case. An empty word matches every word.
        String prefix = word.toLowerCase(Locale.ROOT);
        LinkedHashSet<String> found = new LinkedHashSet<>();
        for (ArrayList<String> list : Arrays.asList(dictionaryWords, userWords)) {
            for (String w : list) {
                if (w.toLowerCase(Locale.ROOT).startsWith(prefix)) found.add(w);
            }
        }
        return new ArrayList<>(found);
    }

    /** Swipe candidates: words that begin with the first swiped letter and end with the last. */
    public static ArrayList<String> getSuggestions(String pressed, String previous) {
        // Unlike loadSuggestions, this returns the words lower-cased and searches only
        // dictionaryWords. Single letters are excluded. For example, pressed "h" and previous "o"
        // match "hello" and "ho", but not "h".
        String first = pressed.toLowerCase(Locale.ROOT);
        String last = previous.toLowerCase(Locale.ROOT);
        LinkedHashSet<String> found = new LinkedHashSet<>();
        for (String w : dictionaryWords) {
            String s = w.toLowerCase(Locale.ROOT);
            if (s.length() > 1 && s.startsWith(first) && s.endsWith(last)) found.add(s);
        }
        return new ArrayList<>(found);
    }

    /** The suggestion strip's adapter: one cell per word. */
    public static ListAdapter createSuggestionAdapter(Context ctx, ArrayList items, int width, int listWidth) {
        return new SuggestionStripAdapter(ctx, items, width, listWidth);
    }

    /**
     * False when there is no active network at all (null info) as well as when the active one is
     * not connected.
     */
    public static boolean isNetworkAvailable(Context ctx) {
        NetworkInfo info = ((ConnectivityManager) ctx.getSystemService(Context.CONNECTIVITY_SERVICE)).getActiveNetworkInfo();
        return info != null && info.isConnected();
    }

    public static boolean hasStoragePermission(Context ctx) {
        return ctx.checkSelfPermission(Manifest.permission.WRITE_EXTERNAL_STORAGE) == PackageManager.PERMISSION_GRANTED;
    }

    /** Unwraps a media Uri that a gallery app passes inside its own content Uri. */
    public static Uri handleImageUri(Context ctx, Uri uri) {
        Matcher m = Pattern.compile("(content://media/.*\\d)").matcher(uri.getPath() == null ? "" : uri.getPath());
        return m.find() ? Uri.parse(m.group(1)) : uri;
    }

    public static String getPathFromUri(Context ctx, Uri uri) {
        uri = handleImageUri(ctx, uri);
        // A file Uri already carries the path, so no content query is needed.
        if ("file".equals(uri.getScheme())) return uri.getPath();
        // Reads the MediaStore DATA column. The result is null when the cursor is null or empty,
        // or when the query throws a RuntimeException such as a SecurityException.
        try (Cursor c = ctx.getContentResolver().query(uri, new String[]{MediaStore.Images.Media.DATA}, null, null, null)) {
            if (c != null && c.moveToFirst()) return c.getString(0);
        } catch (RuntimeException ignored) {
        }
        return null;
    }

    /**
     * Doubles the factor while the image halved once more would still cover the request in both
     * sides. For example, with 2400x1800 and a request of 1080x800: 1200x900 still covers it, so
     * size becomes 2; 600 is below 1080, so the loop stops and 2 is returned. A request with a
     * zero or negative side returns 1.
     */
    public static int calculateInSampleSize(BitmapFactory.Options options, int reqWidth, int reqHeight) {
        int size = 1;
        while (reqWidth > 0 && reqHeight > 0 && options.outWidth / (size * 2) >= reqWidth && options.outHeight / (size * 2) >= reqHeight) {
            size *= 2;
        }
        return size;
    }

    /**
     * Theme #pos is album pos of assets/albums; the first picture of its folder is the theme's
     * background, written to files/keyboard_image.png (portrait) and keyboard_image_land.png.
     */
    private static void writeThemeBackground(Context ctx, int pos, boolean portrait, boolean landscape) {
        // An out-of-range pos, an empty album folder or any IOException returns without writing,
        // so the PNGs already in place stay.
        try {
            String[] albums = ctx.getAssets().list("albums");
            if (pos < 0 || pos >= albums.length) return;
            // Removes every ".jpg" from the album entry to get the folder name. For example,
            // "x.jpg" gives the folder "x".
            String folder = albums[pos].replace(".jpg", "");
            // images[0] is the first name AssetManager.list returns for that folder.
            String[] images = ctx.getAssets().list(folder);
            if (images.length == 0) return;
            Bitmap bitmap;
            try (InputStream in = ctx.getAssets().open(folder + "/" + images[0])) {
                bitmap = BitmapFactory.decodeStream(in);
            }
            // Each flag independently chooses whether a file is written, so one flag can replace
            // one orientation while the other keeps its current picture.
            if (portrait) writePng(bitmap, new File(ctx.getFilesDir(), "keyboard_image.png"));
            if (landscape) writePng(bitmap, new File(ctx.getFilesDir(), "keyboard_image_land.png"));
        } catch (IOException ignored) {
        }
    }

    /**
     * PNG is lossless, so the quality value 100 has no effect on the output.
     */
    private static void writePng(Bitmap bitmap, File file) throws IOException {
        try (FileOutputStream out = new FileOutputStream(file)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
    }

    public static void resetBackground(Context ctx, int pos) {
        // Overwrites both orientations with the theme's picture.
        writeThemeBackground(ctx, pos, true, true);
    }

    /** Keeps the portrait photo; landscape gets the theme's background. */
    public static void applyPhotoBackground(Context ctx, int pos) {
        // Writes keyboard_image_land.png only, so keyboard_image.png keeps the photo.
        writeThemeBackground(ctx, pos, false, true);
    }

    /** Keeps the landscape photo; portrait gets the theme's background. */
    public static void applyLandscapeBackground(Context ctx, int pos) {
        // Writes keyboard_image.png only, so keyboard_image_land.png keeps the photo.
        writeThemeBackground(ctx, pos, true, false);
    }

    public static void saveKeyboardImage(Context ctx, int pos) {
        // Same as resetPortraitBackground: only keyboard_image.png is written.
        writeThemeBackground(ctx, pos, true, false);
    }

    public static void saveKeyboardPreview(Context ctx, int pos) {
        // Same as resetLandscapeBackground: only keyboard_image_land.png is written.
        writeThemeBackground(ctx, pos, false, true);
    }

    public static void resetPortraitBackground(Context ctx, int pos) {
        writeThemeBackground(ctx, pos, true, false);
    }

    public static void resetLandscapeBackground(Context ctx, int pos) {
        writeThemeBackground(ctx, pos, false, true);
    }

    /** The keyboard draws the keys of the theme stored as tmpPos. */
    public static void resetPortraitKeys(Context ctx, int pos) {
        // Writes no picture. It only stores pos as "tmpPos" and in themePosition.
        saveThemeIndex(ctx, pos);
    }

    public static void resetLandscapeKeys(Context ctx, int pos) {
        saveThemeIndex(ctx, pos);
    }

    public static void resetExternalPortraitBackground(Context ctx) {
        // Uses the stored themePosition rather than a parameter, so it renders whatever
        // saveThemeIndex or loadSettings last set.
        writeThemeBackground(ctx, themePosition, true, false);
    }

    public static void resetExternalLandscapeBackground(Context ctx) {
        writeThemeBackground(ctx, themePosition, false, true);
    }
}
