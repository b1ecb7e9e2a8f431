/*
 * Checks the Setting tab and the setting screens it opens, from row taps down to the values
 * AppSettings keeps. showTab hosts any fragment in a themed AppCompatActivity and is also used by
 * the notepad tests. open taps a row, checks the started intent and builds that screen from it.
 * Each storage test changes controls, resets the static AppSettings fields to other values, then
 * calls loadSettings, so the asserted values can only come from what the screen wrote. press and
 * release stand in for a button press and the end of a seek bar drag.
 */
package app.screens;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.net.Uri;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.SeekBar;

import androidx.appcompat.app.AppCompatActivity;

import app.layouts.ColorCircleAdapter;
import app.layouts.ColorPickerAdapter;

import com.norroro.emojio.key.R;
import com.norroro.emojio.key.activity.DisplaySettingActivity;
import com.norroro.emojio.key.activity.FancyTextActivity;
import com.norroro.emojio.key.activity.FontColorSettingActivity;
import com.norroro.emojio.key.activity.FontStyleActivity;
import com.norroro.emojio.key.activity.GeneralSettingActivity;
import com.norroro.emojio.key.activity.LanguageActivity;
import com.norroro.emojio.key.activity.SoundSettingActivity;
import com.norroro.emojio.key.activity.SwipeSettingActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import settings.AppSettings;

@RunWith(RobolectricTestRunner.class)
public class SettingTabTest {

    /** The Setting tab as the home screen shows it. */
    static AppCompatActivity showTab(androidx.fragment.app.Fragment tab) {
        ActivityController<AppCompatActivity> controller = Robolectric.buildActivity(AppCompatActivity.class);
        // The theme is set before setup so it is in place when onCreate inflates views, because
        // AppCompat widgets need an AppCompat theme.
        controller.get().setTheme(R.style.AppTheme);
        AppCompatActivity host = controller.setup().get();
        // commitNow adds the fragment synchronously to the content view, so its views can be found
        // as soon as this returns.
        host.getSupportFragmentManager().beginTransaction().add(android.R.id.content, tab).commitNow();
        return host;
    }

    /** Taps a row of the Setting tab and opens the screen it asks for. */
    private static <T extends Activity> T open(int row, Class<T> screen) {
        AppCompatActivity host = showTab(new SettingFragment());
        host.findViewById(row).performClick();
        // getNextStartedActivity removes the intent from Robolectric's record, so a later call
        // sees only newer starts.
        Intent intent = shadowOf(host).getNextStartedActivity();
        assertEquals(screen.getName(), intent.getComponent().getClassName());
        // The screen is built from the same intent, so it receives whatever extras the row put in.
        return Robolectric.buildActivity(screen, intent).setup().get();
    }

    /** Presses a dialog's positive button; the dialog hands the press on through the main looper. */
    static void press(AlertDialog dialog) {
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(android.os.Looper.getMainLooper()).idle();
    }

    private static void release(SeekBar bar, int progress) {
        bar.setProgress(progress);
        // Calls onStopTrackingTouch directly to mimic lifting a finger. The tests rely on this
        // call to store the value, which setProgress alone does not trigger.
        shadowOf(bar).getOnSeekBarChangeListener().onStopTrackingTouch(bar);
    }

    @Test
    public void rowsOpenTheSettingScreens() {
        AppCompatActivity host = showTab(new SettingFragment());
        // rows and screens are paired by index, so both arrays must keep the same order and
        // length.
        int[] rows = {R.id.display, R.id.sound, R.id.swipe, R.id.font_color, R.id.fancy_text, R.id.font_style, R.id.language, R.id.general};
        Class<?>[] screens = {DisplaySettingActivity.class, SoundSettingActivity.class, SwipeSettingActivity.class, FontColorSettingActivity.class,
                FancyTextActivity.class, FontStyleActivity.class, LanguageActivity.class, GeneralSettingActivity.class};
        for (int i = 0; i < rows.length; i++) {
            host.findViewById(rows[i]).performClick();
            // Each call takes the intent off the record, so every round checks only the activity
            // that the current tap started.
            assertEquals(screens[i].getName(), shadowOf(host).getNextStartedActivity().getComponent().getClassName());
        }
    }

