/*
 * Drives the SimpleGreenIME keyboard through KeyboardDriver, which starts fields of given input
 * types and presses keys by name. Tests check the shown keyboard, the field's text and selection,
 * editor actions, prediction and shift state, and key feedback. Each test begins from the
 * AppSettings values reset in defaults. Key pages are compared by the first codes of their keys,
 * loaded from the expected XML and read from both the keyboard view and the service. Custom
 * shadows record key sounds and haptics so the feedback test can check what each press produced.
 */
package com.norroro.emojio.key.keyboard.views;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.inputmethodservice.Keyboard;
import android.inputmethodservice.KeyboardView;
import android.media.AudioManager;
import android.text.InputType;
import android.view.HapticFeedbackConstants;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.TextView;

import com.norroro.emojio.key.KeyboardDriver;
import com.norroro.emojio.key.R;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowAudioManager;
import org.robolectric.shadows.ShadowView;

import settings.AppSettings;

/** The keyboard service's jobs, driven as the system and the keyboard view drive them. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w411dp-h891dp-xxhdpi")
public class ImeJobsTest {
    private static final int TEXT = InputType.TYPE_CLASS_TEXT;

    /**
     * AppSettings fields are static, so each test resets the ones these checks depend on rather
     * than carrying over values another test changed.
     */
    @Before
    public void defaults() {
        AppSettings.keyboardMode = 0;
        AppSettings.layoutStyle = 0;
        AppSettings.autoCaps = true;
        AppSettings.previewEnabled = true;
        AppSettings.soundEnabled = AppSettings.vibrationEnabled = false;
    }

    /** Records the key sounds played (the host plays none). */
    @Implements(AudioManager.class)
    public static class Sounds extends ShadowAudioManager {
        /**
         * Each entry joins the effect code and the volume as text, so one list comparison checks
         * both. The list is static and is cleared by the test that reads it.
         */
        static final List<String> played = new ArrayList<>();

        @Implementation
        protected void playSoundEffect(int effect, float volume) {
            played.add(effect + " at " + volume);
        }
    }

    /** Records the haptic feedback performed (the host performs none). */
    @Implements(View.class)
    public static class Haptics extends ShadowView {
        static final List<Integer> performed = new ArrayList<>();

        @Implementation
        protected boolean performHapticFeedback(int feedback, int flags) {
            // Returning true reports the feedback as performed.
            performed.add(feedback);
            return true;
        }

        /** Without a change to KeyboardView's own shadow, Robolectric keeps giving keyboard views ShadowView. */
        @Implements(KeyboardView.class)
        public static class Keys extends Haptics {
        }
    }

    private static List<Integer> codes(Keyboard keyboard) {
        List<Integer> codes = new ArrayList<>();
        // Only each key's first code is compared, so two keyboards match when their keys send the
        // same primary codes in the same order.
        for (Keyboard.Key key : keyboard.getKeys()) codes.add(key.codes[0]);
        return codes;
    }

    private static void assertKeyboard(KeyboardDriver driver, int xml) {
        // The view must show the page loaded from the given XML, and that must also be the page
        // the service holds as current.
        assertEquals(codes(new Keyboard(driver.ime, xml)), codes(SimpleGreenIME.keyboardView.getKeyboard()));
        assertEquals(codes(driver.ime.currentKeyboard), codes(SimpleGreenIME.keyboardView.getKeyboard()));
    }

    @Test
    public void keyboardWindowShowsThemedKeysToolbarAndStrip() throws Exception {
        KeyboardDriver driver = new KeyboardDriver(TEXT, EditorInfo.IME_ACTION_NONE, "");
        View view = driver.inputView;
        assertEquals(View.VISIBLE, view.findViewById(R.id.add_word_panel).getVisibility());
        assertTrue(view.findViewById(R.id.suggestion_bar) != null && view.findViewById(R.id.suggestion_list) != null);
        assertEquals("ENGLISH", ((TextView) view.findViewById(R.id.language_label)).getText().toString());
        assertKeyboard(driver, R.xml.kbd_english_shift_s0);
        // The rows fill the keyboard height: a third of the screen.
        int third = driver.field.getResources().getDisplayMetrics().heightPixels / 3;
        assertEquals(third, SimpleGreenIME.keyboardView.getKeyboard().getHeight());
        // The drawn window is at least that tall because it holds more than the key rows.
        assertTrue(driver.draw().getHeight() >= third);
    }

    @Test
    public void eachFieldGetsItsKeyboard() throws Exception {
        KeyboardDriver driver = new KeyboardDriver(InputType.TYPE_CLASS_NUMBER | InputType.TYPE_NUMBER_FLAG_DECIMAL,
                EditorInfo.IME_ACTION_DONE, "");
        // A full stop in a number field stays on the number page.
        driver.type("3.14");
        assertEquals("3.14", driver.text());
        assertKeyboard(driver, R.xml.kbd_number);
        // Phone and date-time fields get the same number page.
        driver.startField(InputType.TYPE_CLASS_PHONE, EditorInfo.IME_ACTION_DONE, "");
        assertKeyboard(driver, R.xml.kbd_number);
        driver.startField(InputType.TYPE_CLASS_DATETIME, EditorInfo.IME_ACTION_DONE, "");
        assertKeyboard(driver, R.xml.kbd_number);
        driver.startField(TEXT | InputType.TYPE_TEXT_VARIATION_EMAIL_ADDRESS, EditorInfo.IME_ACTION_DONE, "");
        assertKeyboard(driver, R.xml.kbd_email_s0);
        driver.startField(TEXT | InputType.TYPE_TEXT_VARIATION_PASSWORD, EditorInfo.IME_ACTION_NONE, "");
        // Password fields switch prediction off; the plain text field that follows turns it back
        // on.
        assertFalse(SimpleGreenIME.predictionEnabled);
        // An empty text field after those starts on the letters, shifted; a filled one does not.
        driver.startField(TEXT, EditorInfo.IME_ACTION_NONE, "");
        assertTrue(SimpleGreenIME.predictionEnabled);
        assertTrue(SimpleGreenIME.capitalizeNext);
        assertKeyboard(driver, R.xml.kbd_english_shift_s0);
        // With text already in the field there is nothing to capitalize, so the normal letter page
        // shows.
        driver.startField(TEXT, EditorInfo.IME_ACTION_NONE, "hi");
        assertFalse(SimpleGreenIME.capitalizeNext);
        assertKeyboard(driver, R.xml.kbd_english_normal_s0);
    }

    @Test
    public void typesLettersDigitsAndPunctuationWithShiftAndCapsLock() throws Exception {
        KeyboardDriver driver = new KeyboardDriver(TEXT, EditorInfo.IME_ACTION_NONE, "");
        // Real keys: the shift and caps-lock pages' B sends b's code, which onKey upper-cases.
        driver.type("hi [shift]bob [caps]abc[shift] [sym]1,!");
        // Traced: automatic caps gives H, [shift] capitalizes the b of bob, [caps] keeps abc
        // upper-case, and [sym] switches to the page holding the digit and punctuation.
        assertEquals("Hi Bob ABC 1,!", driver.text());
    }

    @Test
    public void deletesOneCharacterOrOneSurrogatePair() throws Exception {
        KeyboardDriver driver = new KeyboardDriver(TEXT, EditorInfo.IME_ACTION_NONE, "ab\uD83D\uDE00");
        // The field ends in a surrogate pair forming one emoji. One delete removes both units, and
        // the next removes a single letter.
        driver.type("[del]");
        assertEquals("ab", driver.text());
        driver.type("[del]");
        assertEquals("a", driver.text());
    }

    @Test
    public void enterRunsTheFieldActionOrStartsANewLine() throws Exception {
        KeyboardDriver driver = new KeyboardDriver(TEXT, EditorInfo.IME_ACTION_NONE, "");
        int[] actions = {EditorInfo.IME_ACTION_SEARCH, EditorInfo.IME_ACTION_SEND, EditorInfo.IME_ACTION_NEXT,
                EditorInfo.IME_ACTION_DONE, EditorInfo.IME_ACTION_GO};
        int[] seen = new int[actions.length];
        for (int i = 0; i < actions.length; i++) {
            final int index = i;
            driver.startField(TEXT, actions[i], "x");
            driver.field.setOnEditorActionListener((v, action, event) -> {
                seen[index] = action;
                // Returning true marks the action as handled, and the array records that enter
                // sent each field's own action.
                return true;
            });
            driver.type("[enter]");
        }
        assertArrayEquals(actions, seen);
        driver.startField(TEXT | InputType.TYPE_TEXT_FLAG_MULTI_LINE, EditorInfo.IME_ACTION_NONE, "a");
        driver.type("[enter]b");
        // In a multi-line field enter inserts a newline, and the letter typed after it comes out
        // capitalized.
        assertEquals("a\nB", driver.text());
    }

    @Test
    public void symbolPagesAndBackToLetters() throws Exception {
        KeyboardDriver driver = new KeyboardDriver(TEXT, EditorInfo.IME_ACTION_NONE, "a");
        driver.type("[sym]");
        assertKeyboard(driver, R.xml.kbd_symbols_s0);
        driver.type("[sym2]");
        assertKeyboard(driver, R.xml.kbd_symbols2_s0);
        driver.type("[abc]");
        assertKeyboard(driver, R.xml.kbd_english_normal_s0);
        driver.type("[com]");
        // The [com] key appends .com after the existing a.
        assertEquals("a.com", driver.text());
    }

    @Test
    public void editingKeysMoveSelectCopyCutPasteAndClear() throws Exception {
        KeyboardDriver driver = new KeyboardDriver(TEXT, EditorInfo.IME_ACTION_NONE, "abc");
        driver.type("[left]");
        assertEquals(2, driver.field.getSelectionStart());
        driver.type("[right][home]");
        assertEquals(0, driver.field.getSelectionEnd());
        driver.type("[all][copy]");
        assertEquals(3, driver.field.getSelectionEnd() - driver.field.getSelectionStart());
        driver.type("[cut]");
        assertEquals("", driver.text());
        driver.type("[paste][paste]");
        assertEquals("abcabc", driver.text());
        driver.type("[clear]");
        assertEquals("", driver.text());
        // The move-right key steps over the one character left; delete at the start keeps the text.
        driver.startField(TEXT, EditorInfo.IME_ACTION_NONE, "abc");
        driver.field.setSelection(2);
        // The key with this code moves the cursor one step right, from 2 to the end at 3.
        driver.type("[-2259]");
        assertEquals(3, driver.field.getSelectionStart());
        driver.field.setSelection(0);
        // Delete with the cursor at the start has nothing before it to remove.
        driver.type("[del]");
        assertEquals("abc", driver.text());
    }

    @Test
    @Config(shadows = {Sounds.class, Haptics.class, Haptics.Keys.class})
    public void keyPreviewSoundAndVibrationFollowTheSettings() throws Exception {
        KeyboardDriver driver = new KeyboardDriver(TEXT, EditorInfo.IME_ACTION_NONE, "x");
        // Draws once so the keyboard view is laid out before keys are pressed. The recordings are
        // then cleared so only these presses count.
        driver.draw();
        Sounds.played.clear();
        Haptics.performed.clear();
        // Key sound at its level (Sound screen) and vibration (General screen) on.
        AppSettings.soundEnabled = AppSettings.vibrationEnabled = true;
        AppSettings.soundLevel = 0.3f;
        // A space press and a q press give the spacebar and standard key sounds at the set level
        // of 0.3 and one keyboard tap each; q also shows its preview popup.
        driver.ime.onPress(' ');
        driver.ime.onPress('q');
        assertTrue(AppSettings.previewPopup.isShowing());
        assertEquals("q", AppSettings.previewText.getText().toString().toLowerCase());
        assertEquals(Arrays.asList(AudioManager.FX_KEYPRESS_SPACEBAR + " at 0.3", AudioManager.FX_KEYPRESS_STANDARD + " at 0.3"),
                Sounds.played);
        assertEquals(Arrays.asList(HapticFeedbackConstants.KEYBOARD_TAP, HapticFeedbackConstants.KEYBOARD_TAP), Haptics.performed);
        SimpleGreenIME.keyboardView.dismissPreview();
        AppSettings.previewEnabled = AppSettings.soundEnabled = AppSettings.vibrationEnabled = false;
        // With preview, sound and vibration off, a press adds no sound, no haptic and no popup.
        driver.ime.onPress('w');
        assertFalse(AppSettings.previewPopup.isShowing());
        assertEquals(2, Sounds.played.size());
        assertEquals(2, Haptics.performed.size());
    }
}
