/*
 * Robolectric tests that run the real keyboard through KeyboardDriver and check voice input, the
 * speech language grid and theme settings by what the keyboard shows and types. Taps on the voice
 * button create SpeechRecognizer instances, whose shadows fire the recognition callbacks by hand.
 * Theme tests write the app's preferences, reopen the keyboard and compare sampled pixels of its
 * drawn picture with pixels of the expected drawables. Every test reads and writes static
 * AppSettings fields and the static SimpleGreenIME.keyboardView, so the reset in defaults has to
 * run around each one.
 */
package com.norroro.emojio.key.keyboard.views;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.ResolveInfo;
import android.content.pm.ServiceInfo;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.drawable.ClipDrawable;
import android.inputmethodservice.Keyboard;
import android.os.Bundle;
import android.os.Looper;
import android.speech.RecognitionService;
import android.speech.RecognizerIntent;
import android.speech.SpeechRecognizer;
import android.text.InputType;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.widget.FrameLayout;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.TextView;

import app.background.ThemePickerFragment;
import app.layouts.KeyBackgroundAdapter;
import app.models.KeyBackgroundItem;
import app.screens.TabHost;

import com.norroro.emojio.key.KeyboardDriver;
import com.norroro.emojio.key.R;

import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowSpeechRecognizer;
import org.robolectric.shadows.ShadowToast;

import settings.AppSettings;