    @Test
    public void shareRateFeedbackAndLicenses() {
        AppCompatActivity host = showTab(new SettingFragment());
        // The listing address is built from the package name. The share text must end with it on
        // its own line.
        String listing = "https://play.google.com/store/apps/details?id=" + host.getPackageName();

        host.findViewById(R.id.share).performClick();
        Intent chooser = shadowOf(host).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        // The chooser carries the actual share intent in EXTRA_INTENT.
        Intent share = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertTrue(share.getStringExtra(Intent.EXTRA_TEXT).endsWith("\n" + listing));

        host.findViewById(R.id.send_feedback).performClick();
        Intent mail = shadowOf(host).getNextStartedActivity();
        assertEquals(Intent.ACTION_SENDTO, mail.getAction());
        assertEquals("mailto:", mail.getDataString());

        host.findViewById(R.id.rate).performClick();
        // Rate first asks for confirmation, and only the positive press starts the market link.
        press(ShadowAlertDialog.getLatestAlertDialog());
        assertEquals("market://details?id=" + host.getPackageName(), shadowOf(host).getNextStartedActivity().getDataString());

        // Without a store app the market link has no taker, and the listing opens over https.
        shadowOf(host.getApplication()).checkActivities(true);
        ResolveInfo browser = new ResolveInfo();
        browser.activityInfo = new android.content.pm.ActivityInfo();
        browser.activityInfo.packageName = "browser";
        browser.activityInfo.name = "Browser";
        shadowOf(host.getPackageManager()).addResolveInfoForIntent(new Intent(Intent.ACTION_VIEW, Uri.parse(listing)), browser);
        host.findViewById(R.id.rate).performClick();
        press(ShadowAlertDialog.getLatestAlertDialog());
        assertEquals(listing, shadowOf(host).getNextStartedActivity().getDataString());

        host.findViewById(R.id.licenses).performClick();
        // The licenses dialog shows a WebView, and its loaded URL must equal the litellicted
        // string resource.
        WebView page = (WebView) shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getView();
        assertEquals(host.getString(R.string.litellicted), shadowOf(page).getLastLoadedUrl());
    }

