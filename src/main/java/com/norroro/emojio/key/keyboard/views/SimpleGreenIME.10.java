package com.norroro.emojio.key.keyboard.views;

import app.layouts.EmojiGridAdapter;

import core.WordPairs;
import core.AppSettings;
import core.ImeCallbacks;
import core.SymbolTables;
import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.inputmethodservice.InputMethodService;
import android.inputmethodservice.KeyboardView;
import android.media.AudioManager;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.os.Handler;
import android.speech.RecognitionListener;
import android.speech.SpeechRecognizer;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.view.textservice.SentenceSuggestionsInfo;
import android.view.textservice.SpellCheckerSession;
import android.view.textservice.TextInfo;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;
import com.norroro.emojio.key.keyboard.common.FontCharMap;
import com.norroro.emojio.key.keyboard.common.HorizontalListView;
import com.norroro.emojio.key.keyboard.common.SpeechCodes;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;

public class SimpleGreenIME extends InputMethodService implements KeyboardView.OnKeyboardActionListener, ImeCallbacks, SpellCheckerSession.SpellCheckerSessionListener {
    private static final int[] defaultModes = new int[]{0, 0, 0};
    public static int micLevel = 0;
    public static MyKeyboardView keyboardView;
    public static boolean capitalizeNext2 = false;
    static LinearLayout suggestionBar;
    static RelativeLayout addWordPanel;

    static TextView hintText;
    public ProgressBar loadingBar;
    public RelativeLayout idlePanel;
    public Runnable decrementTask = new DecrementRunnable();
    public Runnable incrementTask = new IncrementRunnable();
    public SpeechRecognizer speechRecognizer;
    public Intent recognizerIntent;
    public int silenceCountdown;
    public boolean listening = false;


    String bestSuggestion;
    BitmapDrawable enterBitmap;
    Drawable backgroundDrawable;
    ImageView deleteIcon;
    BitmapDrawable disabledIcon;
    public SpellCheckerSession spellSession;
    String buffer = "";
    ngram.NgramModel dictionary;
    HorizontalListView suggestionList;
    boolean capsLocked = false;
    EmojiGridAdapter composer = null;
    RelativeLayout headerPanel;
    ArrayList suggestions;
    int candidateWidth;
    public String composing = "";
    String pendingText = "";
    LinearLayout bottomBar2;
    public boolean wordCommitted = false;
    public Handler incrementHandler;
    public Handler decrementHandler = new Handler();
    ArrayList items = new ArrayList<>();
    ImageButton micButton;
    voice.SuggestionHelper dictionary2;
    int[] altLabelIds = new int[]{2132148375, 2132148366, 2132148367};
    boolean autoCapFlag = false;
    private final int[] keyCodes;
    private final long startTime;
    public int peakLevel = 0;
    CountDownTimer timeoutTimer;
    boolean autoCorrectApplied = false;
    public Map languageMap;
    private AudioManager audioManager;
    private final StringBuilder composeBuffer = new StringBuilder();
    public keyboards.KeyboardLayout currentKeyboard;

    /**
     * index must be within SymbolTables.primarySymbols, otherwise the array access throws.
     */
    public void commitPrimarySymbol(int index) {
        getCurrentInputConnection().commitText(SymbolTables.primarySymbols[index], 1);
    }

    /**
     * index must be within SymbolTables.secondarySymbols, otherwise the array access throws.
     */
    public void commitSecondarySymbol(int index) {
        getCurrentInputConnection().commitText(SymbolTables.secondarySymbols[index], 1);

    }

    /**
     * index must be within SymbolTables.tertiarySymbols, otherwise the array access throws.
     */
    public void commitTertiarySymbol(int index) {
        getCurrentInputConnection().commitText(SymbolTables.tertiarySymbols[index], 1);
    }

    public void onGetSentenceSuggestions(SentenceSuggestionsInfo[] results) {

    }

