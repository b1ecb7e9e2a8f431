package com.norroro.emojio.key.keyboard.views;

import core.AppSettings;
import core.IconResources;
import core.ImeCallbacks;
import keyboard.KeyboardLayout;
import app.layouts.SuggestionAdapter;
import com.norroro.emojio.key.keyboard.common.FancyFontData;
import android.content.SharedPreferences;
import android.graphics.drawable.Drawable;
import android.inputmethodservice.InputMethodService;
import android.inputmethodservice.KeyboardView;
import android.os.AsyncTask;
import android.view.Gravity;
import android.view.View;
import android.view.animation.AnimationUtils;
import android.view.inputmethod.ExtractedTextRequest;
import android.view.inputmethod.InputConnection;
import android.view.textservice.SpellCheckerSession;
import android.widget.FrameLayout;
import android.widget.GridView;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.Map;

/**
 * Input method service that also receives keyboard-view key events and spell-checker callbacks.
 * Most UI fields are static or shared, so the methods below assume the views were already created
 * before any of them runs.
 */
public class SimpleGreenIME extends InputMethodService implements KeyboardView.OnKeyboardActionListener, ImeCallbacks, SpellCheckerSession.SpellCheckerSessionListener {

    private final int[] altToolbarIconIds;
    private final int[] activeBackgrounds;
    String bestSuggestion;
    ArrayList suggestions;
    public static boolean capitalizeNext;
    boolean inSelection;
    private final int[] toolbarIconIds = {2131232478, 2131232517, 2131232517, 2131232523, 2131232511, 2131232523, 2131232517,
            2131232523, 2131232530, 2131232530, 2131232478, 2131232523, 2131232523, 2131232511};

    LinearLayout bottomBar;
    LinearLayout extraBar;
    TextView languageLabel;
    ImageView deleteIcon;
    public KeyboardLayout currentKeyboard;
    public static MyKeyboardView keyboardView;
    public RelativeLayout keyboardContainer;
    SharedPreferences prefs;
    SharedPreferences.Editor prefEditor;
    public static boolean capitalizeNext2 = false;

    View inputView;
    LinearLayout bottomBar2;

    private final long startTime;
    private static final int[] defaultModes = {0, 0, 0};

    static LinearLayout suggestionBar;
    static FrameLayout suggestionFrame;
    public static boolean isSearching;
    boolean suggestionsBusy, emojiBarOpen;
    LinearLayout candidateBar;
    SuggestionAdapter suggestionAdapter;
    ListView wordList;

    static String currentWord ="";
    ArrayList items = new ArrayList<>();
    RelativeLayout noResultPanel;

    public static boolean altLayoutEnabled;
    ArrayList modeButtons = new ArrayList<>();

    public RelativeLayout animatedPanel;

    Drawable keyBackground;
    String label;
    RelativeLayout emojiContainer;