    @Test
    public void feedbackWithoutAnEmailAppDoesNotCloseTheApp() {
        AppCompatActivity host = showTab(new SettingFragment());
        // With no activity registered for ACTION_SENDTO, starting it would throw. The test expects
        // nothing to be started and a toast to be shown instead.
        shadowOf(host.getApplication()).checkActivities(true);
        host.findViewById(R.id.send_feedback).performClick();
        assertNull(shadowOf(host).getNextStartedActivity());
        assertEquals("No email app found", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void colourGridCirclesEachShowTheirOwnColour() {
        int[] colors = {Color.RED, Color.GREEN, Color.BLUE};
        BaseAdapter[] grids = {new ColorCircleAdapter(RuntimeEnvironment.getApplication(), colors),
                new ColorPickerAdapter(RuntimeEnvironment.getApplication(), colors)};
        for (BaseAdapter grid : grids) {
            // Positions 1 and 2 are used, so an adapter that always drew the first colour would
            // fail.
            View[] rows = {grid.getView(1, null, null), grid.getView(2, null, null)};
            for (int i = 1; i < 3; i++) {
                // The circle is the background of each item's first child. Row i - 1 holds the
                // view for position i, so it is paired with colors[i].
                GradientDrawable circle = (GradientDrawable) ((ViewGroup) rows[i - 1]).getChildAt(0).getBackground();
                assertEquals(colors[i], circle.getColor().getDefaultColor());
            }
        }
    }

    @Test
    public void displayHeightsAndTextSizeAreKeptAcrossRestarts() {
        DisplaySettingActivity screen = open(R.id.display, DisplaySettingActivity.class);
        release(screen.findViewById(R.id.keyboard_height_sb), 90);
        release(screen.findViewById(R.id.keyboard_height_land_sb), 10);
        release(screen.findViewById(R.id.text_size_sb), 4);
        // Reads the pixel heights computed from the three releases above.
        int portrait = AppSettings.keyboardHeight, landscape = AppSettings.keyboardHeightLand;
        android.util.DisplayMetrics metrics = screen.getResources().getDisplayMetrics();
        // Progress 90 in portrait gives a third of the screen height plus 160 dp, and progress 10
        // in landscape gives half the screen width minus 20 dp. Only these two points are checked.
        assertEquals(metrics.heightPixels / 3 + AppSettings.dpToPx(screen, 160), portrait);
        assertEquals(metrics.widthPixels / 2 - AppSettings.dpToPx(screen, 20), landscape);

        // The chained assignment sets all three fields to -1, so any value seen after loadSettings
        // must come from storage.
        AppSettings.keyboardHeight = AppSettings.keyboardHeightLand = AppSettings.suggestionTextSize = -1;
        AppSettings.keyboardHeightProgress = 0;
        AppSettings.loadSettings(screen);
        assertEquals(portrait, AppSettings.keyboardHeight);
        assertEquals(landscape, AppSettings.keyboardHeightLand);
        // Text size progress 4 is loaded back as a suggestion text size of 14.
        assertEquals(14, AppSettings.suggestionTextSize);
        // A freshly built screen must restore the slider positions from storage.
        DisplaySettingActivity again = Robolectric.buildActivity(DisplaySettingActivity.class).setup().get();
        assertEquals(90, ((SeekBar) again.findViewById(R.id.keyboard_height_sb)).getProgress());
        assertEquals(4, ((SeekBar) again.findViewById(R.id.text_size_sb)).getProgress());
    }

    @Test
    public void soundSwitchAndVolumeAreStored() {
        // Starts from off, so the single click turns sound on.
        AppSettings.soundEnabled = false;
        SoundSettingActivity screen = open(R.id.sound, SoundSettingActivity.class);
        screen.findViewById(R.id.soundCheckbox).performClick();
        release(screen.findViewById(R.id.volumeSeekBar), 40);

        AppSettings.soundEnabled = false;
        AppSettings.soundLevel = 0f;
        AppSettings.loadSettings(screen);
        assertTrue(AppSettings.soundEnabled);
        // Volume progress 40 comes back as a level of 0.4f.
        assertEquals(0.4f, AppSettings.soundLevel, 1e-6);
    }

    @Test
    public void swipeSwitchAndTrailColourFromTheGridAreStored() {
        // Starts from on, so the click turns swipe off.
        AppSettings.swipeEnabled = true;
        SwipeSettingActivity screen = open(R.id.swipe, SwipeSettingActivity.class);
        screen.findViewById(R.id.swipeCheckbox).performClick();
        screen.findViewById(R.id.chooseColor).performClick();
        Dialog picker = ShadowDialog.getLatestDialog();
        GridView grid = (GridView) ((ViewGroup) picker.findViewById(android.R.id.content)).getChildAt(0);
        // The picker dialog offers 36 colours.
        assertEquals(36, grid.getAdapter().getCount());
        grid.performItemClick(null, 5, 5);
        // Choosing an item closes the picker without any button press.
        assertFalse(picker.isShowing());

        AppSettings.swipeEnabled = true;
        AppSettings.swipeColorCode = -1;
        AppSettings.loadSettings(screen);
        assertFalse(AppSettings.swipeEnabled);
        // The stored trail colour is the adapter's item at position 5.
        assertEquals(grid.getAdapter().getItem(5), AppSettings.swipeColorCode);
    }

    @Test
    public void keyTextAndHintColoursComeFromTheColourDialog() {
        FontColorSettingActivity screen = open(R.id.font_color, FontColorSettingActivity.class);
        int[] rows = {R.id.layColorText, R.id.layColorHint};
        // The two rows use different positions so that their colours can be told apart.
        int[] picks = {3, 17};
        for (int i = 0; i < 2; i++) {
            screen.findViewById(rows[i]).performClick();
            AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
            GridView grid = (GridView) ((ViewGroup) shadowOf(dialog).getView()).getChildAt(0);
            grid.performItemClick(null, picks[i], picks[i]);
            press(dialog);
        }
        // The last dialog's grid is reused only to read the colour values at both positions.
        GridView grid = (GridView) ((ViewGroup) shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getView()).getChildAt(0);
        int text = (Integer) grid.getAdapter().getItem(3), hint = (Integer) grid.getAdapter().getItem(17);
        // The two colours must differ, or the box checks below could not catch one box showing the
        // other's colour.
        assertNotEquals(text, hint);
        // Each box shows its own colour.
        assertEquals(text, ((GradientDrawable) screen.findViewById(R.id.colorTextTv).getBackground()).getColor().getDefaultColor());
        assertEquals(hint, ((GradientDrawable) screen.findViewById(R.id.colorHintTv).getBackground()).getColor().getDefaultColor());

        // Cleared so that the values checked next can only come from loadSettings.
        AppSettings.textColorCode = AppSettings.hintColor = 0;
        AppSettings.loadSettings(screen);
        assertEquals(text, AppSettings.textColorCode);
        assertEquals(hint, AppSettings.hintColor);
    }

    @Test
    public void generalTogglesAreStoredEvenWhenOpenedFromTheKeyboard() {
        SettingFragment.editor = null; // the Setting tab has not been shown in this process
        AppSettings.autoCaps = AppSettings.previewEnabled = AppSettings.suggestionsEnabled = true;
        AppSettings.vibrationEnabled = false;
        // Built directly, not through open, so no tab tap happens before the screen starts.
        GeneralSettingActivity screen = Robolectric.buildActivity(GeneralSettingActivity.class).setup().get();
        // One click on each box flips all four from the starting values set above.
        for (int box : new int[]{R.id.capsSettingCheckBox, R.id.prevSettingCheckBox, R.id.vibSettingCheckBox, R.id.suggestionSettingCheckBox})
            screen.findViewById(box).performClick();

        AppSettings.autoCaps = AppSettings.previewEnabled = AppSettings.suggestionsEnabled = true;
        AppSettings.vibrationEnabled = false;
        AppSettings.loadSettings(screen);
        // After loading, the three toggles that began on are all off, and vibration is on.
        assertFalse(AppSettings.autoCaps || AppSettings.previewEnabled || AppSettings.suggestionsEnabled);
        assertTrue(AppSettings.vibrationEnabled);
    }

    @Test
    public void languageChoiceIsKeptAndFirstUseDefaultsShowAsChosen() {
        // An empty list lets the screen apply its first-use defaults.
        AppSettings.selectedLanguages.clear();
        LanguageActivity screen = open(R.id.language, LanguageActivity.class);
        ListView list = screen.findViewById(R.id.lngList);
        // The list offers 52 languages.
        assertEquals(52, list.getAdapter().getCount());
        for (int i = 0; i < 4; i++) {
            CheckBox box = list.getAdapter().getView(i, null, list).findViewById(R.id.fontStyleCheck);
            // The first three rows are checked by default, and the fourth is not.
            assertEquals(i < 3, box.isChecked());
        }
        // Tapping row 20 adds it to the three defaults.
        list.getAdapter().getView(20, null, list).performClick();

        AppSettings.selectedLanguages.clear();
        AppSettings.keyboardMode = 0;
        AppSettings.loadSettings(screen);
        // An entry is stored as the language name and row index joined by a dot.
        assertTrue(AppSettings.selectedLanguages.contains("Italian.20"));
        assertEquals(4, AppSettings.selectedLanguages.size());
        // keyboardMode takes the index of the tapped row.
        assertEquals(20, AppSettings.keyboardMode);
    }
}