    public void onText(CharSequence text) {

    }

    public void swipeLeft() {
    }

    public void swipeRight() {
    }

    public void swipeDown() {
    }

    public void swipeUp() {
    }

    /**
     * Posted by onRmsChanged when the mic level falls, with the new level stored as the peak.
     */
    class DecrementRunnable implements Runnable {
        @Override
        public void run() {
            decrementVolume(peakLevel, micLevel);
        }
    }

    /**
     * Posted by onRmsChanged when the mic level rises above the last peak.
     */
    class IncrementRunnable implements Runnable {
        @Override
        public void run() {
            incrementVolume(peakLevel, micLevel);
        }
    }

    public class SpeechListener implements RecognitionListener {

        SpeechListener() {
        }

        @Override
        public void onReadyForSpeech(Bundle params) {
            // Resets the silence budget that onRmsChanged counts down.
            silenceCountdown = SpeechCodes.silenceLimit;
            bottomBar2.setVisibility(View.VISIBLE);
            idlePanel.setVisibility(View.GONE);
            listening = true;
            // Only "en" gets the literal prompt; every other language reads it from resources.
            if (AppSettings.language.equals("en")) {
                hintText.setText("Let's Speak");
            } else {
                hintText.setText(getResources().getString(2131951722));
            }
        }

        @Override
        public void onBeginningOfSpeech() {
            Log.d("speechtotext", "onBeginningOfSpeech");
        }

        @Override
        public void onRmsChanged(float rmsdB) {

            // Any level report counts as proof that the session is live, so a later onError is
            // handled as a real error instead of causing a restart.
            listening = true;
            int direction = 0;
            if (rmsdB > 0) {
                direction = 1;
            } else if (rmsdB == 0) {
                direction = 0;
            } else {
                direction = -1;
            }
            // Each negative level uses up one unit of the silence budget set in onReadyForSpeech.
            // When the budget hits zero, ERROR_CLIENT is raised by hand to end the session.
            if (direction < 0) {
                silenceCountdown--;
                if (silenceCountdown <= 0) {
                    onError(SpeechRecognizer.ERROR_CLIENT);
                }
            }

            // Negative levels are shown as a small constant level
            if (direction < 0) {
                rmsdB = (float) 3.0;
            }

            if (rmsdB > 0) {
                int currentLevel = micLevel;
                // The level is rmsdB times 1000: 3.0 gives 3000, and 10.0 reaches the 10000 limit.
                // Readings above 10000 are not applied, and neither is a repeat of the current
                // level.
                int nextLevel = (int) ((rmsdB * 10000) / 10);
                if (currentLevel != nextLevel && nextLevel <= 10000) {
                    micLevel = (nextLevel > 10000 ? 10000 : nextLevel);
                    // A rising level cancels any pending fall animation and starts the rise; a
                    // falling level does the reverse. That way only one animation is ever queued.
                    if (micLevel > peakLevel) {
                        decrementHandler.removeCallbacks(decrementTask);
                        peakLevel = micLevel;
                        incrementHandler.post(incrementTask);
                    } else {
                        incrementHandler.removeCallbacks(incrementTask);
                        peakLevel = micLevel;
                        decrementHandler.post(decrementTask);
                    }

                }
            }
        }

        @Override
        public void onBufferReceived(byte[] buffer) {
            Log.d("speechtotext", "onBufferReceiverd");
        }

        @Override
        public void onEndOfSpeech() {
            bottomBar2.setVisibility(View.GONE);
            idlePanel.setVisibility(View.VISIBLE);
            // The loading bar appears only when the session was live and results are pending.
            if (listening) {
                loadingBar.setVisibility(View.VISIBLE);
            }
        }

