/*
 * Checks suggestions, autocorrect, next-word prediction, swipe typing and templates by typing into
 * the keyboard service through KeyboardDriver. The setup clears the static settings and word lists
 * and repeats the app's first run, so each test starts with the copied dictionaries and nothing
 * loaded. Keys are typed one at a time, and the looper settles after each, so suggestion jobs
 * finish between keys. The strip is read back from the suggestion list's adapter. Autocorrect
 * tests install the SpellChecker shadows, which answer from AppSettings.dictionaryWords; without
 * them the service finds no spell checker.
 */
package com.norroro.emojio.key.keyboard.views;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.inputmethodservice.Keyboard;
import android.os.Binder;
import android.os.Bundle;
import android.os.Handler;
import android.os.IBinder;
import android.os.Looper;
import android.text.InputType;
import android.view.MotionEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.view.textservice.SpellCheckerSession;
import android.view.textservice.SuggestionsInfo;
import android.view.textservice.TextInfo;
import android.view.textservice.TextServicesManager;
import android.widget.AdapterView;
import android.widget.ListAdapter;
import android.widget.ListView;

import com.norroro.emojio.key.KeyboardDriver;
import com.norroro.emojio.key.R;

import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Locale;
import java.util.function.BooleanSupplier;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowToast;

import settings.AppSettings;

