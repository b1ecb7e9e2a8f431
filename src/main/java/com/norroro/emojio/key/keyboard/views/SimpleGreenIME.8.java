package com.norroro.emojio.key.keyboard.views;
import app.layouts.SuggestionAdapter;
import core.AppSettings;
import core.ImeCallbacks;
import layouts.KeyboardLayout;
import com.norroro.emojio.key.keyboard.common.FancyFonts;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.inputmethodservice.InputMethodService;
import android.inputmethodservice.KeyboardView;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Handler;
import android.text.TextUtils;
import android.util.Log;
import android.view.KeyEvent;
import android.view.animation.AnimationUtils;
import android.view.inputmethod.ExtractedText;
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
import android.widget.Toast;

import java.io.BufferedReader;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.nio.charset.Charset;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Input method service that turns key codes from the on-screen keyboard into edits on the current
 * input connection. Much of its state is static (keyboardView, capitalizeNext, currentWord and
 * others), so every instance and every runnable it posts read and write the same values.
 */
public class SimpleGreenIME extends InputMethodService
        implements KeyboardView.OnKeyboardActionListener, ImeCallbacks, SpellCheckerSession.SpellCheckerSessionListener {
    public static boolean capitalizeNext;
    static FrameLayout suggestionFrame;
    static LinearLayout toolbarLayout;
    public static boolean clearInputBlock;
    public static boolean clearInputBlockOnKey;
    public static MyKeyboardView keyboardView;
    static RelativeLayout headerLayout;
    public static boolean resetWordOnType;
    public static boolean fancyFontSelected = false;
    static boolean autoSpace = true;
    static String currentWord = "";
    public static boolean enabled = true;
    RelativeLayout topContainer;
    ImageView headerIcon;
    ImageView actionIcon;
    LinearLayout emojiPanel;
    public RelativeLayout animatedPanel;
    ImageView extraIcon;
    HttpURLConnection connection;
    ImageButton leftButton;
    ImageButton rightButton;
    public RelativeLayout emojiContainer;
    boolean editPanelOpen;
    public KeyboardLayout currentKeyboard;
    LinearLayout toolsPanel;
    int deleteCount;
    ListView suggestionList;
    LinearLayout footerLayout;
    ListView wordList;
    ImageButton switchButton;
    LinearLayout suggestionBar;
    Drawable keyBackground;
    private Map pendingInsertions;
    RelativeLayout popupPanel;
    Drawable pressedBackground;
    public SpellCheckerSession spellSession;
    SuggestionAdapter suggestionAdapter;
    RelativeLayout noResultPanel;
    private Toast toast;
    ArrayList suggestions2 = new ArrayList<>();
    String buffer = "";
    boolean capsLocked = false;
    public Runnable decrementTask = new FCallRunnable();
    public Runnable gCallTask = new GCallRunnable();
    public String composing = "";
    public boolean wordCommitted = false;
    ArrayList modeButtons = new ArrayList<>();
    /**
     * These three-entry layout tables, and the styleTwo/Three/Four tables, are indexed by
     * AppSettings.language. Only language values 0 to 2 have an entry in them.
     */
    int[] baseLayoutIds = {2132148262, 2132148255, 2132148256};
    int[] altLayoutIds = {2132148375, 2132148366, 2132148367};
    boolean inputActive = false;
    boolean symbolsShown = false;
    /**
     * Parallel to keyIconIdsPressed: both arrays hold 14 entries, and entry i of one pairs with
     * entry i of the other. Keep the two the same length and order.
     */
    private final int[] keyIconIds = {2131232478, 2131232517, 2131232517, 2131232523, 2131232511, 2131232523, 2131232517,
            2131232523, 2131232530, 2131232530, 2131232478, 2131232523, 2131232523, 2131232511};
    private int lookupCount = 0;
    Dialog dialog = null;
    boolean emojiOpen = false;
    GridView emojiGrid = null;
    boolean composingReplaced = false;
    boolean keyHeld = false;
    int cursorPos = 0;
    /**
     * Pressed-state counterpart of keyIconIds, index for index.
     */
    private final int[] keyIconIdsPressed = {2131232479, 2131232518, 2131232518, 2131232524, 2131232512, 2131232524, 2131232518,
            2131232524, 2131232531, 2131232531, 2131232479, 2131232524, 2131232524, 2131232512};
    String composedText = "";
    int[] styleTwoLayouts = {2132148479, 2132148472, 2132148473};
    int[] styleThreeLayouts = {2132148483, 2132148472, 2132148473};
    int[] styleFourLayouts = {2132148481, 2132148472, 2132148473};
    private final StringBuilder composeBuffer = new StringBuilder();
    private final long startTime;
    boolean inSelection;
    boolean emojiShowing;
    String textSnapshot;
    boolean snapshotTaken;
    boolean shiftLocked;
    StringBuilder responseBuffer;
    String pendingCommit;
    String bestSuggestion;
    boolean undoAvailable;

    @Override
    public void onKey(int primaryCode, int[] keyCodes) {
        int cursorOffset = 1;
        // Recorded before the skip check below, so even a swallowed key updates lastKeyCode.
        AppSettings.lastKeyCode = primaryCode;
        int noDelay = 0;
        keyHeld = false;
        InputConnection ic = getCurrentInputConnection();
        emojiShowing = false;
        // Any key press closes the emoji grid and shows the keyboard again (0 is VISIBLE, 8 is
        // GONE).
        emojiContainer.removeView(emojiGrid);
        keyboardView.setVisibility(0);
        if (emojiPanel.getVisibility() == 0) {
            emojiPanel.setVisibility(8);
        }
        // When skipNextKey is set, exactly one key is swallowed: the else branch at the end only
        // redraws the keys and clears the flag.
        if (!AppSettings.skipNextKey) {
            // Symbol layout chosen per keyboard style. Style 1 has no case here, so for that style
            // the previous currentKeyboard is set again.
            if (primaryCode == -6003) {
                symbolsShown = true;
                AppSettings.keyboardChanged = true;
                int style = AppSettings.keyboardStyle;
                if (style == 0) {
                    currentKeyboard = new KeyboardLayout(this, 2132148536, this.cursorPos, 1);
                } else if (style == 2) {
                    currentKeyboard = new KeyboardLayout(this, 2132148520, this.cursorPos, 1);
                } else if (style == 3) {
                    currentKeyboard = new KeyboardLayout(this, 2132148546, this.cursorPos, 1);
                } else if (style == 4) {
                    currentKeyboard = new KeyboardLayout(this, 2132148522, this.cursorPos, 1);
                }
                keyboardView.setKeyboard(currentKeyboard);
                // Symbol layouts are built with mode 1 and letter layouts with mode 0. Key icons
                // are cleared after each swap so that no icons from the previous layout remain.
                clearKeyIcons(false);
                keyboardView.invalidateAllKeys();
                capitalizeNext = false;
            } else if (primaryCode == -6004) {
                handleSwitchKey();
            } else if (primaryCode == -6002) {
                AppSettings.keyboardChanged = true;
                symbolsShown = true;
                KeyboardLayout keyboard = currentKeyboard = new KeyboardLayout(this, 2132148535, this.cursorPos, 1);
                keyboardView.setKeyboard(keyboard);
                clearKeyIcons(false);
                keyboardView.invalidateAllKeys();
                capitalizeNext = false;
            } else if (primaryCode == -2831) {
                AppSettings.keyboardChanged = true;
                symbolsShown = false;
                int style = AppSettings.keyboardStyle;
                if (style == 0) {
                    currentKeyboard = new KeyboardLayout(this, styleZeroLayouts[AppSettings.language], this.cursorPos, 0);
                } else if (style == 1) {
                    currentKeyboard = new KeyboardLayout(this, styleOneLayouts[AppSettings.language], this.cursorPos, 0);
                } else if (style == 2) {
                    currentKeyboard = new KeyboardLayout(this, styleTwoLayouts[AppSettings.language], this.cursorPos, 0);
                } else if (style == 3) {
                    currentKeyboard = new KeyboardLayout(this, styleThreeLayouts[AppSettings.language], this.cursorPos, 0);
                } else if (style == 4) {
                    currentKeyboard = new KeyboardLayout(this, styleFourLayouts[AppSettings.language], this.cursorPos, 0);
                }
                keyboardView.setKeyboard(currentKeyboard);
                clearKeyIcons(false);
                keyboardView.invalidateAllKeys();
                // When the text before the cursor is empty, charAt(0) throws and the catch treats
                // the field as empty, so the next letter is capitalised. A null connection result
                // falls into the same catch.
                try {
                    if (inSelection) {
                        applyCapsLock();
                        inputActive = true;
                        capitalizeNext = true;
                    }
                    char lastChar = getCurrentInputConnection().getTextBeforeCursor(1, 0).charAt(0);
                    // If the character before the cursor is an upper-case letter, shift is turned
                    // on again by calling onKey(-1). The flags are cleared first so that the
                    // toggle lands in the capital state.
                    if (Character.isLetter(lastChar) && Character.isUpperCase(lastChar) && !inSelection && AppSettings.autoCaps) {
                        inputActive = false;
                        capitalizeNext = false;
                        onKey(-1, new int[]{-1, -1, -1, -1, -1, -1, -1, -1, -1, -1, -1, -1});
                    }
                } catch (Exception e) {
                    // Empty field: start with a capital letter
                    if (!inSelection) {
                        capitalizeNext = true;
                        inputActive = false;
                        applyUpperCase();
                    }
                }
            } else if (primaryCode == -2830) {
                AppSettings.keyboardChanged = true;
                symbolsShown = false;
                int style = AppSettings.keyboardStyle;
                if (style == 0) {
                    currentKeyboard = new KeyboardLayout(this, styleZeroLayouts[AppSettings.language], this.cursorPos, 0);
                } else if (style == 1) {
                    currentKeyboard = new KeyboardLayout(this, styleOneLayouts[AppSettings.language], this.cursorPos, 0);
                } else if (style == 2) {
                    currentKeyboard = new KeyboardLayout(this, styleTwoLayouts[AppSettings.language], this.cursorPos, 0);
                } else if (style == 3) {
                    currentKeyboard = new KeyboardLayout(this, styleThreeLayouts[AppSettings.language], this.cursorPos, 0);
                } else if (style == 4) {
                    currentKeyboard = new KeyboardLayout(this, styleFourLayouts[AppSettings.language], this.cursorPos, 0);
                }
                keyboardView.setKeyboard(currentKeyboard);
                clearKeyIcons(false);
                keyboardView.invalidateAllKeys();
                try {
                    if (inSelection) {
                        applyCapsLock();
                        inputActive = true;
                        capitalizeNext = true;
                    }
                    char lastChar = getCurrentInputConnection().getTextBeforeCursor(1, 0).charAt(0);
                    if (Character.isLetter(lastChar) && Character.isUpperCase(lastChar) && !inSelection && AppSettings.autoCaps) {
                        inputActive = false;
                        capitalizeNext = false;
                        onKey(-1, new int[]{-1, -1, -1, -1, -1, -1, -1, -1, -1, -1, -1, -1});
                    }
                } catch (Exception e) {
                    // Empty field: start with a capital letter
                    if (!inSelection) {
                        capitalizeNext = true;
                        inputActive = false;
                        applyUpperCase();
                    }
                }
            } else if (primaryCode == -1763) {
                symbolsShown = true;
                AppSettings.keyboardChanged = true;
                int style = AppSettings.keyboardStyle;
                if (style == 0) {
                    currentKeyboard = new KeyboardLayout(this, 2132148537, this.cursorPos, 1);
                } else if (style == 2) {
                    currentKeyboard = new KeyboardLayout(this, 2132148521, this.cursorPos, 1);
                } else if (style == 3) {
                    currentKeyboard = new KeyboardLayout(this, 2132148547, this.cursorPos, 1);
                } else if (style == 4) {
                    currentKeyboard = new KeyboardLayout(this, 2132148523, this.cursorPos, 1);
                }
                keyboardView.setKeyboard(currentKeyboard);
                clearKeyIcons(false);
                keyboardView.invalidateAllKeys();
                capitalizeNext = false;
            } else if (primaryCode == -1762) {
                AppSettings.keyboardChanged = true;
                symbolsShown = true;
                KeyboardLayout keyboard = currentKeyboard = new KeyboardLayout(this, 2132148560, this.cursorPos, 1);
                keyboardView.setKeyboard(keyboard);
                clearKeyIcons(false);
                keyboardView.invalidateAllKeys();
                capitalizeNext = false;
            } else if (primaryCode == -5) {
                toolbarLayout.setVisibility(8);
                if (headerLayout.getVisibility() == 8) {
                    headerLayout.setVisibility(0);
                }
                int language = AppSettings.language;
                if ((language == 0 || language == 1 || language == 2) && AppSettings.autoComplete && composing.length() > 0) {
                    try {
                        composingReplaced = false;
                        // There is no space anywhere in the trimmed field, so this is the first
                        // word. Its first letter is upper-cased (unless fancy text is on) and the
                        // word is recommitted with a trailing space.
                        if (!ic.getExtractedText(new ExtractedTextRequest(), 0).text.toString().trim().contains(" ")
                                && AppSettings.autoCaps && composing.length() > 0 && composing != null) {
                            String word;
                            try {
                                String before = ic.getTextBeforeCursor(Integer.MAX_VALUE, 0).toString().trim();
                                // With autocomplete on and more than one character before the
                                // cursor, the whole trimmed text counts as the word. Otherwise it
                                // counts as empty, so only one character is removed.
                                word = before.length() > 1 && AppSettings.autoComplete ? before.trim() : "";
                            } catch (Exception e) {
                                word = composing;
                            }
                            // Deletes the word plus one extra character. For example, "hello"
                            // before the cursor gives 5 + 1 = 6 characters deleted.
                            getCurrentInputConnection().deleteSurroundingText(word.length() + 1, 0);
                            if (!AppSettings.fancyText) {
                                // composing.length() > 0 was checked above, so substring(0, 1)
                                // cannot fail here.
                                composing = composing.substring(0, 1).toUpperCase() + composing.substring(1);
                            }
                            getCurrentInputConnection().commitText(composing + " ", 1);
                            undoAvailable = true;
                            // The text before the cursor is saved so that undo can restore it.
                            // snapshotTaken stops later deletes from replacing this snapshot.
                            textSnapshot = getCurrentInputConnection().getTextBeforeCursor(Integer.MAX_VALUE, 0).toString();
                            this.snapshotTaken = true;
                            composing = "";
                            wordCommitted = true;
                            return;
                        }
                        if (composing.length() > 0 && composing != null) {
                            String word;
                            try {
                                String before = ic.getTextBeforeCursor(Integer.MAX_VALUE, 0).toString().trim();
                                // Takes only the last word. If there is no space, lastIndexOf
                                // returns -1 and substring throws, so the catch falls back to the
                                // length of composing.
                                word = before.length() > 1 && AppSettings.autoComplete ? before.substring(before.lastIndexOf(" ")).trim() : "";
                            } catch (Exception e) {
                                word = composing;
                            }
                            getCurrentInputConnection().deleteSurroundingText(word.length() + 1, 0);
                            getCurrentInputConnection().commitText(composing + " ", 1);
                            undoAvailable = true;
                            textSnapshot = getCurrentInputConnection().getTextBeforeCursor(Integer.MAX_VALUE, 0).toString();
                            this.snapshotTaken = true;
                            composing = "";
                            wordCommitted = true;
                            requestSuggestions();
                            return;
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
                AppSettings.keyboardChanged = true;
                // Normal delete path. It only runs when the field holds at least one character.
                if (ic.getExtractedText(new ExtractedTextRequest(), 0).text.toString().length() >= 1) {
                    deleteCount = 0;
                    char lastChar = ic.getTextBeforeCursor(1, 0).charAt(0);
                    // The undo snapshot is taken once per run of deletes. Typing a character
                    // clears snapshotTaken (see the default branch).
                    if (!this.snapshotTaken) {
                        undoAvailable = true;
                        textSnapshot = getCurrentInputConnection().getTextBeforeCursor(Integer.MAX_VALUE, 0).toString();
                        this.snapshotTaken = true;
                    }
                    if (suggestionAdapter != null && suggestionFrame.getVisibility() == 0 && SimpleGreenIME.currentWord.length() > 0) {
                        wordList.setVisibility(0);
                        noResultPanel.setVisibility(8);
                        String word = SimpleGreenIME.currentWord;
                        // currentWord.length() > 0 is checked above, so removing its last
                        // character is always in range.
                        SimpleGreenIME.currentWord = word.substring(0, word.length() - 1);
                        suggestionAdapter.getFilter().filter(getLastSentencePart());
                    }
                    if (Character.isLetter(lastChar)) {
                        Log.d("main", "isLetter");
                    } else if (Character.isISOControl(lastChar)) {
                        Log.d("main", "isIsoCHar");
                    } else if (Character.isDigit(lastChar)) {
                        Log.d("main", "isDigit");
                    } else if (Character.isHighSurrogate(lastChar)) {
                        Log.d("main", "isHigh Surrigate");
                    } else if (Character.isDefined(lastChar)) {
                        Log.d("main", "isDefined");
                        // A surrogate pair (emoji) is removed as a whole
                        if (Character.isHighSurrogate(ic.getTextBeforeCursor(2, 0).charAt(0))) {
                            Log.d("main", "isEmoji");
                            ic.deleteSurroundingText(2, 0);
                            return;
                        }
                    }
                    int currentLanguage = AppSettings.language;
                    // Languages 22 and 23 delete through updateComposition. All other languages
                    // delete one char directly.
                    if (currentLanguage != 22 && currentLanguage != 23) {
                        ic.deleteSurroundingText(1, 0);
                        String before = ic.getTextBeforeCursor(Integer.MAX_VALUE, 0).toString().trim();
                        Log.e("====", "onKey: " + before.length());
                        if (before.length() > 1 && AppSettings.autoComplete) {
                            if (before.contains(" ")) {
                                bestSuggestion = before.trim();
                            } else {
                                // With no space present, the suggestion seed is the text minus its
                                // last char. For example, "abc" gives "ab".
                                bestSuggestion = before.substring(0, before.length() - 1);
                            }
                            requestSuggestions();
                        }
                        // Masking with 0x400000ff keeps the action bits together with the
                        // no-enter-action flag. When that flag is set, the value can never equal 2
                        // to 6 (go, search, send, next, done), so the field is treated as plain
                        // text.
                        int action = getCurrentInputEditorInfo().imeOptions & 0x400000ff;
                        if (action != 2 && action != 3 && action != 4 && action != 5 && action != 6 && !inSelection && !symbolsShown && AppSettings.autoCaps) {
                            // Auto-shift after a delete is only considered in plain-text fields,
                            // outside a selection, on a letter layout, with auto caps on.
                            enableShiftIfEmpty(ic.getExtractedText(new ExtractedTextRequest(), 0).text.toString(), lastChar);
                        }
                        return;
                    }
                    updateComposition(-2, 0);
                    try {
                        ic.getTextBeforeCursor(Integer.MAX_VALUE, 0).toString().trim().contains(" ");
                        requestSuggestions();
                    } catch (Exception e) {
                        bestSuggestion = composing;
                    }
                    int imeOptions = getCurrentInputEditorInfo().imeOptions;
                    return;
                }
                // The field is empty, so the tracked word is reset and the suggestion filter is
                // cleared.
                SimpleGreenIME.currentWord = "";
                try {
                    suggestionAdapter.getFilter().filter(SimpleGreenIME.currentWord);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            } else {
                // -4 skips this whole block and goes to the enter/editor-action handling after it.
                if (primaryCode != -4) {
                    switch (primaryCode) {
                        case -9789020:
                            {
                                AppSettings.keyboardChanged = true;
                                symbolsShown = true;
                                KeyboardLayout keyboard = currentKeyboard = new KeyboardLayout(this, 2132148562, this.cursorPos, 1);
                                keyboardView.setKeyboard(keyboard);
                                clearKeyIcons(false);
                                keyboardView.invalidateAllKeys();
                                return;
                            }
                        case -9789001:
                            {
                                AppSettings.keyboardChanged = true;
                                symbolsShown = true;
                                KeyboardLayout keyboard = currentKeyboard = new KeyboardLayout(this, 2132148562, this.cursorPos, 1);
                                keyboardView.setKeyboard(keyboard);
                                clearKeyIcons(false);
                                keyboardView.invalidateAllKeys();
                                return;
                            }
                        case -972550:
                            {
                                AppSettings.keyboardChanged = true;
                                symbolsShown = true;
                                KeyboardLayout keyboard = currentKeyboard = new KeyboardLayout(this, 2132148563, this.cursorPos, 1);
                                keyboardView.setKeyboard(keyboard);
                                clearKeyIcons(false);
                                keyboardView.invalidateAllKeys();
                                return;
                            }
                        case -99255:
                            {
                                AppSettings.keyboardChanged = true;
                                symbolsShown = true;
                                KeyboardLayout keyboard = currentKeyboard = new KeyboardLayout(this, 2132148560, this.cursorPos, 1);
                                keyboardView.setKeyboard(keyboard);
                                clearKeyIcons(false);
                                keyboardView.invalidateAllKeys();
                                return;
                            }
                        case -97890:
                            {
                                AppSettings.keyboardChanged = true;
                                symbolsShown = true;
                                KeyboardLayout keyboard = currentKeyboard = new KeyboardLayout(this, 2132148561, this.cursorPos, 1);
                                keyboardView.setKeyboard(keyboard);
                                clearKeyIcons(false);
                                keyboardView.invalidateAllKeys();
                                return;
                            }
                        case -97255:
                            {
                                AppSettings.keyboardChanged = true;
                                symbolsShown = true;
                                KeyboardLayout keyboard = currentKeyboard = new KeyboardLayout(this, 2132148563, this.cursorPos, 1);
                                keyboardView.setKeyboard(keyboard);
                                clearKeyIcons(false);
                                keyboardView.invalidateAllKeys();
                                return;
                            }
                        case -5242:
                            {
                                // While capitals are pending, ".COM" is committed. If shift is not
                                // yet active, it is toggled on through onKey(-1).
                                if (capitalizeNext) {
                                    if (!inputActive) {
                                        inputActive = true;
                                        if (AppSettings.autoCaps) {
                                            onKey(-1, new int[]{-1, -1, -1, -1, -1, -1, -1, -1, -1, -1, -1, -1});
                                        }
                                    }
                                    ic.commitText(".COM", 1);
                                    return;
                                }
                                ic.commitText(".com", 1);
                                return;
                            }
                        // Emoji key. The first press opens the emoji panel and hides every other
                        // panel. The second press closes it again.
                        case -5000:
                            AppSettings.fancyText = false;
                            closePopups();
                            autoSpace = true;
                            resetWordOnType = false;
                            if (!emojiOpen) {
                                emojiOpen = true;
                                emojiShowing = true;
                                AppSettings.keyboardChanged = true;
                                if (headerLayout.getVisibility() == 8) {
                                    toolbarLayout.setVisibility(8);
                                    headerLayout.setVisibility(0);
                                }
                                if (toolsPanel.getVisibility() == 0) {
                                    toolsPanel.setVisibility(8);
                                }
                                if (animatedPanel.getVisibility() == 0) {
                                    animatedPanel.setVisibility(8);
                                }
                                if (popupPanel.getVisibility() == 0) {
                                    popupPanel.removeAllViews();
                                    popupPanel.setVisibility(8);
                                }
                                emojiPanel.setVisibility(0);
                                // Each opening starts at emoji category 0.
                                AppSettings.emojiCategory = 0;
                                showIconGrid();
                                keyboardView.setVisibility(8);
                                emojiContainer.setAnimation(AnimationUtils.loadAnimation(this, android.R.anim.fade_in));
                                emojiContainer.addView(emojiGrid);
                                return;
                            }
                            if (popupPanel.getVisibility() == 0) {
                                popupPanel.removeAllViews();
                                popupPanel.setVisibility(8);
                            }
                            emojiOpen = false;
                            emojiShowing = false;
                            keyboardView.setAnimation(AnimationUtils.loadAnimation(this, 2130771999));
                            // A layout rebuild requested while the emoji panel was open is done
                            // only now, when the panel closes.
                            if (AppSettings.reloadPending) {
                                AppSettings.reloadPending = false;
                                createCurrentKeyboard();
                                keyboardView.setKeyboard(currentKeyboard);
                            }
                            return;
                        // Shift. With auto caps on, each press flips capitalizeNext. inputActive
                        // is kept as its opposite, so a one-shot capital is reverted after the
                        // next letter.
                        case -1:
                            AppSettings.keyboardChanged = true;
                            if (AppSettings.autoCaps) {
                                inSelection = false;
                                boolean wasCapital = capitalizeNext;
                                capitalizeNext = !wasCapital;
                                if (!wasCapital) {
                                    applyUpperCase();
                                    inputActive = false;
                                    keyboardView.invalidateAllKeys();
                                } else {
                                    applyLowerCase();
                                    inputActive = true;
                                    keyboardView.invalidateAllKeys();
                                }
                                // Layouts that use a shift state also need AppSettings.shifted and
                                // the view's shifted flag kept in step with capitalizeNext.
                                if (AppSettings.usesShiftState()) {
                                    if (capitalizeNext) {
                                        inputActive = false;
                                        AppSettings.shifted = true;
                                    } else {
                                        AppSettings.shifted = false;
                                        inputActive = true;
                                    }
                                    keyboardView.setShifted(capitalizeNext);
                                    keyboardView.invalidate();
                                }
                                return;
                            }
                            // Without auto caps, shift toggles a caps lock
                            if (shiftLocked) {
                                shiftLocked = false;
                                applyLowerCase();
                                if (AppSettings.usesShiftState()) {
                                    AppSettings.shifted = false;
                                    keyboardView.setShifted(false);
                                }
                                capitalizeNext = false;
                                inputActive = true;
                                inSelection = false;
                                keyboardView.invalidate();
                                keyboardView.invalidateAllKeys();
                                return;
                            }
                            shiftLocked = true;
                            applyCapsLock();
                            if (AppSettings.usesShiftState()) {
                                AppSettings.shifted = true;
                                keyboardView.setShifted(true);
                            }
                            capitalizeNext = true;
                            inputActive = true;
                            inSelection = true;
                            keyboardView.invalidate();
                            return;
                        case 66:
                            break;
                        default:
                            switch (primaryCode) {
                                // Forces caps lock on, whatever the current shift state.
                                case -978903:
                                    AppSettings.keyboardChanged = true;
                                    applyCapsLock();
                                    capitalizeNext = true;
                                    inputActive = true;
                                    inSelection = true;
                                    return;
                                case -978902:
                                    {
                                        AppSettings.keyboardChanged = true;
                                        symbolsShown = true;
                                        KeyboardLayout keyboard = currentKeyboard = new KeyboardLayout(this, 2132148561, this.cursorPos, 1);
                                        keyboardView.setKeyboard(keyboard);
                                        clearKeyIcons(false);
                                        keyboardView.invalidateAllKeys();
                                        return;
                                    }
                                case -978901:
                                    {
                                        AppSettings.keyboardChanged = true;
                                        symbolsShown = true;
                                        KeyboardLayout keyboard = currentKeyboard = new KeyboardLayout(this, 2132148560, this.cursorPos, 1);
                                        keyboardView.setKeyboard(keyboard);
                                        clearKeyIcons(false);
                                        keyboardView.invalidateAllKeys();
                                        return;
                                    }
                                default:
                                    switch (primaryCode) {
                                        case -2264:
                                            try {
                                                if (headerLayout.getVisibility() == 8) {
                                                    toolbarLayout.setVisibility(8);
                                                    headerLayout.setVisibility(0);
                                                }
                                                capsLocked = false;
                                                // Clears the shift and sym meta states (1 | 4) left
                                                // by selection mode before the key event is sent. 67
                                                // is KEYCODE_DEL.
                                                getCurrentInputConnection().clearMetaKeyStates(5);
                                                sendDownUpKeyEvents(67);
                                            } catch (Exception e) {}
                                            return;
                                        case -2263:
                                            try {
                                                capsLocked = false;
                                                getCurrentInputConnection().clearMetaKeyStates(5);
                                                InputConnection connection1 = getCurrentInputConnection();
                                                connection1.setSelection(connection1.getExtractedText(new ExtractedTextRequest(),
                                                        0).selectionStart + 5, 0);
                                                // Edits done from the tools panel discard
                                                // pendingInsertions.
                                                pendingInsertions.clear();
                                            } catch (Exception e) {}
                                            return;
                                        case -2262:
                                            try {
                                                capsLocked = false;
                                                getCurrentInputConnection().clearMetaKeyStates(5);
                                                getCurrentInputConnection().performContextMenuAction(android.R.id.paste);
                                            } catch (Exception e) {}
                                            return;
                                        case -2261:
                                            try {
                                                capsLocked = false;
                                                getCurrentInputConnection().clearMetaKeyStates(5);
                                                getCurrentInputConnection().performContextMenuAction(android.R.id.cut);
                                            } catch (Exception e) {}
                                            return;
                                        case -2260:
                                            try {
                                                capsLocked = false;
                                                getCurrentInputConnection().clearMetaKeyStates(5);
                                                getCurrentInputConnection().performContextMenuAction(android.R.id.copy);
                                            } catch (Exception e) {}
                                            return;
                                        case -2259:
                                            try {
                                                pendingInsertions.clear();
                                                // While selection mode is on, the selection is
                                                // extended from its current start to the end of the
                                                // text.
                                                if (capsLocked) {
                                                    capsLocked = true;
                                                    InputConnection connection1 = getCurrentInputConnection();
                                                    ExtractedText extractedText = connection1.getExtractedText(new ExtractedTextRequest(),
                                                            1);
                                                    connection1.setSelection(extractedText.selectionStart,
                                                            extractedText.text.length());
                                                    return;
                                                }
                                                if (getCurrentInputConnection() != null) {
                                                    CharSequence textAfterCursor = getCurrentInputConnection()
                                                            .getTextAfterCursor(1024, 0);
                                                    // Nothing after the cursor, so there is nothing to
                                                    // move over.
                                                    if (TextUtils.isEmpty(textAfterCursor)) {
                                                        return;
                                                    }
                                                    // Moves the cursor forward by 2 chars, or by 1 when
                                                    // the second char after the cursor is a line break.
                                                    // The offset is clamped to the text after the cursor
                                                    // and then made absolute by adding the length of the
                                                    // text before the cursor. For example, "ab|cd" gives
                                                    // 2 + 2 = 4.
                                                    if (1 < textAfterCursor.length()) {
                                                        char nextChar = textAfterCursor.charAt(1);
                                                        if (nextChar != '\n' && nextChar != '\r') {
                                                            cursorOffset = 2;
                                                        }
                                                        if (cursorOffset > textAfterCursor.length()) {
                                                            cursorOffset = textAfterCursor.length();
                                                        }
                                                        CharSequence textBeforeCursor = getCurrentInputConnection()
                                                                .getTextBeforeCursor(Integer.MAX_VALUE, 0);
                                                        if (!TextUtils.isEmpty(textBeforeCursor)) {
                                                            cursorOffset += textBeforeCursor.length();
                                                        }
                                                        getCurrentInputConnection().setSelection(cursorOffset, cursorOffset);
                                                        return;
                                                    }
                                                    textAfterCursor.length();
                                                    try {
                                                        TextUtils.isEmpty(getCurrentInputConnection()
                                                                .getTextBeforeCursor(Integer.MAX_VALUE, 0));
                                                        getCurrentInputConnection().setSelection(1, 1);
                                                        return;
                                                    } catch (Exception e) {
                                                        e.printStackTrace();
                                                        return;
                                                    }
                                                }
                                            } catch (Exception e) {}
                                            return;
                                        case -2258:
                                            try {
                                                // 20 is KEYCODE_DPAD_DOWN. 19 and 21/22 below are up
                                                // and left/right.
                                                sendDownUpKeyEvents(20);
                                            } catch (Exception e) {}
                                            return;
                                        case -2257:
                                            try {
                                                // Outside selection mode, the cursor jumps to the
                                                // start of the field. In selection mode, the
                                                // selection runs from the current position back to
                                                // 0.
                                                if (!capsLocked) {
                                                    getCurrentInputConnection().setSelection(0, 0);
                                                } else {
                                                    capsLocked = true;
                                                    String before = getCurrentInputConnection()
                                                            .getTextBeforeCursor(Integer.MAX_VALUE, 0).toString();
                                                    if (before.length() > 0) {
                                                        getCurrentInputConnection().setSelection(before.length(), 0);
                                                    }
                                                }
                                                pendingInsertions.clear();
                                            } catch (Exception e) {}
                                            return;
                                        // Closes the tools and popup panels, rebuilds the keyboard
                                        // and clears any pending reload.
                                        case -2256:
                                            try {
                                                capsLocked = false;
                                                getCurrentInputConnection().clearMetaKeyStates(5);
                                                animatedPanel.setVisibility(8);
                                                animatedPanel.removeAllViews();
                                                popupPanel.setVisibility(8);
                                                popupPanel.removeAllViews();
                                                toolsPanel.setVisibility(8);
                                                keyboardView.setVisibility(0);
                                                createCurrentKeyboard();
                                                keyboardView.setKeyboard(currentKeyboard);
                                                keyboardView.setAnimation(AnimationUtils.loadAnimation(this, 2130771999));
                                                AppSettings.reloadPending = false;
                                                editPanelOpen = false;
                                                if (AppSettings.usesShiftState()) {
                                                    AppSettings.shifted = false;
                                                }
                                                // In a plain-text field, an empty field (charAt
                                                // throws) turns shift on again when auto caps is
                                                // enabled.
                                                int action = getCurrentInputEditorInfo().imeOptions & 0x400000ff;
                                                if (action != 2 && action != 3 && action != 4 && action != 5 && action != 6) {
                                                    try {
                                                        getCurrentInputConnection().getTextBeforeCursor(1, 0).charAt(0);
                                                        return;
                                                    } catch (Exception e) {
                                                        // Empty field: start with a capital letter
                                                        if (AppSettings.autoCaps && enabled) {
                                                            inputActive = false;
                                                            capitalizeNext = false;
                                                            onKey(-1,
                                                                    new int[]{-1, -1, -1, -1, -1, -1, -1, -1, -1, -1,
                                                                    -1, -1});
                                                        }
                                                        return;
                                                    }
                                                }
                                            } catch (Exception e) {}
                                            return;
                                        case -2255:
                                            try {
                                                // Only moves right when the cursor is not already at
                                                // the end, judged by comparing the text before the
                                                // cursor with the length of the whole field.
                                                if (ic.getTextBeforeCursor(Integer.MAX_VALUE, 1).toString().length()
                                                        != ic.getExtractedText(new ExtractedTextRequest(), 0).text
                                                        .toString().length()) {
                                                    sendDownUpKeyEvents(22);
                                                }
                                            } catch (Exception e) {}
                                            return;
                                        case -2254:
                                            try {
                                                // Toggles selection mode. On, it sends only a
                                                // SHIFT_LEFT key-down (0 is ACTION_DOWN, 59 is
                                                // KEYCODE_SHIFT_LEFT), so later arrow keys extend
                                                // the selection. Off, it clears the meta states
                                                // instead.
                                                boolean wasSelecting = capsLocked;
                                                if (!wasSelecting) {
                                                    capsLocked = true;
                                                    getCurrentInputConnection().sendKeyEvent(new KeyEvent(0, 59));
                                                    Toast.makeText(this, "on", 0).show();
                                                    return;
                                                }
                                                if (wasSelecting) {
                                                    capsLocked = false;
                                                    pendingInsertions.clear();
                                                    getCurrentInputConnection().clearMetaKeyStates(5);
                                                    Toast.makeText(this, "off", 0).show();
                                                }
                                            } catch (Exception e) {}
                                            return;
                                        case -2253:
                                            try {
                                                // Only moves left when there is text before the
                                                // cursor.
                                                if (ic.getTextBeforeCursor(Integer.MAX_VALUE, 1).toString().length() > 0) {
                                                    sendDownUpKeyEvents(21);
                                                }
                                            } catch (Exception e) {}
                                            return;
                                        case -2252:
                                            try {
                                                capsLocked = false;
                                                getCurrentInputConnection().clearMetaKeyStates(5);
                                                // Selects all text and then commits an empty string,
                                                // which clears the whole field.
                                                ic.performContextMenuAction(android.R.id.selectAll);
                                                ic.commitText("", 1);
                                            } catch (Exception e) {}
                                            return;
                                        case -2251:
                                            try {
                                                sendDownUpKeyEvents(19);
                                            } catch (Exception e) {}
                                            return;
                                        case -2250:
                                            try {
                                                // Selects the entire field text.
                                                ic.setSelection(0,
                                                        ic.getExtractedText(new ExtractedTextRequest(), 1).text.length());
                                            } catch (Exception e) {}
                                            return;
                                        default:
                                            {
                                                // Transliteration only applies to language 0 with
                                                // the setting on, and only to the first space after
                                                // a word. lookupCount becomes 1 after a lookup, and
                                                // any following key resets it to 0, so a second
                                                // space in a row does not trigger a lookup.
                                                if (AppSettings.language == 0 && AppSettings.transliterate) {
                                                    if (lookupCount == 0 && primaryCode == 32) {
                                                        // Replace the last typed word with its transliteration
                                                        String before = "" + ic.getTextBeforeCursor(Integer.MAX_VALUE, 0);
                                                        buffer = before;
                                                        // composedText is the text after the last space.
                                                        // With no space, lastIndexOf gives -1 + 1 = 0, which
                                                        // is the whole text. One extra char is deleted too.
                                                        // For example, "hi namaste" gives "namaste" and 8
                                                        // deletions.
                                                        ic.deleteSurroundingText((this.composedText = before.substring(before.lastIndexOf(" ")
                                                                + 1)).length() + 1, 0);
                                                        new AsyncTask<Void, Void, Void>() {
                                                            @Override
                                                            public Void doInBackground(Void... params) {
                                                                try {
                                                                    SimpleGreenIME.this.connection = null;
                                                                    URL url = new URL("https://www.google.com/inputtools/request");
                                                                    SimpleGreenIME.this.pendingCommit = "text="
                                                                            + URLEncoder.encode(SimpleGreenIME.this.composedText, "UTF-8")
                                                                            + "&ime=transliteration_en_" + AppSettings.languageCode;
                                                                    SimpleGreenIME.this.connection = (HttpURLConnection) url.openConnection();
                                                                    SimpleGreenIME.this.connection.setRequestMethod("GET");
                                                                    // Each connect and read is limited to 5000 ms. Any
                                                                    // failure is swallowed and leaves responseBuffer
                                                                    // empty or partial.
                                                                    SimpleGreenIME.this.connection.setConnectTimeout(5000);
                                                                    SimpleGreenIME.this.connection.setReadTimeout(5000);
                                                                    // Writing to the output stream makes
                                                                    // HttpURLConnection send the request as a POST, even
                                                                    // though GET is set above.
                                                                    SimpleGreenIME.this.connection.setDoOutput(true);
                                                                    OutputStream outputStream = SimpleGreenIME.this.connection.getOutputStream();
                                                                    String body = SimpleGreenIME.this.pendingCommit;
                                                                    Charset charset = StandardCharsets.UTF_8;
                                                                    outputStream.write(body.getBytes(charset));
                                                                    BufferedReader reader = new BufferedReader(new InputStreamReader(SimpleGreenIME.this.connection.getInputStream(),
                                                                            charset));
                                                                    SimpleGreenIME.this.responseBuffer = new StringBuilder();
                                                                    while (true) {
                                                                        int read = reader.read();
                                                                        if (read == -1) {
                                                                            return null;
                                                                        }
                                                                        SimpleGreenIME.this.responseBuffer.append((char) read);
                                                                    }
                                                                } catch (Exception e) {}
                                                                return null;
                                                            }

                                                            @Override
                                                            public void onPostExecute(Void result) {
                                                                // Collects every double-quoted string in the
                                                                // response. Entry 2 is taken as the transliterated
                                                                // word.
                                                                Matcher matcher = Pattern.compile("\"([^\"]*)\"")
                                                                        .matcher("" + SimpleGreenIME.this.responseBuffer);
                                                                while (matcher.find()) {
                                                                    SimpleGreenIME.this.suggestions2.add(matcher.group(1));
                                                                }
                                                                // With fewer than three quoted strings, get(2)
                                                                // throws and the typed word is committed unchanged.
                                                                // Both paths clear composedText and suggestions2 for
                                                                // the next lookup.
                                                                try {
                                                                    // ic is the connection captured when the key was
                                                                    // pressed. This commit runs later on the UI thread.
                                                                    ic.commitText((String) SimpleGreenIME.this.suggestions2.get(2)
                                                                            + " ", 1);
                                                                    SimpleGreenIME ime = SimpleGreenIME.this;
                                                                    ime.composedText = "";
                                                                    ime.suggestions2.clear();
                                                                } catch (Exception e) {
                                                                    // No transliteration: keep the typed word
                                                                    ic.commitText(SimpleGreenIME.this.composedText + " ", 1);
                                                                    SimpleGreenIME ime = SimpleGreenIME.this;
                                                                    ime.composedText = "";
                                                                    ime.suggestions2.clear();
                                                                }
                                                            }

                                                            @Override
                                                            public void onProgressUpdate(Void... progress) {}

                                                            @Override
                                                            public void onPreExecute() {}
                                                        }.execute(new Void[0]);
                                                        lookupCount++;
                                                    } else {
                                                        lookupCount = 0;
                                                    }
                                                }
                                                if (resetWordOnType) {
                                                    SimpleGreenIME.currentWord = "";
                                                    resetWordOnType = false;
                                                }
                                                // The key code is cast straight to a char, so only
                                                // codes that fit in 16 bits map to the intended
                                                // character.
                                                char code = (char) primaryCode;
                                                if (clearInputBlock) {
                                                    AppSettings.inputBlocked = false;
                                                }
                                                if (clearInputBlockOnKey) {
                                                    AppSettings.inputBlocked = false;
                                                }
                                                // Typing clears snapshotTaken, so the next delete
                                                // takes a fresh undo snapshot.
                                                this.snapshotTaken = false;
                                                if (Character.isLetter(code) && capitalizeNext) {
                                                    char upper = Character.toUpperCase(code);
                                                    if (!AppSettings.inputBlocked) {
                                                        if (AppSettings.hasFancyFont() && fancyFontSelected && AppSettings.fancyText) {
                                                            int mappedCode;
                                                            // Fancy-font lookup uses the upper-case code point.
                                                            // For example, 'a' (97) becomes 65, the code for
                                                            // 'A'.
                                                            if (primaryCode >= 65) {
                                                                mappedCode = primaryCode - 32;
                                                            } else {
                                                                mappedCode = primaryCode;
                                                            }
                                                            if (FancyFonts.fancyChars.containsKey(mappedCode)) {
                                                                ic.commitText((CharSequence) FancyFonts.fancyChars.get(Integer.valueOf(mappedCode)),
                                                                        1);
                                                            } else {
                                                                int currentLanguage = AppSettings.language;
                                                                // Languages 22 and 23 go through handleComposedKey
                                                                // instead of committing the char.
                                                                if (currentLanguage != 22 && currentLanguage != 23) {
                                                                    ic.commitText(String.valueOf(upper), 1);
                                                                } else {
                                                                    handleComposedKey(primaryCode, keyCodes);
                                                                }
                                                            }
                                                        } else {
                                                            int currentLanguage = AppSettings.language;
                                                            if (currentLanguage != 22 && currentLanguage != 23) {
                                                                ic.commitText(String.valueOf(upper), 1);
                                                            } else {
                                                                handleComposedKey(primaryCode, keyCodes);
                                                            }
                                                        }
                                                        keyboardView.popupVisible = false;
                                                        // A one-shot capital: after the letter, shift
                                                        // returns to lower case. Style 1 outside a selection
                                                        // waits 800 ms, and every other case uses no delay.
                                                        if (!inputActive) {
                                                            int delay = AppSettings.keyboardStyle == 1 && !inSelection ? 800 : noDelay;
                                                            inputActive = true;
                                                            // Return to lower case after the capital letter
                                                            new Handler().postDelayed(new Runnable() {
                                                                @Override
                                                                public void run() {
                                                                    // Layouts with a shift state are reset directly.
                                                                    // Otherwise onKey(-1) toggles capitalizeNext from
                                                                    // true back to false.
                                                                    if (AppSettings.autoCaps) {
                                                                        if (AppSettings.usesShiftState()) {
                                                                            SimpleGreenIME.this.applyLowerCase();
                                                                            SimpleGreenIME.capitalizeNext = false;
                                                                            AppSettings.shifted = false;
                                                                            SimpleGreenIME.keyboardView.setShifted(false);
                                                                            SimpleGreenIME.keyboardView.invalidate();
                                                                            return;
                                                                        }
                                                                        SimpleGreenIME.this.onKey(-1,
                                                                                new int[]{-1, -1, -1, -1, -1, -1, -1,
                                                                                -1, -1, -1, -1, -1});
                                                                    }
                                                                }
                                                            }, delay);
                                                        }
                                                    }
                                                    if (AppSettings.suggestionsEnabled && enabled) {
                                                        handleSuggestionKey(primaryCode, ic);
                                                    }
                                                    if (suggestionAdapter != null && suggestionFrame.getVisibility() == 0 && !AppSettings.inputBlocked) {
                                                        // The suggestion word grows by the upper-cased
                                                        // letter, matching what was committed.
                                                        SimpleGreenIME.currentWord = SimpleGreenIME.currentWord + upper;
                                                        suggestionAdapter.getFilter().filter("" + getLastSentencePart());
                                                    }
                                                    return;
                                                }
                                                if (!AppSettings.inputBlocked) {
                                                    if (AppSettings.hasFancyFont() && fancyFontSelected && AppSettings.fancyText) {
                                                        if (FancyFonts.fancyChars.containsKey(primaryCode)) {
                                                            ic.commitText((CharSequence) FancyFonts.fancyChars.get(Integer.valueOf(primaryCode)),
                                                                    1);
                                                        } else {
                                                            int currentLanguage = AppSettings.language;
                                                            if (currentLanguage != 22 && currentLanguage != 23) {
                                                                ic.commitText(String.valueOf(code), 1);
                                                            } else {
                                                                handleComposedKey(primaryCode, keyCodes);
                                                            }
                                                        }
                                                    } else {
                                                        int currentLanguage = AppSettings.language;
                                                        if (currentLanguage != 22 && currentLanguage != 23) {
                                                            ic.commitText(String.valueOf(code), 1);
                                                        } else {
                                                            handleComposedKey(primaryCode, keyCodes);
                                                        }
                                                    }
                                                    keyboardView.popupVisible = false;
                                                    // With the suggestion frame hidden, the tracked word
                                                    // is discarded rather than grown.
                                                    if (suggestionAdapter != null && suggestionFrame.getVisibility() == 0) {
                                                        SimpleGreenIME.currentWord = SimpleGreenIME.currentWord + code;
                                                        suggestionAdapter.getFilter().filter("" + getLastSentencePart());
                                                    } else {
                                                        SimpleGreenIME.currentWord = "";
                                                    }
                                                }
                                                // A full stop starts a new sentence
                                                if (primaryCode == 46 && AppSettings.autoCaps && enabled) {
                                                    capitalizeNext = true;
                                                    AppSettings.shifted = true;
                                                    inputActive = false;
                                                    applyUpperCase();
                                                }
                                                if (AppSettings.suggestionsEnabled && enabled) {
                                                    handleSuggestionKey(primaryCode, ic);
                                                }
                                                // 97 to 122 are the ASCII letters a to z. Typing one
                                                // marks shift as already consumed.
                                                if (primaryCode >= 97 && primaryCode <= 122) {
                                                    inputActive = true;
                                                }
                                                return;
                                            }
                                    }
                            }
                    }
                    return;
                }
                AppSettings.keyboardChanged = true;
                if (headerLayout.getVisibility() == 8) {
                    toolbarLayout.setVisibility(8);
                    headerLayout.setVisibility(0);
                }
                // Same mask as for delete. Search, send, next and done are passed to the editor.
                // Any other action sends only an ENTER key-down (0 is ACTION_DOWN, 66 is
                // KEYCODE_ENTER), and then shift is turned on for the new line.
                int action = getCurrentInputEditorInfo().imeOptions & 0x400000ff;
                if (action != 2) {
                    if (action == 3) {
                        ic.performEditorAction(3);
                    } else if (action == 4) {
                        ic.performEditorAction(4);
                    } else if (action == 5) {
                        ic.performEditorAction(5);
                    } else if (action != 6) {
                        ic.sendKeyEvent(new KeyEvent(0, 66));
                        if (!inSelection && AppSettings.autoCaps) {
                            inputActive = false;
                            capitalizeNext = true;
                            bestSuggestion = "";
                            AppSettings.shifted = true;
                            applyUpperCase();
                        }
                    } else {
                        ic.performEditorAction(6);
                    }
                } else if (AppSettings.searchOnGo) {
                    Intent intent = new Intent("android.intent.action.VIEW");
                    // 268435456 is FLAG_ACTIVITY_NEW_TASK. It is required when an activity is
                    // started from a service context.
                    intent.addFlags(268435456);
                    intent.setData(Uri.parse("https://www.google.co.in/search?hl=en&ie=ISO-8859-1&q="
                            + getCurrentInputConnection().getExtractedText(new ExtractedTextRequest(), 0).text
                            .toString()));
                    startActivity(intent);
                } else {
                    ic.performEditorAction(2);
                }
            }
        } else {
            keyboardView.invalidateAllKeys();
            AppSettings.skipNextKey = false;
        }
    }
}