        @Override
        public void onError(int error) {
            // While listening, an error ends the session and frees the recognizer. An error before
            // the session becomes live starts listening again with the same intent.
            if (listening) {

                micButton.setVisibility(View.VISIBLE);
                loadingBar.setVisibility(View.GONE);
                // From API 23 an audio error opens the permission dialog. listening stays true
                // there, unlike every other error.
                if (error == SpeechRecognizer.ERROR_AUDIO && Build.VERSION.SDK_INT >= 23) {
                    createPermissionDialog().show();
                } else {
                    showToast(getErrorMessage(error), 1);
                    listening = false;
                }
                speechRecognizer.destroy();
            } else {
                speechRecognizer.startListening(recognizerIntent);
            }

        }

        @Override
        public void onResults(Bundle results) {

            listening = false;
            micButton.setVisibility(View.VISIBLE);
            loadingBar.setVisibility(View.GONE);
            ArrayList matches = results.getStringArrayList(SpeechRecognizer.RESULTS_RECOGNITION);
            if (matches != null) {
                // A single match goes to the suggestion helper. With more than one, the first
                // match is committed right away with cursor position 0 and also shown in a toast.
                if (matches.size() == 1) {
                    dictionary2.showSuggestion((String) matches.get(0));
                } else {
                    getCurrentInputConnection().commitText(((String) matches.get(0)) + "", 0);
                    Toast probe = Toast.makeText(SimpleGreenIME.this, ((String) matches.get(0)) + "", Toast.LENGTH_LONG);
                    probe.setGravity(Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0, 0);
                    probe.show();

                }
            }
            // The recognizer is destroyed after every result, so each voice session needs a new
            // instance.
            speechRecognizer.destroy();
        }

        @Override
        public void onPartialResults(Bundle partialResults) {
        }

        @Override
        public void onEvent(int eventType, Bundle params) {
        }
    }

    public class SuggestionTask extends AsyncTask<Void, Void, Void> {
        SuggestionTask() {
        }

        /**
         * Runs on the AsyncTask worker thread, so it must not touch views. Its results reach the
         * UI only through the suggestions field, which updateSuggestions reads afterwards.
         */
        public Void suggestWords(Void... incoming) {
            if (bestSuggestion.equals("")) {
                return null;
            }
            if (AppSettings.isWordPredictionOn() && capitalizeNext2 && AppSettings.useNgrams) {
                // Map the styled characters back to plain letters
                char[] word = bestSuggestion.toCharArray();
                // Cleared before the loop because the loop rebuilds the word one character at a
                // time.
                bestSuggestion = "";
                for (int i = 0; i < word.length; i++) {
                    String letter = "" + word[i];
                    for (Map.Entry pair : (Set<Map.Entry>) FontCharMap.charMap.entrySet()) {
                        if (letter.equals(pair.getValue())) {
                            bestSuggestion += (char) ((Integer) pair.getKey()).intValue();
                            break;
                        }
                    }
                }
                // A failure from the spell checker session only sets wordCommitted; the task still
                // goes on to load suggestions below.
                try {
                    if (AppSettings.suggestionsOn && ((AppSettings.suggestionMode == 0 || AppSettings.suggestionMode == 1 || AppSettings.suggestionMode == 2) && ((!AppSettings.useNgrams || isAlphabetMode()) && AppSettings.suggestionsOn))) {
                        spellSession.getSuggestions(new TextInfo(bestSuggestion.trim().toLowerCase()), 5);
                    }
                } catch (Exception e2) {
                    wordCommitted = true;
                }
            } else {
                try {
                    if (AppSettings.suggestionsOn && ((AppSettings.suggestionMode == 0 || AppSettings.suggestionMode == 1 || AppSettings.suggestionMode == 2) && ((!AppSettings.useNgrams || isAlphabetMode()) && AppSettings.suggestionsOn))) {
                        spellSession.getSuggestions(new TextInfo(bestSuggestion.trim()), 5);
                    }
                } catch (Exception e3) {
                    wordCommitted = true;
                }
            }
            // Outside alphabet mode with n-grams and suggestions on, the word is blanked.
            // updateSuggestions then takes its empty-word branch and hides the bar.
            if (!isAlphabetMode() && AppSettings.useNgrams && AppSettings.suggestionsOn) {
                bestSuggestion = "";
            }
            // Empty and one-letter words skip loading, so suggestions keeps whatever it held
            // before.
            if (bestSuggestion.length() <= 1) {
                return null;
            }
            suggestions = AppSettings.loadSuggestions(bestSuggestion);
            return null;
        }