/** Suggestions, autocorrect, next-word prediction, swipe typing and templates, typed as a user would. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w411dp-h891dp-xxhdpi")
public class SuggestionJobsTest {
    private static final int TEXT = InputType.TYPE_CLASS_TEXT;
    /**
     * Robolectric's application, used for its shared preferences.
     */
    private final Context context = RuntimeEnvironment.getApplication();

    /**
     * Plays the device's spell checker over the keyboard's dictionary: a word in it is "in the
     * dictionary"; any other gets the words one edit away, an extra letter dropped first, then a
     * missing letter added, then a wrong one replaced (Hunspell's order), delivered later on the
     * main thread to the session's listener.
     */
    @Implements(SpellCheckerSession.class)
    public static class SpellChecker {
        /**
         * Set by Service when it hands out the session; getSuggestions delivers its answer only to
         * this listener.
         */
        SpellCheckerSession.SpellCheckerSessionListener listener;

        @Implementation
        protected void getSuggestions(TextInfo text, int limit) {
            // Matching ignores case, so a capitalised word such as "Helo" is looked up as "helo".
            String typed = text.getText().toLowerCase();
            List<String> words = new ArrayList<>();
            for (String word : AppSettings.dictionaryWords) {
                if (oneEdit(typed, word)) words.add(word);
            }
            // Rank 0 means a word shorter than the typed one, 1 means longer and 2 means the same
            // length. For "helo", "hello" (1) comes before "help" (2); the sort is stable, so
            // words of equal rank keep the dictionary's order.
            words.sort((a, b) -> Integer.compare(rank(typed, a), rank(typed, b)));
            // A known word is reported with no suggestions. Any other word gets at most limit of
            // the sorted candidates, and an empty array if none is one edit away.
            SuggestionsInfo info = AppSettings.dictionaryWords.contains(typed)
                    ? new SuggestionsInfo(SuggestionsInfo.RESULT_ATTR_IN_THE_DICTIONARY, new String[0])
                    : new SuggestionsInfo(SuggestionsInfo.RESULT_ATTR_LOOKS_LIKE_TYPO,
                            words.subList(0, Math.min(limit, words.size())).toArray(new String[0]));
            // The answer is posted rather than sent at once, so it reaches the listener only when
            // the main looper next runs, as KeyboardDriver.settle lets it.
            new Handler(Looper.getMainLooper()).post(() -> listener.onGetSuggestions(new SuggestionsInfo[] {info}));
        }

        private static int rank(String typed, String word) {
            return word.length() < typed.length() ? 0 : word.length() > typed.length() ? 1 : 2;
        }

        private static boolean oneEdit(String a, String b) {
            // Swaps the two words so that a is never the longer one; the code after this depends
            // on that.
            if (a.length() > b.length()) return oneEdit(b, a);
            if (b.length() - a.length() > 1 || a.equals(b)) return false;
            int i = 0;
            while (i < a.length() && a.charAt(i) == b.charAt(i)) i++;
            // Skips the common prefix, then drops the differing char from both words when their
            // lengths match, or from b alone when b is one char longer. For "helo"/"hello", i
            // stops at 3 and "o" equals "o", so the result is true; for "helo"/"help", both rests
            // are empty, so it is also true.
            return a.substring(a.length() == b.length() ? i + 1 : i).equals(b.substring(i + 1));
        }

        /** The system hands out sessions of that spell checker. */
        @Implements(TextServicesManager.class)
        public static class Service {
            @Implementation
            protected SpellCheckerSession newSpellCheckerSession(Bundle bundle, Locale locale,
                    SpellCheckerSession.SpellCheckerSessionListener listener, boolean referToSettings) {
                // Creates the session without running its constructor, then reaches its
                // SpellChecker shadow to give it the listener.
                SpellCheckerSession session = Shadow.newInstanceOf(SpellCheckerSession.class);
                ((SpellChecker) Shadow.extract(session)).listener = listener;
                return session;
            }
        }
    }

    /** A fresh process after the app's first run: the dictionaries are copied, nothing is loaded. */
    @Before
    public void firstRunFiles() throws Exception {
        AppSettings.keyboardMode = 0;
        AppSettings.layoutStyle = 0;
        AppSettings.autoCaps = true;
        // Settings the service may change in a test, such as autoSpellEnabled turned off when no
        // spell checker is found, are set back here.
        AppSettings.useApply = false;
        AppSettings.suggestionsEnabled = true;
        AppSettings.autoSpellEnabled = true;
        AppSettings.swipeEnabled = true;
        AppSettings.swipeColorCode = -1;
        AppSettings.swipeTyping = false;
        AppSettings.filesDirPath = null;
        AppSettings.dictionaryWords.clear();
        AppSettings.userWords.clear();
        AppSettings.templates.clear();
        // Runs after the lists are cleared, so the dictionaries it copies are what the tests see.
        KeyboardDriver.appFirstRun(context);
    }

    /** The template filter runs on its own thread. */
    private static void waitFor(BooleanSupplier done) throws InterruptedException {
        // Gives up after at most 1000 rounds of about 5 ms each without failing; the assertion
        // that follows reports a timeout.
        for (int i = 0; i < 1000 && !done.getAsBoolean(); i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(5);
        }
    }

    private static KeyboardDriver start(String text) throws Exception {
        KeyboardDriver driver = new KeyboardDriver(TEXT, EditorInfo.IME_ACTION_NONE, text);
        // Lets any startup work posted to the main looper run before the first key.
        KeyboardDriver.settle();
        return driver;
    }

    /** One key at a time, at a typist's pace. */
    private static void type(KeyboardDriver driver, String keys) throws Exception {
        for (char c : keys.toCharArray()) {
            driver.type(String.valueOf(c));
            KeyboardDriver.settle();
        }
    }

    private static AdapterView<ListAdapter> stripView(KeyboardDriver driver) {
        return driver.inputView.findViewById(R.id.suggestion_list);
    }

    private static List<String> strip(KeyboardDriver driver) {
        List<String> items = new ArrayList<>();
        ListAdapter adapter = stripView(driver).getAdapter();
        // A strip with no adapter yet reads as an empty list.
        for (int i = 0; adapter != null && i < adapter.getCount(); i++) items.add((String) adapter.getItem(i));
        return items;
    }

    private static void pick(KeyboardDriver driver, String item) throws Exception {
        int position = strip(driver).indexOf(item);
        // The failure message includes the whole strip, so a missing item shows what was offered.
        assertTrue(item + " in " + strip(driver), position >= 0);
        // The position is passed as the id too; no view is needed for the click.
        stripView(driver).performItemClick(null, position, position);
        KeyboardDriver.settle();
    }

    @Test
    public void prefixShowsTheTypedWordThenDictionaryWords() throws Exception {
        KeyboardDriver driver = start("");
        type(driver, "hel");
        // The typed fragment comes first, in quotes, followed by the dictionary words that start
        // with it.
        assertEquals(Arrays.asList("\"hel\"", "held", "help", "hello"), strip(driver));
        assertEquals(View.VISIBLE, driver.inputView.findViewById(R.id.suggestion_bar).getVisibility());
    }

    @Test
    public void pickedSuggestionReplacesTheTypedWord() throws Exception {
        KeyboardDriver driver = start(".");
        // The cursor goes before the existing ".", so words are typed in front of it.
        driver.field.setSelection(0);
        type(driver, "goo");
        pick(driver, "good");
        // The picked word is capitalised at the start of the text and followed by a space, so the
        // text is "Good .". The second pick below gives "Good morning." with no space before the
        // dot.
        assertEquals("Good .", driver.text());
        type(driver, "mor");
        pick(driver, "morning");
        assertEquals("Good morning.", driver.text());
    }

    @Test
    public void unknownWordIsAddedAndSuggestedAfterwards() throws Exception {
        KeyboardDriver driver = start("");
        type(driver, "zorp");
        // An unknown word is shown without quotes, followed by an item that adds it.
        assertEquals(Arrays.asList("zorp", "Touch to add"), strip(driver));
        pick(driver, "Touch to add");
        assertEquals(Arrays.asList("zorp"), AppSettings.userWords);
        assertEquals("Word Added Successfully", ShadowToast.getTextOfLatestToast());
        type(driver, " zor");
        // After being added, the word is offered for its own prefix just like a dictionary word.
        assertEquals(Arrays.asList("\"zor\"", "zorp"), strip(driver));
    }

    /** The host has no spell checker: the service's own probe turns autocorrect off and says so. */
    @Test
    public void withoutASpellCheckerTheTypedWordStays() throws Exception {
        KeyboardDriver driver = start("");
        // No shadows are installed here, so the service gets no spell checker session.
        assertNull(driver.ime.spellSession);
        assertEquals("Please! Enable Android Spell Checker From Android Setting", ShadowToast.getTextOfLatestToast());
        assertFalse(AppSettings.autoSpellEnabled);
        // The setting is also written to preferences, so it stays off the next time settings are
        // loaded.
        assertFalse(context.getSharedPreferences(AppSettings.prefsName, 0).getBoolean("isAutoSpellEnable", true));
        type(driver, "helo ");
        // The space keeps the word as typed; only auto-capitals change it.
        assertEquals("Helo ", driver.text());
        driver.type("[del]");
        assertEquals("Helo", driver.text());
    }

    @Test
    @Config(shadows = {SpellChecker.class, SpellChecker.Service.class})
    public void spaceCorrectsAMisspeltWordAndDeleteRightAfterBringsItBack() throws Exception {
        KeyboardDriver driver = start("");
        type(driver, "helo ");
        // With the shadow spell checker, "helo" is not in the dictionary, and its first candidate,
        // "hello", replaces it when space is pressed.
        assertEquals("Hello ", driver.text());
        driver.type("[del]");
        // A delete right after a correction brings back the typed word and keeps the space.
        assertEquals("Helo ", driver.text());
        // A word the spell checker knows stays as typed.
        type(driver, "help ");
        assertEquals("Helo help ", driver.text());
        // After a correction the strip goes on with the words that follow it.
        type(driver, "yoo ");
        assertEquals("Helo help you ", driver.text());
        // The strip shows the words that follow the corrected word "you", not those that follow
        // the typed "yoo".
        assertEquals(Arrays.asList("are", "can"), strip(driver).subList(0, 2));
    }

    @Test
    public void committedWordIsFollowedByItsNextWords() throws Exception {
        KeyboardDriver driver = start("");
        type(driver, "goo");
        pick(driver, "good");
        // Picking a word fills the strip with the words known to follow it, in this order.
        assertEquals(Arrays.asList("morning", "night", "\uD83C\uDF19", "luck", "job", "to", "day", "idea"), strip(driver));
        pick(driver, "night");
        assertEquals("Good night", driver.text());
        // Nothing is known to follow it: the strip closes.
        assertEquals(View.GONE, driver.inputView.findViewById(R.id.suggestion_bar).getVisibility());
    }

    /** Lays a finger path over the keys of the word, as the view receives it; returns its time. */
    private static long swipe(MyKeyboardView view, String word) {
        // Every event shares the down time 1000, and each move comes 60 ms after the previous one.
        long t = 1000;
        Keyboard.Key key = key(word.charAt(0));
        // The path starts and ends at key centres.
        float x = key.x + key.width / 2f, y = key.y + key.height / 2f;
        view.onTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x, y, 0));
        view.onTouchEvent(MotionEvent.obtain(1000, t += 60, MotionEvent.ACTION_MOVE, x, y, 0));
        for (char c : word.substring(1).toCharArray()) {
            key = key(c);
            float nx = key.x + key.width / 2f, ny = key.y + key.height / 2f;
            // Five moves per key, each 1/5 further along the line: step 5 lands on the next key's
            // centre.
            for (int step = 1; step <= 5; step++) {
                view.onTouchEvent(MotionEvent.obtain(1000, t += 60, MotionEvent.ACTION_MOVE,
                        x + (nx - x) * step / 5, y + (ny - y) * step / 5, 0));
            }
            x = nx;
            y = ny;
        }
        // A last move after a 100 ms pause on the final key. The returned time lets the caller
        // send its UP after this move.
        view.onTouchEvent(MotionEvent.obtain(1000, t += 100, MotionEvent.ACTION_MOVE, x, y, 0));
        return t;
    }

    private static Keyboard.Key key(char c) {
        for (Keyboard.Key key : SimpleGreenIME.keyboardView.getKeyboard().getKeys()) {
            if (key.codes[0] == c) return key;
        }
        // The message is the char that has no key on the current page.
        throw new AssertionError(c);
    }

    @Test
    public void swipeCommitsTheWordShowsCandidatesAndDrawsTheChosenColour() throws Exception {
        // The colour is written to preferences before the service starts, which overrides the -1
        // set in the setup method.
        context.getSharedPreferences(AppSettings.prefsName, 0).edit().putInt("swipeColorCode", 0xFFFF0000).commit();
        KeyboardDriver driver = start("");
        // "hi" is typed first, so the swiped word is expected after it with a space: "Hi cat".
        type(driver, "hi");
        // The system gives the keyboard's window its token and shows it.
        Method setToken = driver.ime.getWindow().getClass().getDeclaredMethod("setToken", IBinder.class);
        // The method may not be public, so access is opened before it is invoked.
        setToken.setAccessible(true);
        setToken.invoke(driver.ime.getWindow(), new Binder());
        driver.ime.getWindow().show();
        KeyboardDriver.settle();
        driver.draw();
        MyKeyboardView view = SimpleGreenIME.keyboardView;
        long time = swipe(view, "cat");
        // Draws the view into a bitmap while the finger is still down, so the path is still being
        // drawn.
        Bitmap bitmap = Bitmap.createBitmap(view.getWidth(), view.getHeight(), Bitmap.Config.ARGB_8888);
        view.draw(new Canvas(bitmap));
        Keyboard.Key a = key('a'), t = key('t');
        // The point checked is the midpoint between the centres of a and t (exact when both keys
        // have the same size), and the swipe's path runs through it.
        assertEquals(0xFFFF0000, bitmap.getPixel((a.x + t.x) / 2 + a.width / 2, (a.y + t.y) / 2 + a.height / 2));
        // The UP comes 20 ms after the last move, at t's centre, and ends the swipe.
        view.onTouchEvent(MotionEvent.obtain(1000, time + 20, MotionEvent.ACTION_UP, t.x + t.width / 2f, t.y + t.height / 2f, 0));
        KeyboardDriver.settle();
        // swipedWord keeps the letters recorded along the path, which differ from the committed
        // word.
        assertEquals("cxsasrt", AppSettings.swipedWord);
        assertEquals("Hi cat", driver.text());
        // The swiped word and its partner lead; the other candidates run from c to t.
        List<String> strip = strip(driver);
        assertEquals(Arrays.asList("cat", "\uD83D\uDC31"), strip.subList(0, 2));
        assertTrue(strip.size() > 3);
        // Every candidate after the first two starts with c and ends with t.
        for (String word : strip.subList(2, strip.size())) assertTrue(word, word.startsWith("c") && word.endsWith("t"));
        pick(driver, "\uD83D\uDC31");
        assertEquals("Hi cat \uD83D\uDC31", driver.text());
    }

    @Test
    public void templatesAreKeptFilteredAndPutInPlaceOfTheTypedFragment() throws Exception {
        KeyboardDriver driver = start("");
        View noResult = driver.inputView.findViewById(R.id.no_result_panel);
        ListView templates = driver.inputView.findViewById(R.id.word_list);
        type(driver, "see you soon");
        // The template filter runs off the main thread, so the test waits for its result before
        // checking the panels.
        waitFor(() -> noResult.getVisibility() == View.VISIBLE);
        assertEquals(View.GONE, templates.getVisibility());
        driver.inputView.findViewById(R.id.add_template_button).performClick();
        // The sentence is saved capitalised and ending with a full stop, not as it was typed.
        assertTrue(AppSettings.templates.contains("See you soon."));
        assertEquals("Successfully Template Added", ShadowToast.getTextOfLatestToast());

        // A new field with "Ok " in it; the saved template is still in AppSettings.templates.
        driver.startField(TEXT, EditorInfo.IME_ACTION_NONE, "Ok ");
        type(driver, "se");
        // Waits until the service has recorded the fragment, so the filtered list is ready.
        waitFor(() -> "se".equals(AppSettings.typedWord));
        assertEquals(View.GONE, noResult.getVisibility());
        assertEquals("See you soon.", templates.getAdapter().getItem(0));
        // The row view is built from the adapter and its container is clicked, as a tap on the row
        // would be.
        templates.getAdapter().getView(0, null, templates).findViewById(R.id.container).performClick();
        // The template replaces the typed "se" and is followed by a space.
        assertEquals("Ok See you soon. ", driver.text());
        assertEquals(driver.text().length(), driver.field.getSelectionStart());
        // A template takes a capital at the start of a sentence only.
        AppSettings.templates.set(0, "see you soon.");
        for (String text : new String[] {"", "Ok "}) {
            driver.startField(TEXT, EditorInfo.IME_ACTION_NONE, text);
            type(driver, "se");
            waitFor(() -> "se".equals(AppSettings.typedWord));
            templates.getAdapter().getView(0, null, templates).findViewById(R.id.container).performClick();
            // An empty field starts a sentence and gets "See"; after "Ok " the template keeps its
            // lower-case "see".
            assertEquals(text.isEmpty() ? "See you soon. " : "Ok see you soon. ", driver.text());
        }
    }

    @Test
    public void suggestionsOffKeepTheStripEmpty() throws Exception {
        // The preference is written before start, so the service reads it when it starts up.
        context.getSharedPreferences(AppSettings.prefsName, 0).edit().putBoolean("suggestionEnable", false).commit();
        KeyboardDriver driver = start("");
        type(driver, "hel");
        assertEquals(Arrays.asList(), strip(driver));
        // The bar is GONE, not just empty.
        assertEquals(View.GONE, driver.inputView.findViewById(R.id.suggestion_bar).getVisibility());
    }
}
