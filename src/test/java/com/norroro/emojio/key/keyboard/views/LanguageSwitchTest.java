/*
 * Drives the keyboard service through KeyboardDriver to check that choosing a language or a layout
 * style sets AppSettings.keyboardMode or layoutStyle, puts the matching key page on
 * SimpleGreenIME.keyboardView, and loads that language's word file. A language can be chosen by a
 * bracketed command typed through the driver or by tapping the toolbar's language grid. Each test
 * gets a fresh driver from the setup method, in a text field that already holds "x", so every
 * expected text begins with x. Pages are compared key by key on their first codes, against a page
 * built from the expected XML resource.
 */
package com.norroro.emojio.key.keyboard.views;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import android.inputmethodservice.Keyboard;
import android.text.InputType;
import android.view.View;
import android.view.inputmethod.EditorInfo;

import app.screens.TabHost;

import com.norroro.emojio.key.KeyboardDriver;
import com.norroro.emojio.key.R;

import java.io.File;
import java.nio.file.Files;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

import settings.AppSettings;

/** Languages and styles: chosen in the keyboard's own list and style grid, then typed. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w411dp-h891dp-xxhdpi")
public class LanguageSwitchTest {
    /**
     * Recreated before every test, so no test sees another's typed text or key page.
     */
    private KeyboardDriver driver;

    @Before
    public void keyboard() throws Exception {
        // These settings are static and outlive a test in the same process, so each test resets
        // them to mode 0 and style 0 whatever an earlier test left.
        AppSettings.keyboardMode = 0;
        AppSettings.layoutStyle = 0;
        AppSettings.autoCaps = true;
        // The languages ticked in LanguageActivity, as it stores them ("name.index").
        AppSettings.selectedLanguages.clear();
        // The number after the dot becomes keyboardMode when that language is picked: choosing
        // Russian.31 gives 31 and Hindi.17 gives 17 in the tests below.
        AppSettings.selectedLanguages.addAll(Arrays.asList("English.0", "English(AZERTY).1", "Hindi.17", "Russian.31"));
        driver = new KeyboardDriver(InputType.TYPE_CLASS_TEXT, EditorInfo.IME_ACTION_NONE, "x");
    }

    /**
     * Only each key's first code is kept, so labels, sizes and the other codes of a key do not
     * take part in the comparison.
     */
    private static List<Integer> codes(Keyboard keyboard) {
        List<Integer> codes = new ArrayList<>();
        for (Keyboard.Key key : keyboard.getKeys()) codes.add(key.codes[0]);
        return codes;
    }

    /**
     * Builds the expected page with the running service as context and compares it with the live
     * view's page; List equality makes both order and count matter.
     */
    private void assertKeyboard(int xml) {
        assertEquals(codes(new Keyboard(driver.ime, xml)), codes(SimpleGreenIME.keyboardView.getKeyboard()));
    }

    @Test
    public void aLanguageChosenInTheKeyboardListShowsTypesAndLoadsItsWords() throws Exception {
        // The word file is written under filesDirPath before the switch, so the load that the
        // switch starts can find it.
        File words = new File(AppSettings.filesDirPath, "dictionaries/Russian.txt");
        words.getParentFile().mkdirs();
        Files.write(words.toPath(), "привет\n".getBytes("UTF-8"));
        driver.type("[language Russian]");
        assertEquals(31, AppSettings.keyboardMode);
        // The style buttons shown with the list go with it, off the top row's keys.
        assertFalse(PanelsTest.shown(driver.inputView.findViewById(R.id.scrollPanel), driver.inputView));
        // A switch ends on the one-shot shift; after one capital the page is lower case again.
        assertKeyboard(R.xml.kbd_russian_shift_s0);
        // The first letter comes out capital because of the one-shot shift, and the second comes
        // out lower case: "x" + "А" + "а".
        driver.type("аа");
        assertEquals("xАа", driver.text());
        assertKeyboard(R.xml.kbd_russian_normal_s0);
        // The words are checked with a wait on the condition rather than at once, because they are
        // not in the list straight after the switch.
        TabHost.await(() -> AppSettings.dictionaryWords.contains("привет"));
    }

    @Test
    public void aLanguageChosenInTheKeyboardListIsStillTheOneAfterARestart() throws Exception {
        // The name is set to English before the switch and again after it, so only the stored
        // preferences can bring back Russian when loadSettings runs.
        AppSettings.selectedLangName = "English";
        driver.type("[language Russian]");
        AppSettings.selectedLangName = "English";
        AppSettings.loadSettings(driver.ime);
        assertEquals("Russian", AppSettings.selectedLangName);
    }

    @Test
    public void theToolbarsLanguageGridSwitchesLettersAndWordsToo() throws Exception {
        File words = new File(AppSettings.filesDirPath, "dictionaries/Hindi.txt");
        words.getParentFile().mkdirs();
        Files.write(words.toPath(), "नमस्ते\n".getBytes("UTF-8"));
        // The toolbar opens the menu, and the menu's item opens the language grid.
        driver.inputView.findViewById(R.id.extra_bar).performClick();
        driver.inputView.findViewById(R.id.menu_extra_panel).performClick();
        // One entry for each of the four languages set up in the setup method.
        assertEquals(4, driver.ime.dataGrid.getAdapter().getCount());
        KeyboardDriver.tap(driver.ime.dataGrid, "Hindi");
        assertEquals(17, AppSettings.keyboardMode);
        // After a pick in the grid the key view must be visible again, not left behind the panel.
        assertEquals(View.VISIBLE, SimpleGreenIME.keyboardView.getVisibility());
        assertKeyboard(R.xml.kbd_hindi_shift_s0);
        TabHost.await(() -> AppSettings.dictionaryWords.contains("नमस्ते"));
    }

    @Test
    public void shiftAndCapsLockGiveCapitalsOrTheShiftedSet() throws Exception {
        driver.type("[language Russian]");
        // "д" is typed under the one-shot shift left by the switch, so it gives "Д", and caps lock
        // is turned on after it.
        driver.type("д[caps]");
        assertKeyboard(R.xml.kbd_russian_caps_s0);
        // Under caps lock "да" gives "ДА". Pressing shift releases caps, so the last "а" stays
        // lower case, which gives "xДДАа".
        driver.type("да[shift]а");
        assertEquals("xДДАа", driver.text());
        driver.type("[language Hindi]");
        assertKeyboard(R.xml.kbd_hindi_shift_s0);
        // Hindi's shift page has its own characters instead of capitals, so the test reads the
        // first key's code from the live page and types that character.
        char shifted = (char) SimpleGreenIME.keyboardView.getKeyboard().getKeys().get(0).codes[0];
        driver.type(shifted + "[caps]");
        assertKeyboard(R.xml.kbd_hindi_caps_s0);
        // The shifted Hindi character is added to the end without change, and the page moves on to
        // the caps page.
        assertEquals("xДДАа" + shifted, driver.text());
    }

    /** Korean keys send Latin codes; each types its own jamo, the shift page its double ones. */
    @Test
    public void koreanKeysTypeTheirJamo() throws Exception {
        // Korean must be in the selected list before the bracketed command can switch to it.
        AppSettings.selectedLanguages.add("Korean.22");
        driver.type("[language Korean]ㅃㅂㅏ[shift]ㄲ");
        assertEquals("xㅃㅂㅏㄲ", driver.text());
    }

    @Test
    public void aStyleChosenInTheGridLoadsThatStyleOfTheLanguage() throws Exception {
        // The grid's style number is one more than the stored value: style 3 gives layoutStyle 2
        // here, and style 2 gives 1 below.
        driver.type("[style 3]");
        assertEquals(2, AppSettings.layoutStyle);
        // After one letter the one-shot shift is gone and style 2's normal page is shown.
        driver.type("a");
        assertKeyboard(R.xml.kbd_english_normal_s2);
        driver.type("[language English(AZERTY)]");
        driver.type("[style 2]");
        assertEquals(1, AppSettings.layoutStyle);
        // Style 1 keeps the one-shot shift for 800 ms after the letter.
        driver.type("a");
        // The 800 ms wait comes before the check, because the normal page only returns once that
        // time has passed.
        TabHost.idle(Duration.ofMillis(800));
        assertKeyboard(R.xml.kbd_english_azerty_normal_s1);
    }
}