        public void updateSuggestions(Void result) {
            try {
                if (bestSuggestion.equals("")) {
                    ArrayList<String> hints = new ArrayList<>();
                    hints.add("");
                    suggestionList.setAdapter(AppSettings.createSuggestionAdapter(SimpleGreenIME.this, hints, candidateWidth, suggestionList.getWidth()));
                    items.clear();
                    suggestionBar.setVisibility(View.GONE);
                    addWordPanel.setVisibility(View.VISIBLE);
                } else if (suggestions.size() >= 1 && suggestions != null) {
                    int currentIndex = 1;
                    try {
                        if (suggestions.contains(bestSuggestion.toLowerCase())) {

                            // A HashSet drops duplicates but loses order, so the list is sorted
                            // again right after.
                            Set<String> hashSet = new HashSet<String>();
                            hashSet.addAll(suggestions);
                            suggestions.clear();
                            suggestions.addAll(hashSet);
                            Collections.sort(suggestions, new LengthComparator());
                            if (AppSettings.isAutoCorrectOn()) {

                                // Each pair value is placed right after its key, so the two show
                                // side by side. A value already in the list is not added a second
                                // time.
                                for (int i10 = 0; i10 < WordPairs.pairKeys.size(); i10++) {
                                    String key = (String) WordPairs.pairKeys.get(i10);
                                    if (suggestions.contains(key)) {
                                        int insertIndex = suggestions.indexOf(key);
                                        if (!suggestions.contains(WordPairs.pairValues.get(i10))) {
                                            suggestions.add(insertIndex + 1, (String) WordPairs.pairValues.get(i10));
                                        }
                                    }
                                }
                            }

                            // Spell checker items go in from index 1, keeping slot 0 for the entry
                            // shown first. Empty strings are skipped, and insertion happens only
                            // when there are at least two items.
                            if ((AppSettings.suggestionMode == 0 || AppSettings.suggestionMode == 1 || AppSettings.suggestionMode == 2) && AppSettings.suggestionsOn && items.size() >= 2) {
                                autoCorrectApplied = true;
                                suggestions.remove(bestSuggestion);
                                for (int i2 = 0; i2 < items.size(); i2++) {
                                    if (((String) items.get(i2)).length() > 0) {
                                        suggestions.add(currentIndex, (String) items.get(i2));
                                        currentIndex++;
                                    }
                                }

                            }
                        } else {
                            Set<String> hashSet2 = new HashSet<String>();
                            hashSet2.addAll(suggestions);
                            suggestions.clear();
                            suggestions.addAll(hashSet2);
                            Collections.sort(suggestions, new LengthComparator());
                            try {
                                if ((AppSettings.suggestionMode == 0 || AppSettings.suggestionMode == 1 || AppSettings.suggestionMode == 2) && AppSettings.suggestionsOn && items.size() >= 2) {
                                    autoCorrectApplied = true;
                                    for (int i3 = 0; i3 < items.size(); i3++) {
                                        if (((String) items.get(i3)).length() > 0) {
                                            suggestions.add(currentIndex, (String) items.get(i3));
                                            currentIndex++;
                                        }

                                    }
                                }
                            } catch (Exception e3) {
                            }
                            // The typed word goes first, lowercased and wrapped in quotes, so it
                            // is shown apart from the corrections.
                            suggestions.add(0, "\"" + bestSuggestion.toLowerCase() + "\"");
                            suggestionList.setAdapter(AppSettings.createSuggestionAdapter(SimpleGreenIME.this, suggestions, candidateWidth, suggestionList.getWidth()));
                        }
                    } catch (Exception e4) {
                        suggestions = null;
                    }
                    if (suggestions != null) {
                        suggestionList.setAdapter(AppSettings.createSuggestionAdapter(SimpleGreenIME.this, suggestions, candidateWidth, suggestionList.getWidth()));
                    }
                } else if (suggestions.size() <= 0) {
                    suggestions = null;
                    suggestions = new ArrayList();
                    // The suggestionsOn check applies only to mode 2; modes 0 and 1 enter this
                    // branch whatever its value.
                    if (AppSettings.suggestionMode == 0 || AppSettings.suggestionMode == 1 || (AppSettings.suggestionMode == 2 && AppSettings.suggestionsOn)) {
                        if (items.size() >= 2) {
                            autoCorrectApplied = true;
                            for (int i3 = 0; i3 < items.size(); i3++) {
                                if (((String) items.get(i3)).length() > 0) {
                                    suggestions.add((String) items.get(i3));
                                }
                            }

                            // The plain word is removed before its quoted form is put in front, so
                            // it does not appear twice.
                            suggestions.remove(bestSuggestion.toLowerCase());
                            suggestions.add(0, "\"" + bestSuggestion.toLowerCase() + "\"");
                        } else {
                            suggestions.add(bestSuggestion.toLowerCase());
                            // With no corrections to offer, the list is the word followed by
                            // "Touch to add".
                            suggestions.add("Touch to add");
                        }
                    } else {
                        suggestions.add(bestSuggestion.toLowerCase());
                        suggestions.add("Touch to add");
                    }
                    suggestionList.setAdapter(AppSettings.createSuggestionAdapter(SimpleGreenIME.this, suggestions, candidateWidth, suggestionList.getWidth()));
                }
                // Any exception while building the list hides the suggestion bar and shows the
                // add-word panel instead.
                super.onPostExecute(result);
            } catch (Exception e) {
                bestSuggestion = "";
                suggestionBar.setVisibility(View.GONE);
                addWordPanel.setVisibility(View.VISIBLE);
            }
        }