    View.OnClickListener backClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            candidateBar.setVisibility(8);
            idlePanel.setVisibility(0);
        }
    };

    ArrayList entries = new ArrayList<>();
    int bottomPadding = 6;
    public Runnable pendingRunnable = new PendingRunnable();
    public String composing = "";
    public boolean wordCommitted = false;
    int[] defaultLayoutIds = {2132148262, 2132148255, 2132148256};
    int[] symbolLayoutIds = {2132148373, 2132148366, 2132148367};
    int[] symbolShiftLayoutIds = {2132148375, 2132148366, 2132148367};
    boolean autoCapFlag = false;
    boolean switchPending = false;
    boolean candidatesVisible = false;
    GridView emojiGrid = null;
    boolean autoCorrectApplied = false;
    String lastText = "";
    int[] langIconIds = {2132148479, 2132148472, 2132148473};
    int[] capsLabelIds = {2132148483, 2132148472, 2132148473};
    int[] langIconIdsBold = {2132148481, 2132148472, 2132148473};


    /**
     * Loads the keyboard XML for the current layout type and language, then redraws. A layoutType
     * outside 0..4 leaves the previous keyboard in place. The language index must be within the
     * bounds of the chosen id array.
     */
    public void rebuildKeyboard() {
        if (altLayoutEnabled) {
            // The alternate layout is indexed by layoutType, not by language.
            currentKeyboard = new KeyboardLayout(this, IconResources.altLayoutIds[AppSettings.layoutType], keyboardHeight, 0);
            keyboardView.setKeyboard(currentKeyboard);
        } else {
            int layoutType = AppSettings.layoutType;
            if (layoutType == 0) {
                currentKeyboard = new KeyboardLayout(this, upperLabelIds[AppSettings.languageIndex], keyboardHeight, 0);
                keyboardView.setKeyboard(currentKeyboard);
            } else if (layoutType == 1) {
                currentKeyboard = new KeyboardLayout(this, lowerLabelIds[AppSettings.languageIndex], keyboardHeight, 0);
                keyboardView.setKeyboard(currentKeyboard);
            } else if (layoutType == 2) {
                currentKeyboard = new KeyboardLayout(this, langIconIds[AppSettings.languageIndex], keyboardHeight, 0);
                keyboardView.setKeyboard(currentKeyboard);
            } else if (layoutType == 3) {
                currentKeyboard = new KeyboardLayout(this, capsLabelIds[AppSettings.languageIndex], keyboardHeight, 0);
                keyboardView.setKeyboard(currentKeyboard);
            } else if (layoutType == 4) {
                currentKeyboard = new KeyboardLayout(this, langIconIdsBold[AppSettings.languageIndex], keyboardHeight, 0);
                keyboardView.setKeyboard(currentKeyboard);
            }
        }
        // Key icons are cleared after every rebuild so that stale icons from the previous layout
        // do not show.
        clearKeyIcons(false);
        keyboardView.invalidateAllKeys();
    }

    /**
     * Marks the mode button whose tag equals the given index as active and resets the others.
     * Every button tag must be a numeric string within the range of both background arrays.
     */
    public void highlightModeButton(int selected, int unused) {
        Iterator iterator = modeButtons.iterator();

        while(iterator.hasNext()) {
            ImageButton button = (ImageButton)iterator.next();
            int tag = Integer.parseInt((String)button.getTag());
            if (tag == selected) {
                button.setBackgroundResource(this.activeBackgrounds[selected]);
            } else {
                button.setBackgroundResource(this.altToolbarIconIds[tag]);
            }
        }

    }
    /**
     * Same selection as rebuildKeyboard, but it does not touch the view and does not check
     * altLayoutEnabled.
     */
    public void createCurrentKeyboard() {
        int layoutType = AppSettings.layoutType;
        if (layoutType == 0) {
            currentKeyboard = new KeyboardLayout(this, upperLabelIds[AppSettings.languageIndex], keyboardHeight, 0);
        } else if (layoutType == 1) {
            currentKeyboard = new KeyboardLayout(this, lowerLabelIds[AppSettings.languageIndex], keyboardHeight, 0);
        } else if (layoutType == 2) {
            currentKeyboard = new KeyboardLayout(this, langIconIds[AppSettings.languageIndex], keyboardHeight, 0);
        } else if (layoutType == 3) {
            currentKeyboard = new KeyboardLayout(this, capsLabelIds[AppSettings.languageIndex], keyboardHeight, 0);
        } else if (layoutType == 4) {
            currentKeyboard = new KeyboardLayout(this, langIconIdsBold[AppSettings.languageIndex], keyboardHeight, 0);
        }
    }
    /**
     * Swaps the keyboard for the bottom bar, sized to the keyboard height plus padding so the
     * panel does not jump. This only happens when panelMode is 0.
     */
    public void showSwitchLoading() {
        updateHintVisibility();
        setupCandidates(this.inputView);
        if (animatedPanel.getVisibility() == 0) {
            animatedPanel.setVisibility(8);
        }
        if (AppSettings.panelMode == 0) {
            bottomBar.setVisibility(View.VISIBLE);
            bottomBar.setLayoutParams(new RelativeLayout.LayoutParams(-1, this.keyboardView.getHeight() + this.bottomPadding));
            bottomBar.setAnimation(AnimationUtils.loadAnimation(this, 2130771999));
            keyboardView.setVisibility(8);
            keyboardContainer.removeView(emojiGrid);
            bottomBar2.setVisibility(8);
            capitalizeNext = false;
        }
    }

    public void selectDefaultLayout() {
        emojiBarOpen = false;
        inSelection = false;
        bottomBar.setVisibility(8);
        keyboardView.setVisibility(0);
        keyboardContainer.removeView(emojiGrid);
        bottomBar2.setVisibility(8);
        AppSettings.layoutType = 0;

        // inSelection was set to false just above, so this branch always runs.
        if (!inSelection) {
            if (AppSettings.autoCapitalize) {
                autoCapFlag = false;
                capitalizeNext = false;
                // A synthetic key -1 is sent after clearing the caps flags so the new layout
                // starts in its default shift state.
                onKey(-1, new int[]{-1, -1, -1, -1, -1, -1, -1, -1, -1, -1, -1, -1});
            }
        }
        // Saves the chosen layout so it is restored later. commit() writes synchronously.
        this.prefEditor.putInt("flg_lang_change", 0);
        prefEditor.commit();
        this.keyboardView.setAnimation(AnimationUtils.loadAnimation(this, 2130771999));
    }
    private Toast toast;

    /**
     * Only one toast is shown at a time, and the previous one is cancelled first. An empty message
     * just dismisses the current toast.
     */
    public void showToast(String message, int duration) {
        if (this.toast != null) {
            this.toast.cancel();
        }
        if (message.equalsIgnoreCase("")) {
            if (this.toast != null) {
                this.toast.cancel();
            }
            return;
        }
        this.toast = Toast.makeText(this, message, duration);
        this.toast.setGravity(Gravity.CENTER_HORIZONTAL | Gravity.BOTTOM, 0, 200);
        this.toast.show();
    }
    public void selectLayoutOne() {
        emojiBarOpen = false;
        inSelection = false;
        // Key -2830 is sent before the layout switch. Each selectLayout method repeats this same
        // sequence and differs only in the layoutType it stores.
        onKey(-2830, new int[]{-1, -1, -1, -1, -1, -1, -1, -1, -1, -1, -1, -1});
        this.bottomBar.setVisibility(8);
        this.keyboardView.setVisibility(0);
        this.keyboardContainer.removeView(this.emojiGrid);
        this.bottomBar2.setVisibility(8);
        AppSettings.layoutType = 1;
        if (!this.inSelection) {
            if (AppSettings.autoCapitalize) {
                this.autoCapFlag = false;
                capitalizeNext = false;
                onKey(-1, new int[]{-1, -1, -1, -1, -1, -1, -1, -1, -1, -1, -1, -1});
            }
        }

        this.prefEditor.putInt("flg_lang_change", 1);
        this.prefEditor.commit();
        this.keyboardView.setAnimation(AnimationUtils.loadAnimation(this, 2130771999));
    }

    static RelativeLayout addWordPanel;

    public void handleSuggestionKey(int keyCode, InputConnection connection) {
        bestSuggestion = "";
        // Reads all text before the cursor. A null result, meaning no connection text, makes the
        // whole method do nothing.
        CharSequence textBeforeCursor = connection.getTextBeforeCursor(Integer.MAX_VALUE, 0);
        if (textBeforeCursor != null) {
            String before = textBeforeCursor.toString();
            // enter, period or comma
            if (keyCode == 10 || keyCode == 46 || keyCode == 44) {
                AppSettings.textChanged = true;
                if (AppSettings.suggestionsEnabled) {
                    suggestionBar.setVisibility(8);
                    addWordPanel.setVisibility(0);
                }
            }  else {

                // Any key other than space and the three above starts a new lookup for the word
                // being typed.
                if (keyCode != 32) {
                    this.autoCorrectApplied = false;
                    AppSettings.textChanged = true;
                    this.composing = "";
                    this.wordCommitted = false;
                    if (before.contains(" ")) {
                        // The current word is the text after the last space, or the whole text
                        // when there is no space.
                        this.bestSuggestion = before.substring(before.lastIndexOf(" ") + 1);
                    } else {
                        this.bestSuggestion = before;
                    }
                    this.bestSuggestion = this.bestSuggestion.trim();
                    if (AppSettings.suggestionsEnabled) {
                        if (isAlphabetMode() && AppSettings.fancyFontMode) {
                            this.suggestionBar.setVisibility(0);
                            this.addWordPanel.setVisibility(8);
                        }
                        else if (!isAlphabetMode() && AppSettings.fancyFontMode) {

                            this.suggestionBar.setVisibility(8);
                            this.addWordPanel.setVisibility(0);

                        }

                        else {

                            this.suggestionBar.setVisibility(0);
                            this.addWordPanel.setVisibility(8);

                        }
                    }
                    // Lookups are skipped while one is already running and for empty words. Words
                    // over 20 characters get no suggestions at all.
                    if (!this.suggestionsBusy && this.bestSuggestion.length() >= 1) {
                        if (this.bestSuggestion.length() <= 20) {
                            SuggestTask task = new SuggestTask();
                            // The thread pool lets this task run alongside other AsyncTasks
                            // instead of waiting on the serial executor.
                            if (AppSettings.useThreadPool) {
                                task.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, new Void[0]);
                            } else {
                                task.execute(new Void[0]);
                            }
                        } else {
                            this.suggestionBar.setVisibility(8);
                            this.addWordPanel.setVisibility(0);
                        }
                    }
                } else {
                    // Space clears the busy flag, so the next typed word can start a fresh lookup.
                    this.suggestionsBusy = false;
                    this.afterSpace = true;
                    if (AppSettings.suggestionsEnabled) {
                        this.suggestionBar.setVisibility(0);
                        this.addWordPanel.setVisibility(8);
                    }
                    if (AppSettings.suggestionsEnabled) {
                        String composingText = before.trim().toLowerCase();
                        if (composingText.contains(" ")) {
                            this.bestSuggestion = composingText.substring(composingText.lastIndexOf(" ") + 1);
                        } else {
                            this.bestSuggestion = composingText;
                        }
                        // In fancy-font mode the text on screen is made of styled characters. The
                        // word is mapped back through the charMap values so that it can be
                        // compared with plain suggestions. Characters with no matching entry are
                        // dropped from the result.
                        if (AppSettings.hasFancyFont() && capitalizeNext2 && AppSettings.fancyFontMode) {
                            // map styled characters back to their plain characters
                            char[] charArray = this.bestSuggestion.toCharArray();
                            String converted = "";
                            for (int i = 0; i < charArray.length; i++) {
                                String s = "" + charArray[i];
                                // Reverse lookup is a linear scan over the whole map for each
                                // character, so the cost is word length times map size.
                                Iterator it = FancyFontData.charMap.entrySet().iterator();
                                while (it.hasNext()) {
                                    Map.Entry pair = (Map.Entry) it.next();
                                    if (s.equals(pair.getValue())) {
                                        converted = converted + ((char) ((Integer) pair.getKey()).intValue());
                                        break;
                                    }
                                }
                            }
                            this.bestSuggestion = converted;
                        }
                        this.bestSuggestion = this.bestSuggestion.trim();
                        this.composing = this.bestSuggestion.trim();
                        try {
                            int i2 = AppSettings.languageIndex;
                            // Autocorrect only runs when every condition passes: language index 0,
                            // 1 or 2, no word just committed, the typed word not already among the
                            // suggestions, autocorrect on, more than one suggestion, and
                            // autoCorrectApplied set. If any check fails, the composing state is
                            // cleared instead.
                            if (i2 != 0 && i2 != 1 && i2 != 2 || this.wordCommitted || this.items.contains(this.bestSuggestion.toLowerCase()) || !AppSettings.autoCorrect || this.items.size() <= 1 || !this.autoCorrectApplied) {
                                this.composing = "";
                                this.wordCommitted = false;
                                this.bestSuggestion = "";
                            } else {
                                // Deletes the typed word plus one character, which is the space
                                // that triggered this branch. For "helo " that is 4 + 1 = 5
                                // characters removed before the replacement goes in.
                                getCurrentInputConnection().deleteSurroundingText(this.bestSuggestion.length() + 1, 0);
                                // The first suggestion is the replacement. The size check above
                                // guarantees at least two items exist.
                                this.bestSuggestion = (String) this.items.get(0);
                                String str;
                                if (AppSettings.hasFancyFont() && capitalizeNext2 && AppSettings.fancyFontMode) {
                                    // render the suggestion and the typed word in the styled font
                                    char[] charArray2 = this.bestSuggestion.toCharArray();
                                    int length = charArray2.length;
                                    String converted2 = "";
                                    for (int i3 = 0; i3 < length; i3++) {
                                        char charAt = charArray2[i3];
                                        // Forward mapping from plain to styled. Characters missing
                                        // from charMap are silently dropped, so the output can be
                                        // shorter than the input.
                                        if (FancyFontData.charMap.containsKey(Integer.valueOf((int) charAt))) {
                                            converted2 = converted2 + ((String) FancyFontData.charMap.get(Integer.valueOf((int) charAt)));
                                        }
                                    }
                                    char[] charArray3 = this.composing.toCharArray();
                                    int length2 = charArray3.length;
                                    String composing2 = "";
                                    for (int i4 = 0; i4 < length2; i4++) {
                                        char charAt2 = charArray3[i4];
                                        if (FancyFontData.charMap.containsKey(Integer.valueOf((int) charAt2))) {
                                            composing2 = composing2 + ((String) FancyFontData.charMap.get(Integer.valueOf((int) charAt2)));
                                        }
                                    }
                                    this.composing = composing2;
                                    str = converted2;
                                } else {
                                    str = this.bestSuggestion;
                                    try {
                                        // Capitalizes the replacement when the whole field has no
                                        // space yet, meaning this is the first word.
                                        // getExtractedText can return null, and that case is
                                        // absorbed by the surrounding catch.
                                        if (!connection.getExtractedText(new ExtractedTextRequest(), 0).text.toString().contains(" ") && AppSettings.autoCapitalize) {
                                            str = str.substring(0, 1).toUpperCase() + str.substring(1);
                                        }
                                        CharSequence cs = connection.getTextBeforeCursor(Integer.MAX_VALUE, 0);
                                        if (cs.length() >= 1) {
                                            String str2 = "";
                                            String currentText = cs.toString().trim();
                                            // The index comes from the trimmed text but is applied
                                            // to the untrimmed text. The slice counts as a
                                            // sentence end only when it is exactly ".".
                                            if (currentText.contains(".")) {
                                                str2 = cs.toString().substring(currentText.lastIndexOf("."), currentText.length());
                                            }
                                            if (str2.equals(".")) {
                                                str = str.substring(0, 1).toUpperCase() + str.substring(1);
                                                // substring(0, 1) throws on an empty composing
                                                // string. The catch below swallows that, and str
                                                // keeps whatever it already held.
                                                this.composing = this.composing.substring(0, 1).toUpperCase() + this.composing.substring(1);
                                            }
                                        }
                                    } catch (Exception e) {

                                    }
                                }
                                // A period in the typed word is carried over to the end of the
                                // committed replacement.
                                String str3 = this.composing.contains(".") ? str + "." : str;
                                // The trailing space restores the one removed by
                                // deleteSurroundingText above.
                                getCurrentInputConnection().commitText(str3 + " ", 1);
                                this.wordCommitted = true;
                                if (!isAlphabetMode() && AppSettings.fancyFontMode && AppSettings.autoCorrect) {
                                    this.bestSuggestion = "";
                                }
                                // Once a suggestion has been committed, the bar switches back to
                                // the add-word panel. Only a suggestion of length 0 or 1 starts
                                // CommitWordTask.
                                if (this.bestSuggestion.length() > 1) {
                                    this.bestSuggestion = "";
                                    this.suggestionBar.setVisibility(8);
                                    this.addWordPanel.setVisibility(0);
                                } else if (AppSettings.useThreadPool) {
                                    new CommitWordTask().executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, new Void[0]);
                                } else {
                                    new CommitWordTask().execute(new Void[0]);
                                }
                            }
                        } catch (Exception e2) {
                        }
                    }
                }
            }
        }
    }

    public void selectLayoutTwo() {
        emojiBarOpen = false;
        inSelection = false;
        onKey(-2830, new int[]{-1, -1, -1, -1, -1, -1, -1, -1, -1, -1, -1, -1});
        this.bottomBar.setVisibility(8);
        this.keyboardView.setVisibility(0);
        this.keyboardContainer.removeView(this.emojiGrid);
        this.bottomBar2.setVisibility(8);
        AppSettings.layoutType = 2;
        if (!this.inSelection) {
            if (AppSettings.autoCapitalize) {
                this.autoCapFlag = false;
                capitalizeNext = false;
                onKey(-1, new int[]{-1, -1, -1, -1, -1, -1, -1, -1, -1, -1, -1, -1});
            }
        }

        this.prefEditor.putInt("flg_lang_change", 2);
        this.prefEditor.commit();
        this.keyboardView.setAnimation(AnimationUtils.loadAnimation(this, 2130771999));
    }
    boolean afterSpace = false;
    int keyboardHeight=0;
    /**
     * Stores the chosen speech language. Any lookup failure falls back to "en". Afterwards it
     * returns the UI to the plain keyboard and closes the emoji panel.
     */
    public void applySpeechLanguage(int position) {
        AppSettings.speakLangPosition = position;
        this.prefEditor = prefs.edit();
        this.prefEditor.putInt("SelectspeakLangPosition", AppSettings.speakLangPosition);
        this.prefEditor.putString("selectSpeakLangName", AppSettings.selectedSpeakLangName);
        try {
            String speechLanguage = (String) AppSettings.speakLangCodes.get(AppSettings.selectedSpeakLangName);
            // A missing map entry makes speechLanguage null, so this call throws and the catch
            // handles the fallback.
            if (speechLanguage.equals(null)) {
                Toast.makeText(this, "Sorry, This Language Is Not Suported", 0).show();
                AppSettings.speakLangCode = "en";
            } else {
                AppSettings.speakLangCode = (String) AppSettings.speakLangCodes.get(AppSettings.selectedSpeakLangName);
            }
        } catch (Exception e) {
            Toast.makeText(this, "Sorry, This Language Is Not Suported", 0).show();
            AppSettings.speakLangCode = "en";
        }
        this.languageLabel.setText(AppSettings.speakLangCode.toUpperCase());
        this.prefEditor = prefs.edit();
        this.prefEditor.putString("speakLangName", AppSettings.speakLangCode);
        AppSettings.useThreadPool = true;
        this.prefEditor.apply();
        this.bottomBar.setVisibility(8);
        this.keyboardView.setVisibility(0);
        this.keyboardContainer.removeView(this.emojiGrid);
        this.bottomBar2.setVisibility(8);
        this.keyboardView.setAnimation(AnimationUtils.loadAnimation(this, 2130771999));
        this.emojiContainer.removeAllViews();
        this.emojiContainer.setVisibility(8);
        this.candidatesVisible = false;
        try {
            this.keyboardView.invalidate();
        } catch (Exception e2) {
        }
    }
    public void selectLayoutThree() {
        emojiBarOpen = false;
        inSelection = false;
        onKey(-2830, new int[]{-1, -1, -1, -1, -1, -1, -1, -1, -1, -1, -1, -1});
        this.bottomBar.setVisibility(8);
        this.keyboardView.setVisibility(0);
        this.keyboardContainer.removeView(this.emojiGrid);
        this.bottomBar2.setVisibility(8);
        AppSettings.layoutType = 3;
        if (!this.inSelection ) {
            if (AppSettings.autoCapitalize) {
                this.autoCapFlag = false;
                capitalizeNext = false;
                onKey(-1, new int[]{-1, -1, -1, -1, -1, -1, -1, -1, -1, -1, -1, -1});
            }
        }
        this.prefEditor.putInt("flg_lang_change", 3);
        this.prefEditor.commit();
        this.keyboardView.setAnimation(AnimationUtils.loadAnimation(this, 2130771999));
    }

    /**
     * Despite its name, this shows the no-result panel and hides the word list, and only while the
     * suggestion frame is visible.
     */
    public void showSuggestionList() {
        if (suggestionAdapter != null && suggestionFrame.getVisibility() == 0) {
            noResultPanel.setVisibility(0);
            wordList.setVisibility(8);
        }
    }

    public void selectLayoutFour() {
        emojiBarOpen = false;
        inSelection = false;
        onKey(-2830, new int[]{-1, -1, -1, -1, -1, -1, -1, -1, -1, -1, -1, -1});
        this.bottomBar.setVisibility(8);
        this.keyboardView.setVisibility(0);

        this.keyboardContainer.removeView(this.emojiGrid);

        this.bottomBar2.setVisibility(8);
        AppSettings.layoutType = 4;
        if (!this.inSelection) {
            if (AppSettings.autoCapitalize) {
                this.autoCapFlag = false;
                capitalizeNext = false;
                onKey(-1, new int[]{-1, -1, -1, -1, -1, -1, -1, -1, -1, -1, -1, -1});
            }
        }
        this.prefEditor.putInt("flg_lang_change", 4);
        this.prefEditor.commit();
        this.keyboardView.setAnimation(AnimationUtils.loadAnimation(this, 2130771999));
    }

    /**
     * Returns the text after the last "." or "?" in currentWord, trimmed. For "Hi. how are" it
     * returns "how are". With neither mark present it returns the whole trimmed word.
     */
    public String getLastSentencePart() {
        String part = currentWord.trim();
        if (currentWord.contains(".") || currentWord.contains("?")) {
            if (currentWord.lastIndexOf(".") > currentWord.lastIndexOf("?")) {
                part = currentWord.substring(currentWord.lastIndexOf(".") + 1, currentWord.length()).trim();
            } else  {
                part = currentWord.substring(currentWord.lastIndexOf("?") + 1, currentWord.length()).trim();
            }
        }
        return part.trim();
    }

    public void resetKeyboardState() {
        emojiBarOpen = false;
        this.keyboardView.resetKeys();
        inSelection = false;
        int i = AppSettings.languageIndex;
        // The alternate layout only stays on for language 0 while searching. Every other language
        // turns it off.
        if(i!=0)
            altLayoutEnabled = false;
        if (i == 0 && isSearching)
            altLayoutEnabled = true;
        bottomBar.setVisibility(8);
        keyboardView.setVisibility(0);
        keyboardContainer.removeView(emojiGrid);
        bottomBar2.setVisibility(8);
        AppSettings.layoutType = 0;
        onKey(-2830, new int[]{-1, -1, -1, -1, -1, -1, -1, -1, -1, -1, -1, -1});
        // The reset always ends with caps cleared and a -1 key, whatever the autoCapitalize
        // setting is.
        if (!inSelection) {
            if (AppSettings.autoCapitalize) {
                autoCapFlag = false;
                capitalizeNext = false;
                onKey(-1, new int[]{-1, -1, -1, -1, -1, -1, -1, -1, -1, -1, -1, -1});
            } else {
                autoCapFlag = false;
                capitalizeNext = false;
                onKey(-1, new int[]{-1, -1, -1, -1, -1, -1, -1, -1, -1, -1, -1, -1});
            }
        }
        prefEditor.putInt("flg_lang_change", 0);
        prefEditor.commit();
        try{
            // suggestions can still be null here. That failure is swallowed, and the bar is then
            // left unchanged.
            this.suggestions.clear();
            suggestionBar.setVisibility(8);
            addWordPanel.setVisibility(0);
        }catch (Exception e){

        }
        keyboardView.setAnimation(AnimationUtils.loadAnimation(this, 2130771999));
    }

    @Override
    public void onCreate() {
        super.onCreate();
    }
}