/** Voice input, the speech language and the themes chosen in the app, on the running keyboard. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w411dp-h891dp-xxhdpi")
public class VoiceThemeTest {
    /**
     * One package name serves both as the installed recognition service's package and in the
     * expected store link, so the two tests stay in step.
     */
    private static final String GOOGLE = "com.google.android.googlequicksearchbox";

    /** Clears the settings the tests change, as a new process would have them. */
    @Before
    @After
    public void defaults() {
        // Runs both before and after each test because these fields are static: a value one test
        // sets would otherwise still be there in the next.
        AppSettings.keyboardMode = AppSettings.layoutStyle = AppSettings.themePosition = 0;
        AppSettings.speakLangCode = AppSettings.languageCode = "en";
        AppSettings.languageName = "English";
        AppSettings.voiceEnabled = AppSettings.afterSpace = AppSettings.colorCodeChanged = false;
        AppSettings.isBgOn = AppSettings.isGifOn = AppSettings.isPortraitBgColorChange = false;
        AppSettings.keyTransparency = 255;
        AppSettings.textColorCode = -1;
        ThemePickerFragment.dialogShown = KeyBackgroundAdapter.isDefaultSelected = false;
        // The language names and codes, as the app fills them on its start.
        AppSettings.languages = new ArrayList<>(Arrays.asList("English", "French", "German"));
        // The map is filled with put rather than replaced, so running this twice per test just
        // overwrites the same three keys.
        AppSettings.languageCodes.put("English", "en");
        AppSettings.languageCodes.put("French", "fr");
        AppSettings.languageCodes.put("German", "de");
    }

    /** The Google app's recognition service is installed, as on a phone that has it. */
    private static void installRecognizer() {
        // A service that answers RecognitionService.SERVICE_INTERFACE. Without it the mic offers
        // to install the app instead, as withoutTheRecognizerAppTheMicOffersToInstallIt relies on.
        ResolveInfo info = new ResolveInfo();
        info.serviceInfo = new ServiceInfo();
        info.serviceInfo.packageName = GOOGLE;
        info.serviceInfo.name = "com.google.android.voicesearch.serviceapi.GoogleRecognitionService";
        // Registered on the shadow package manager, so a query for that intent now resolves to
        // this service.
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager())
                .addResolveInfoForIntent(new Intent(RecognitionService.SERVICE_INTERFACE), info);
    }

    private static KeyboardDriver keyboard() throws Exception {
        // A plain text field with no IME action and no starting text, so driver.text() holds only
        // what the tests commit.
        return new KeyboardDriver(InputType.TYPE_CLASS_TEXT, EditorInfo.IME_ACTION_NONE, "");
    }

    private static ShadowSpeechRecognizer tapMic(KeyboardDriver driver) {
        driver.inputView.findViewById(R.id.voice_button).performClick();
        // Work the click posts to the main looper runs first; only then is the latest recognizer
        // fetched. Each tap therefore hands back the recognizer it made itself.
        ShadowLooper.idleMainLooper();
        return Shadow.extract(ShadowSpeechRecognizer.getLatestSpeechRecognizer());
    }

    private static Bundle heard(String... phrases) {
        Bundle bundle = new Bundle();
        // The phrases keep their order, so the first one passed is the recognizer's first match.
        bundle.putStringArrayList(SpeechRecognizer.RESULTS_RECOGNITION, new ArrayList<>(Arrays.asList(phrases)));
        return bundle;
    }

    @Test
    public void micListensInTheSpeechLanguageCommitsWhatItHearsAndShowsErrors() throws Exception {
        installRecognizer();
        KeyboardDriver driver = keyboard();
        ShadowSpeechRecognizer recognizer = tapMic(driver);
        View panel = driver.inputView.findViewById(R.id.mic_layout);
        assertEquals(View.VISIBLE, panel.getVisibility());
        // "en" is the speakLangCode that defaults sets.
        assertEquals("en", recognizer.getLastRecognizerIntent().getStringExtra(RecognizerIntent.EXTRA_LANGUAGE));
        recognizer.triggerOnReadyForSpeech(new Bundle());
        recognizer.triggerOnRmsChanged(6f);
        // Three seconds of simulated main-looper time pass, so the hint, the timer text and the
        // mic level read below are what the running session shows by then.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
        assertEquals("Let's Speak", ((TextView) driver.inputView.findViewById(R.id.candidates_hint)).getText().toString());
        assertEquals("00:11", ((TextView) driver.inputView.findViewById(R.id.faite_style_tiame)).getText().toString());
        int level = ((ClipDrawable) ((ImageView) driver.inputView.findViewById(R.id.mic_image)).getDrawable()).getLevel();
        // Only a lower bound is asserted for the clip level after an RMS of 6.
        assertTrue(level >= 6000);
        driver.screenshot("voice.png");
        assertTrue(panel.getHeight() > 0);

        recognizer.triggerOnResults(heard("hello world"));
        assertEquals("hello world", driver.text());
        // A result ends the session and destroys the recognizer, which is why the next tap must
        // produce a different one.
        assertTrue(recognizer.isDestroyed());

        // The next tap listens with a new recognizer; an error then shows its message.
        ShadowSpeechRecognizer again = tapMic(driver);
        assertNotSame(recognizer, again);
        again.triggerOnReadyForSpeech(new Bundle());
        again.triggerOnError(SpeechRecognizer.ERROR_NO_MATCH);
        assertEquals("I Don't Understand, Please Try Again", ShadowToast.getTextOfLatestToast());

        // An error before the recognizer is ready ends the session too, and no match there listens again.
        ShadowSpeechRecognizer early = tapMic(driver);
        early.triggerOnError(SpeechRecognizer.ERROR_NO_MATCH);
        // No match before onReadyForSpeech keeps this recognizer alive to listen again, while a
        // network error destroys it and leaves the mic button showing.
        assertFalse(early.isDestroyed());
        early.triggerOnError(SpeechRecognizer.ERROR_NETWORK);
        assertTrue(early.isDestroyed());
        assertEquals(View.VISIBLE, driver.inputView.findViewById(R.id.mic_button).getVisibility());

        // Of several matches the first is typed, the cursor after it.
        early = tapMic(driver);
        early.triggerOnReadyForSpeech(new Bundle());
        early.triggerOnResults(heard("good day", "good bay"));
        // The new text is appended straight after "hello world" with no space, and only the first
        // match is typed.
        assertEquals("hello worldgood day", driver.text());
        // The cursor sits at the end, position 19 here.
        assertEquals(driver.text().length(), driver.field.getSelectionStart());
    }

    @Test
    public void withoutTheRecognizerAppTheMicOffersToInstallIt() throws Exception {
        // installRecognizer is not called, so no service resolves and the install dialog shows.
        keyboard().inputView.findViewById(R.id.voice_button).performClick();
        AlertDialog dialog = (AlertDialog) ShadowAlertDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        // Idling lets the activity started by the positive button be recorded before it is read
        // back.
        ShadowLooper.idleMainLooper();
        Intent store = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals("market://details?id=" + GOOGLE, store.getDataString());
    }

    @Test
    public void speechLanguageChosenInTheGridIsHeardAndShownOnTheButton() throws Exception {
        installRecognizer();
        // With voice enabled, the enter_button toggle shows, as the next assertion checks.
        AppSettings.voiceEnabled = true;
        KeyboardDriver driver = keyboard();
        View toggle = driver.inputView.findViewById(R.id.enter_button);
        assertEquals(View.VISIBLE, toggle.getVisibility());
        toggle.performClick();
        ViewGroup panel = driver.inputView.findViewById(R.id.emoji_container);
        GridView grid = (GridView) panel.getChildAt(0);
        // Position 1 is French because defaults lists English, French, German. Its label joins the
        // name with its code from languageCodes.
        View french = grid.getAdapter().getView(1, null, grid);
        assertEquals("French(fr)", ((TextView) french.findViewById(R.id.emojiInnerText)).getText().toString());
        french.performClick();
        assertEquals(View.GONE, panel.getVisibility());
        // Picking French closes the panel and shows the code in capitals on the button. The next
        // tap's recognizer then asks for "fr".
        assertEquals("FR", ((TextView) driver.inputView.findViewById(R.id.language_label)).getText().toString());
        assertEquals("fr", tapMic(driver).getLastRecognizerIntent().getStringExtra(RecognizerIntent.EXTRA_LANGUAGE));
    }

    /** The colour of a key's face (off its label) and of the gap beside it, in a picture of the keyboard. */
    private static int[] keyAndGap(KeyboardDriver driver) {
        Bitmap shot = driver.draw();
        int top = 0;
        // Only vertical offsets are summed from keyboardView up to inputView, so each key's x is
        // used as it stands.
        for (View v = SimpleGreenIME.keyboardView; v != driver.inputView; v = (View) v.getParent()) top += v.getTop();
        Keyboard.Key q = SimpleGreenIME.keyboardView.getKeyboard().getKeys().get(0);
        // Three quarters of the way down the key, below the label: for a key at y 0 with height
        // 160, the sample is at top + 120.
        int y = top + q.y + q.height * 3 / 4;
        // The first sample is a fifth of the way in from the key's left edge, on its face. The
        // second is 1 px in, at the gap. For x 10 and width 100, these are x 30 and x 11.
        return new int[] {shot.getPixel(q.x + q.width / 5, y), shot.getPixel(q.x + 1, y)};
    }

    private static int pixel(Bitmap picture) {
        // The centre pixel stands for a picture of one even colour.
        return picture.getPixel(picture.getWidth() / 2, picture.getHeight() / 2);
    }

    @Test
    public void themeBackgroundsAndKeysChosenInTheAppShowOnTheKeyboard() throws Exception {
        Context app = RuntimeEnvironment.getApplication();
        // Mode 0 is Context.MODE_PRIVATE, the same file loadSettings reads.
        SharedPreferences prefs = app.getSharedPreferences(AppSettings.prefsName, 0);
        // Themes page: theme 2 and its picture, as ThemeApplyActivity stores them.
        prefs.edit().putInt("tmpPos", 2).commit();
        AppSettings.resetBackground(app, 2);
        // The keyboard is created only after the theme is stored, so it starts with theme 2.
        KeyboardDriver driver = keyboard();
        int[] seen = keyAndGap(driver);
        int themeKey = pixel(BitmapFactory.decodeResource(app.getResources(), R.drawable.more_service_zero));
        assertEquals(themeKey, seen[0]);
        // The gap has to match the centre of files/keyboard_image.png.
        assertEquals(pixel(BitmapFactory.decodeFile(app.getFilesDir() + "/keyboard_image.png")), seen[1]);

        // DIY, while the keyboard service runs: a colour background, see-through keys and a text colour.
        prefs.edit().putBoolean("ispotraitbgcolorchange", true).putInt("defaultBgColor", Color.MAGENTA)
                .putInt("KeyTrans", 120).putBoolean("isColorCodeChange", true).putInt("textColorCode", Color.YELLOW).commit();
        // They show the next time the keyboard opens.
        driver.showAndHideWindow().startField(InputType.TYPE_CLASS_TEXT, EditorInfo.IME_ACTION_NONE, "");
        // After the window is shown and hidden again and a field restarts, the driver's view
        // reference is refreshed from the service before sampling.
        driver.inputView = driver.ime.inputView;
        seen = keyAndGap(driver);
        assertEquals(Color.MAGENTA, seen[1]);
        // The key face lets 135/255 of the colour through.
        assertTrue(Math.abs(Color.red(seen[0]) - (Color.red(themeKey) * 120 + 255 * 135) / 255) < 4);
        assertEquals(Color.YELLOW, ((TextView) driver.inputView.findViewById(R.id.language_label)).getCurrentTextColor());

        // Background page: a picture, loaded once the keyboard is laid out.
        String neon = "backgroundneon/neon2.png";
        // The colour background is turned off so that the picture path takes effect.
        prefs.edit().putBoolean("ispotraitbgcolorchange", false).putBoolean("isBgOn", true)
                .putString("SelectedBgPath", "file:///android_asset/" + neon).commit();
        KeyboardDriver photo = keyboard();
        photo.draw();
        // Dispatching the pre-draw pass starts the picture loading. The test then polls the gap
        // colour through TabHost.await rather than sampling once.
        photo.inputView.findViewById(R.id.mic_imagemic).getViewTreeObserver().dispatchOnPreDraw();
        int neonColour = pixel(BitmapFactory.decodeStream(app.getAssets().open(neon)));
        TabHost.await(() -> keyAndGap(photo)[1] == neonColour);
        photo.screenshot("theme.png");

        // Keys page: the tapped key background shows at once.
        Activity keysPage = Robolectric.setupActivity(Activity.class);
        // Two key backgrounds; only the second, bound at position 1, is tapped.
        KeyBackgroundAdapter keys = new KeyBackgroundAdapter(new ArrayList<>(Arrays.asList(
                new KeyBackgroundItem(R.drawable.baa_bg, true), new KeyBackgroundItem(R.drawable.baa_bgbd5, false))), keysPage);
        KeyBackgroundAdapter.KeyBackgroundHolder cell = keys.onCreateViewHolder(new FrameLayout(keysPage), 0);
        keys.onBindViewHolder(cell, 1);
        cell.itemView.performClick();
        // The tap invalidates the running keyboard view without it being reopened.
        // SimpleGreenIME.keyboardView still belongs to the photo keyboard, whose key face now
        // shows baa_bgbd5.
        assertTrue(SimpleGreenIME.keyboardView.isDirty());
        assertEquals(pixel(BitmapFactory.decodeResource(app.getResources(), R.drawable.baa_bgbd5)), keyAndGap(photo)[0]);
    }
}