        @Override
        public void onPreExecute() {
            ArrayList<String> hints = new ArrayList<>();
            hints.add("");
            suggestionList.setAdapter(AppSettings.createSuggestionAdapter(SimpleGreenIME.this, hints, candidateWidth, suggestionList.getWidth()));
            super.onPreExecute();
        }

        @Override
        public Void doInBackground(Void[] requests) {
            return suggestWords(requests);
        }

        @Override
        public void onPostExecute(Void result) {
            updateSuggestions(result);
        }
    }

    public class FetchTask extends AsyncTask<Void, Void, Void> {
        FetchTask() {
        }

        /**
         * Worker-thread step that predicts the next word from the last typed word. It fills
         * languageMap and suggestions for showPredictions.
         */
        public Void predictNextWords(Void... incoming) {
            String[] words;
            try {
                if (bestSuggestion.equals("")) {
                    return null;
                }

                // With "how are", trimming and adding " " and " | " gives "how are  | ". Splitting
                // on single spaces gives ["how", "are", "", "|"], so words[length-2] is "" and
                // words[length-3] is "are", the last typed word. For "hi" the tokens are ["hi",
                // "", "|"], so three tokens come out for any input that gets past the empty check.
                bestSuggestion = bestSuggestion.trim();
                bestSuggestion += " ";
                bestSuggestion += " | ";
                // "<s>" becomes "-s-", the form the n-gram model uses as a marker. That marker
                // gets a weight below but is never put into languageMap.
                bestSuggestion = bestSuggestion.replaceAll("<s>", "-s-");
                words = bestSuggestion.split(" ");
                String word = words[(words.length - 2)];
                if (words.length < 3) {
                    return null;
                }
                String word2 = words[(words.length - 3)];

                // A word the model has never seen ends here, and no predictions are made.
                HashSet<String> set = dictionary.getFollowers(word2);
                if (set == null) {
                    return null;
                }

                ArrayList<String> results = new ArrayList<>();
                ArrayList<Integer> weights = new ArrayList<>();
                results.addAll(set);
                languageMap = new HashMap();
                for (String result : results) {
                    // weights lines up index for index with results and feeds predict. languageMap
                    // holds the same counts keyed by word and is what becomes the ranked
                    // suggestions.
                    weights.add(dictionary.getCount(word2, result));
                    if (!result.equals("-s-")) {
                        languageMap.put(result, dictionary.getCount(word2, result));
                    }
                }

                String prediction = ngram.PredictionMath.predict(word, results, weights);
                suggestions = ngram.PredictionMath.rankPredictions(languageMap);
                if (!(ngram.PredictionMath.score(word, prediction) > 1.0)) {
                    ngram.PredictionMath.score(word, prediction);
                }

            } catch (Exception e) {
            }
            return null;
        }

        public void showPredictions(Void result) {
            try {
                // An empty word and an empty prediction list both end in the same way: the bar is
                // hidden and the add-word panel is shown.
                if (bestSuggestion.equals("")) {
                    bestSuggestion = "";
                    suggestionBar.setVisibility(View.GONE);
                    addWordPanel.setVisibility(View.VISIBLE);
                    super.onPostExecute(result);
                } else if ((suggestions.size() < 1 || suggestions == null)) {
                    bestSuggestion = "";
                    suggestionBar.setVisibility(View.GONE);
                    addWordPanel.setVisibility(View.VISIBLE);
                    super.onPostExecute(result);
                } else {
                    try {

                        if (keyboardView.isPredictiveOn()) {
                            for (int i1 = 0; i1 < WordPairs.pairKeys.size(); i1++) {

                                String key = (String) WordPairs.pairKeys.get(i1);
                                // When only the lowercase key is in the list, indexOf(key) is -1
                                // and the value goes in at index 0.
                                if (suggestions.contains(key) || suggestions.contains(key.toLowerCase())) {
                                    int insertIndex = suggestions.indexOf(key) + 1;

                                    if (!suggestions.contains(WordPairs.pairValues.get(i1))) {
                                        suggestions.add(insertIndex, (String) WordPairs.pairValues.get(i1));
                                    }
                                }
                            }
                        }

                    } catch (Exception e2) {
                    }

                    suggestionList.setAdapter(AppSettings.createSuggestionAdapter(SimpleGreenIME.this, suggestions, candidateWidth, suggestionList.getWidth()));
                    super.onPostExecute(result);
                }
            } catch (Exception e) {
                bestSuggestion = "";
                suggestionBar.setVisibility(View.GONE);
                addWordPanel.setVisibility(View.VISIBLE);
            }
        }

        @Override
        public void onPreExecute() {
            ArrayList<String> hints = new ArrayList<>();
            hints.add("");
            suggestionList.setAdapter(AppSettings.createSuggestionAdapter(SimpleGreenIME.this, hints, candidateWidth, suggestionList.getWidth()));
            super.onPreExecute();
        }

        @Override
        public Void doInBackground(Void[] requests) {
            return predictNextWords(requests);
        }

        @Override
        public void onPostExecute(Void result) {
            showPredictions(result);
        }
    }

    /**
     * Orders shorter words first and breaks ties alphabetically, so "cat", "an", "bat" sorts to
     * "an", "bat", "cat".
     */
    public class LengthComparator implements Comparator {

        public int compareWords(String word1, String word2) {
            if (word1.length() > word2.length()) {
                return 1;
            }
            if (word1.length() < word2.length()) {
                return -1;
            }
            return word1.compareTo(word2);
        }

        @Override
        public int compare(Object arg0, Object arg1) {
            return compareWords((String) arg0, (String) arg1);
        }
    }
}
