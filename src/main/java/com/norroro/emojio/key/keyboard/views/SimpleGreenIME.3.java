package com.norroro.emojio.key.keyboard.views;

import app.layouts.DictionaryListAdapter;
import app.layouts.SuggestionAdapter;
import model.KeyboardLayout;
import helpers.SuggestionHelper;
import core.AppSettings;
import core.ImeCallbacks;
import core.WordCache;
import core.LayoutCache;
import tasks.DictionaryLoadTask;
import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.drawable.Drawable;
import android.inputmethodservice.InputMethodService;
import android.inputmethodservice.KeyboardView;
import android.media.AudioManager;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.Display;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.view.animation.AnimationUtils;
import android.view.inputmethod.ExtractedTextRequest;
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
import com.norroro.emojio.key.keyboard.common.HorizontalListView;
import java.io.File;
import java.util.ArrayList;
import java.util.HashSet;

public class SimpleGreenIME extends InputMethodService implements KeyboardView.OnKeyboardActionListener, ImeCallbacks, SpellCheckerSession.SpellCheckerSessionListener {
    public static boolean capitalizeNext;
    static FrameLayout suggestionFrame;
    static LinearLayout suggestionBar;
    public static InputMethodService inputService;
    public static MyKeyboardView keyboardView;
    static RelativeLayout addWordPanel;
    public static boolean clearPending;
    private static int composeMode = 0;
    private static final int[] defaultModes = {0, 0, 0};
    private static final int[] jamoCodes = {0, 0, 0, 0, 0, 0};
    static boolean autoSpace = true;
    static String currentWord = "";
    public static boolean enabled = true;
    private LayoutCache settings;
    int buttonSize;
    int headerHeight;
    GridView dataGrid;
    View inputView;
    View candidateView;
    ImageView gCallIcon;
    LinearLayout bottomBar;
    public RelativeLayout animatedPanel;
    HorizontalListView suggestionList;
    ImageView backIcon;
    ImageButton backspaceButton;
    SharedPreferences prefs;
    ImageButton enterButton;
    boolean backgroundReset;
    public RelativeLayout keyboardContainer;
    boolean inputActive;
    ImageView shiftIcon;
    TextView languageLabel;
    public KeyboardLayout currentKeyboard;
    LinearLayout candidateBar;
    ListView suggestionList2;
    ListView wordList;
    private AudioManager audioManager;
    ImageButton closeButton;
    ListView candidateList;
    RelativeLayout emojiContainer;
    SuggestionHelper dictionary2;
    SuggestionAdapter suggestionAdapter;
    RelativeLayout noResultPanel;
    SharedPreferences.Editor prefEditor;
    int bottomPadding = 6;
    public Runnable gCallTask = new GCallRunnable();
    ArrayList items = new ArrayList<>();
    ArrayList modeButtons = new ArrayList<>();
    int[] iconIdsA = {2132148262, 2132148255, 2132148256};
    int[] iconIdsB = {2132148266, 2132148255, 2132148256};
    int[] iconIdsC = {2132148264, 2132148255, 2132148256};
    int[] iconIdsD = {2132148377, 2132148366, 2132148367};
    boolean autoCapFlag = false;
    boolean composingActive = false;
    private final int[] keyIconIds = {2131232478, 2131232517, 2131232517, 2131232523, 2131232511, 2131232523, 2131232517,
            2131232523, 2131232530, 2131232530, 2131232478, 2131232523, 2131232523, 2131232511};
    boolean candidatesVisible = false;
    GridView emojiGrid = null;
    int keyboardHeight = 0;
    private final int[] altIconIds = {2131232479, 2131232518, 2131232518, 2131232524, 2131232512, 2131232524, 2131232518,
            2131232524, 2131232531, 2131232531, 2131232479, 2131232524, 2131232524, 2131232512};
    String composedText = "";
    int[] langIconIds = {2132148479, 2132148472, 2132148473};
    int[] capsLabelIds = {2132148483, 2132148472, 2132148473};
    private final StringBuilder composeBuffer = new StringBuilder();
    private int defaultAxis = 0;
    private final long startTime;
    boolean inSelection;
    ArrayList suggestions;
    int candidateWidth;
    boolean emojiBarOpen;
    String composingWord;
    private final int[] keyCodes;
    int maxHeight;

    /**
     * Mode 1 and mode 4 append to the composing text. Mode 2 finishes any pending composition
     * before starting a new one. Mode 3 replaces the first character in place. Mode 0 carries
     * control codes: -1 deletes, -2 steps back one jamo and -3 trims the buffer.
     */
    private void commitJamo(int i, int i2) {
        if (i2 == 1) {
            this.composeBuffer.append((char) i);
            getCurrentInputConnection().setComposingText(this.composeBuffer, 1);
            composeMode = 1;
            return;
        }
        if (i2 == 2) {
            composeMode = 2;
            if (this.composeBuffer.length() > 0) {
                // The old syllable must be committed before the new character is appended, or both
                // would merge into one composing span.
                this.composeBuffer.setLength(0);
                getCurrentInputConnection().finishComposingText();
            }
            this.composeBuffer.append((char) i);
            getCurrentInputConnection().setComposingText(this.composeBuffer, 1);
            return;
        }
        if (i2 == 3) {
            // Mode 3 assumes the buffer already holds at least one character. setCharAt throws on
            // an empty buffer.
            this.composeBuffer.setCharAt(0, (char) i);
            getCurrentInputConnection().setComposingText(this.composeBuffer, 1);
            composeMode = 3;
        } else if (i2 == 4) {
            this.composeBuffer.append((char) i);
            getCurrentInputConnection().setComposingText(this.composeBuffer, 1);
            composeMode = 4;
        } else if (i2 == 0) {
            if (i == -1) {
                sendKeyPress(KeyEvent.KEYCODE_DEL);
                resetStates();
            } else {
                if (i == -2) {
                    // Step the Hangul composition state back by one jamo
                    switch (this.defaultAxis) {
                        case 0:
                            sendKeyPress(KeyEvent.KEYCODE_DEL);
                            return;
                        case 1:
                            this.composeBuffer.setLength(0);
                            getCurrentInputConnection().commitText("", 0);
                            resetStates();
                            this.defaultAxis = 0;
                            return;
                        case 2: {
                            int[] iArr = jamoCodes;
                            int i3 = iArr[0] + '\u3131';
                            commitJamo(i3, 3);
                            iArr[1] = 0;
                            SimpleGreenIME.defaultModes[0] = iArr[0];
                            this.defaultAxis = 1;
                            return;
                        }
                        case 3: {
                            int[] iArr2 = jamoCodes;
                            // A zero in slot 3 means there is no second vowel to remove, so the
                            // whole composing buffer is dropped.
                            if (iArr2[3] == 0) {
                                this.composeBuffer.setLength(0);
                                getCurrentInputConnection().commitText("", 0);
                                resetStates();
                                this.defaultAxis = 0;
                                return;
                            }
                            iArr2[3] = 0;
                            commitJamo(iArr2[2] + '\u3131', 3);
                            SimpleGreenIME.defaultModes[1] = iArr2[2];
                            this.defaultAxis = 3;
                            return;
                        }
                        case 4: {
                            int[] iArr3 = jamoCodes;
                            // With no second vowel, removing the vowel leaves only the initial
                            // consonant, shown again as a lone jamo.
                            if (iArr3[3] == 0) {
                                iArr3[2] = 0;
                                SimpleGreenIME.defaultModes[1] = 0;
                                commitJamo(SimpleGreenIME.defaultModes[0] + '\u3131', 3);
                                this.defaultAxis = 1;
                                return;
                            }
                            SimpleGreenIME.defaultModes[1] = iArr3[2];
                            iArr3[3] = 0;
                            // Compose a Hangul syllable from its initial, medial and final jamo
                            commitJamo(INITIAL_INDEX[defaultModes[0]] * 588 + 44032 + (defaultModes[1] - 30) * 28 + FINAL_INDEX[defaultModes[2]], 3);
                            return;
                        }
                        case 5:
                            SimpleGreenIME.defaultModes[2] = 0;
                            jamoCodes[4] = 0;
                            // Removing the final consonant recomputes the syllable with
                            // FINAL_INDEX[0], which drops back to initial plus medial only, and
                            // then moves the state to 4.
                            commitJamo(INITIAL_INDEX[defaultModes[0]] * 588 + 44032 + (defaultModes[1] - 30) * 28 + FINAL_INDEX[0], 3);
                            this.defaultAxis = 4;
                            return;
                        case 6: {
                            int[] iArr5 = jamoCodes;
                            iArr5[5] = 0;
                            SimpleGreenIME.defaultModes[2] = iArr5[4];
                            // The final index is looked up one slot past the stored first
                            // consonant. This gives the syllable that still carries only the first
                            // half of the compound final.
                            commitJamo(INITIAL_INDEX[defaultModes[0]] * 588 + 44032 + (defaultModes[1] - 30) * 28 + FINAL_INDEX[defaultModes[2] + 1], 3);
                            this.defaultAxis = 5;
                            return;
                        }
                        default:
                            return;
                    }
                }
                if (i == -3) {
                    int length = this.composeBuffer.length();
                    // The first character is always kept, so a one-character buffer is never
                    // emptied here.
                    if (length > 1) {
                        this.composeBuffer.delete(length - 1, length);
                    }
                }
            }
        }
    }

    private void setupControls(View view) {
        this.noResultPanel = (RelativeLayout) this.inputView.findViewById(2131362615);
        this.inputView.findViewById(2131361888).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (SimpleGreenIME.addWordPanel.getVisibility() == View.GONE) {
                    SimpleGreenIME.suggestionBar.setVisibility(View.GONE);
                    SimpleGreenIME.this.suggestions = null;
                    SimpleGreenIME.this.suggestions = new ArrayList<>();
                    SimpleGreenIME.this.suggestionList.setAdapter(AppSettings.createSuggestionAdapter(SimpleGreenIME.this, SimpleGreenIME.this.suggestions, SimpleGreenIME.this.candidateWidth, SimpleGreenIME.this.suggestionList.getWidth()));
                    SimpleGreenIME.addWordPanel.setVisibility(View.VISIBLE);
                }
                // A leading space is dropped so that only the typed word's length is deleted.
                if (SimpleGreenIME.currentWord.startsWith(" ")) {
                    SimpleGreenIME.currentWord = SimpleGreenIME.currentWord.substring(1);
                }
                SimpleGreenIME.inputService.getCurrentInputConnection().deleteSurroundingText(SimpleGreenIME.currentWord.length(), 0);
                SimpleGreenIME.this.prefEditor = SimpleGreenIME.this.prefs.edit();

                String onelastSentenceText = SimpleGreenIME.this.getLastSentencePart();

                // Checks the last character. A sentence not ending in '?' or '.' gets a period
                // before it is stored as a template.
                if (!SimpleGreenIME.currentWord.startsWith("?", SimpleGreenIME.currentWord.length() - 1) &&
                        !SimpleGreenIME.currentWord.startsWith(".", SimpleGreenIME.currentWord.length() - 1)) {
                    SimpleGreenIME.currentWord += ".";
                    onelastSentenceText += ".";
                }
                AppSettings.templates.add(onelastSentenceText.trim());
                // A fresh set is written on each save, so the stored "templates" preference
                // mirrors AppSettings.templates, duplicates collapsed.
                HashSet templateSet = new HashSet<>();
                AppSettings.templates.add(SimpleGreenIME.currentWord);
                SimpleGreenIME.clearPending = true;
                SimpleGreenIME.suggestionFrame.setVisibility(View.GONE);
                SimpleGreenIME.this.wordList.setVisibility(View.VISIBLE);
                templateSet.addAll(AppSettings.templates);
                SimpleGreenIME.this.prefEditor.putStringSet("templates", templateSet);
                SimpleGreenIME.this.prefEditor.commit();
                SimpleGreenIME.this.suggestionAdapter = new SuggestionAdapter(SimpleGreenIME.this, AppSettings.templates);
                SimpleGreenIME.this.wordList.setAdapter(SimpleGreenIME.this.suggestionAdapter);
                SimpleGreenIME.this.wordList.setTextFilterEnabled(true);
                // After the typed text is removed, a single space is committed in its place.
                SimpleGreenIME.this.getCurrentInputConnection().commitText(" ", 1);
                SimpleGreenIME.currentWord = "";
                Toast.makeText(SimpleGreenIME.this, "Successfully Template Added", Toast.LENGTH_LONG).show();
            }
        });
        setupSuggestionList();
        this.animatedPanel = (RelativeLayout) this.inputView.findViewById(2131362092);
        this.emojiContainer = (RelativeLayout) this.inputView.findViewById(2131362094);
        this.closeButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                SimpleGreenIME.this.inputActive = false;
                SimpleGreenIME.this.requestHideSelf(0);
                keyboardView.closing();
                if (WordCache.isActive()) {
                    WordCache.stop();
                }
                SimpleGreenIME.this.composingWord = "";
            }
        });
        this.inputView.findViewById(2131362542).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                SimpleGreenIME.this.selectDefaultLayout();
            }
        });
        this.inputView.findViewById(2131362543).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                SimpleGreenIME.this.selectLayoutOne();
            }
        });
        // The list is rebuilt on each setup, so buttons from an earlier input view are not kept.
        modeButtons = null;
        modeButtons = new ArrayList<>();
        modeButtons.add((ImageButton) view.findViewById(2131362146));
        modeButtons.add((ImageButton) view.findViewById(2131362145));
        modeButtons.add((ImageButton) view.findViewById(2131362142));
        modeButtons.add((ImageButton) view.findViewById(2131362143));
        modeButtons.add((ImageButton) view.findViewById(2131362147));

        this.settings = LayoutCache.getInstance(this);
        this.audioManager = (AudioManager) getSystemService(Context.AUDIO_SERVICE);
        addWordPanel = (RelativeLayout) this.inputView.findViewById(2131362315);
        this.enterButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                SimpleGreenIME.this.emojiContainer.removeView(SimpleGreenIME.this.dataGrid);
                SimpleGreenIME.this.emojiContainer.removeAllViews();
                suggestionFrame.setVisibility(View.GONE);
                // candidatesVisible toggles between the emoji panel and the letter keyboard. The
                // first branch opens the emoji panel and the else branch restores the keyboard.
                if (!SimpleGreenIME.this.candidatesVisible) {
                    SimpleGreenIME.this.candidatesVisible = true;
                    SimpleGreenIME.this.inputActive = false;
                    SimpleGreenIME.this.emojiBarOpen = true;
                    AppSettings.emojiPanelOpen = true;
                    keyboardView.setVisibility(View.GONE);
                    if (SimpleGreenIME.this.candidateBar.getVisibility() == View.VISIBLE) {
                        SimpleGreenIME.this.candidateBar.setVisibility(View.GONE);
                    }
                    SimpleGreenIME.this.keyboardContainer.removeView(SimpleGreenIME.this.emojiGrid);
                    SimpleGreenIME.this.keyboardContainer.removeView(SimpleGreenIME.this.candidateView);
                    SimpleGreenIME.this.keyboardContainer.removeView(SimpleGreenIME.this.suggestionList2);
                    SimpleGreenIME.this.bottomBar.setVisibility(View.GONE);
                    SimpleGreenIME.this.animatedPanel.setVisibility(View.GONE);
                    SimpleGreenIME.this.emojiContainer.setVisibility(View.VISIBLE);
                    try {
                        if (SimpleGreenIME.this.emojiContainer != null) {
                            SimpleGreenIME.this.emojiContainer.removeView(SimpleGreenIME.this.dataGrid);
                            SimpleGreenIME.this.emojiContainer.removeAllViews();
                        }
                    } catch (Exception ignored) {
                    }
                    // The emoji panel is sized to the keyboard view's current height plus
                    // bottomPadding, so it covers the same area the keys used.
                    SimpleGreenIME.this.emojiContainer.setLayoutParams(new RelativeLayout.LayoutParams(-1, keyboardView.getHeight() + SimpleGreenIME.this.bottomPadding));
                    if (SimpleGreenIME.this.dataGrid != null) {
                        SimpleGreenIME.this.emojiContainer.setAnimation(AnimationUtils.loadAnimation(SimpleGreenIME.this, android.R.anim.fade_in));
                        if (SimpleGreenIME.this.emojiContainer != null) {
                            SimpleGreenIME.this.emojiContainer.removeView(SimpleGreenIME.this.dataGrid);
                            SimpleGreenIME.this.emojiContainer.removeAllViews();
                        }
                        // dataGrid can still be attached to another parent. addView would then
                        // throw, and the failure is ignored, leaving the panel empty.
                        try {
                            SimpleGreenIME.this.emojiContainer.addView(SimpleGreenIME.this.dataGrid);
                        } catch (Exception e) {
                        }
                    }
                } else {
                    SimpleGreenIME.this.candidatesVisible = false;
                    SimpleGreenIME.this.emojiBarOpen = false;
                    SimpleGreenIME.this.inputActive = false;
                    if (SimpleGreenIME.this.candidateBar.getVisibility() == View.VISIBLE) {
                        SimpleGreenIME.this.candidateBar.setVisibility(View.GONE);
                    }
                    SimpleGreenIME.this.keyboardContainer.removeView(SimpleGreenIME.this.emojiGrid);
                    SimpleGreenIME.this.keyboardContainer.removeView(SimpleGreenIME.this.candidateView);
                    SimpleGreenIME.this.keyboardContainer.removeView(SimpleGreenIME.this.suggestionList2);
                    SimpleGreenIME.this.bottomBar.setVisibility(View.GONE);
                    SimpleGreenIME.this.animatedPanel.setVisibility(View.GONE);
                    keyboardView.setVisibility(View.VISIBLE);
                    try {
                        if (SimpleGreenIME.this.emojiContainer != null) {
                            SimpleGreenIME.this.emojiContainer.removeAllViews();
                        }
                    } catch (Exception ignored) {
                    }
                    SimpleGreenIME.this.emojiContainer.setVisibility(View.GONE);
                    keyboardView.setAnimation(AnimationUtils.loadAnimation(SimpleGreenIME.this, 2130771999));
                    // A layout change made while the emoji panel was open is applied only on
                    // return to the keyboard.
                    if (AppSettings.keyboardChanged) {
                        AppSettings.keyboardChanged = false;
                        SimpleGreenIME.this.createCurrentKeyboard();
                        keyboardView.setKeyboard(SimpleGreenIME.this.currentKeyboard);
                    }
                }
            }
        });
        suggestionFrame = (FrameLayout) this.inputView.findViewById(2131362174);
    }

    private void updateLayoutMetrics() {
        int displayHeightPx;
        int displayHeightPx2;
        Display display = ((WindowManager) getSystemService("window")).getDefaultDisplay();
        DisplayMetrics metrics = new DisplayMetrics();
        display.getMetrics(metrics);
        // Orientation 1 is portrait. A stored height of -1 means none is set, so a default is
        // used: one third of screen height in portrait and one half in landscape. maxHeight adds a
        // tenth of the screen. For example, a 1920 px tall portrait screen gives 640 and 832.
        if (getResources().getConfiguration().orientation == 1) {
            this.backgroundReset = false;
            if (AppSettings.portraitHeight == -1) {
                displayHeightPx = metrics.heightPixels;
                displayHeightPx2 = displayHeightPx / 3;
                this.keyboardHeight = displayHeightPx2;
                this.maxHeight = displayHeightPx2 + (displayHeightPx / 10);
                resizeHeader(displayHeightPx2);
                resizeSymbolPanel(this.keyboardHeight);
                resizeKeyboardPanel(this.keyboardHeight);
            } else {
                this.keyboardHeight = AppSettings.portraitHeight;
                this.maxHeight = this.keyboardHeight + (metrics.heightPixels / 10);
                resizeHeader(this.keyboardHeight);
                resizeSymbolPanel(this.keyboardHeight);
                resizeKeyboardPanel(this.keyboardHeight);
            }
        } else if (AppSettings.landscapeHeight == -1) {
            displayHeightPx = metrics.heightPixels;
            displayHeightPx2 = displayHeightPx / 2;
            this.keyboardHeight = displayHeightPx2;
            this.maxHeight = displayHeightPx2 + (displayHeightPx / 10);
            // Only the landscape default is saved back to settings. The portrait default is
            // recomputed each time.
            AppSettings.landscapeDefaultHeight = displayHeightPx2;
            resizeHeader(this.keyboardHeight);
            resizeSymbolPanel(this.keyboardHeight);
            resizeKeyboardPanel(this.keyboardHeight);
        } else {
            this.keyboardHeight = AppSettings.landscapeHeight;
            this.maxHeight = this.keyboardHeight + (metrics.heightPixels / 10);
            resizeHeader(this.keyboardHeight);
            resizeSymbolPanel(this.keyboardHeight);
            resizeKeyboardPanel(this.keyboardHeight);
        }
        this.buttonSize = AppSettings.dpToPx(this, 40);
        enabled = true;
        this.bottomPadding = AppSettings.dipToPixels(this, 3.0f);
    }

    /**
     * Returns the combined jamo code for a pair, or 0 when the pair does not combine. Slot 2 holds
     * the vowel, so it follows the vowel-pair table. Any other slot follows the consonant-cluster
     * table.
     */
    private int combineJamo(int i, int i2) {
        if (i == 2) {
            int i3 = jamoCodes[i];
            if (i3 != 38) {
                if (i3 == 43) {
                    if (i2 == 34) {
                        return 44;
                    }
                    if (i2 == 35) {
                        return 45;
                    }
                    if (i2 == 50) {
                        return 46;
                    }
                } else if (i3 == 48 && i2 == 50) {
                    return 49;
                }
            } else if (i2 == 30) {
                return 39;
            } else {
                if (i2 == 31) {
                    return 40;
                }
                if (i2 == 50) {
                    return 41;
                }
            }
            // 0 tells the caller the vowels cannot merge. 0 is also a valid consonant code, so
            // callers must read it by slot.
            return 0;
        }
        int i4 = jamoCodes[i];
        if (i4 != 0) {
            if (i4 != 3) {
                if (i4 != 8) {
                    if (i4 == 17 && i2 == 20) {
                        return 19;
                    }
                } else if (i2 == 0) {
                    return 9;
                } else {
                    if (i2 == 16) {
                        return 10;
                    }
                    if (i2 == 17) {
                        return 11;
                    }
                    if (i2 == 20) {
                        return 12;
                    }
                    if (i2 == 27) {
                        return 13;
                    }
                    if (i2 == 28) {
                        return 14;
                    }
                    if (i2 == 29) {
                        return 15;
                    }
                }
                return 0;
            } else if (i2 == 23) {
                return 4;
            } else {
                if (i2 == 29) {
                    return 5;
                }
                return 0;
            }
        } else if (i2 == 20) {
            return 2;
        }
        return 0;
    }

    /**
     * A key tap needs both halves: action 0 is key down and action 1 is key up. Sending only one
     * can leave the editor waiting for the release.
     */
    private void sendKeyPress(int i) {
        getCurrentInputConnection().sendKeyEvent(new KeyEvent(0, i));
        getCurrentInputConnection().sendKeyEvent(new KeyEvent(1, i));
    }

    private void setupCandidates(View view) {
        this.composingActive = false;
        ListView list = this.candidateList = (ListView) view.findViewById(2131362266);
        DictionaryListAdapter adapter = AppSettings.dictionaryAdapter;
        if (adapter != null) {
            list.setAdapter(adapter);
        }
        try {
            if (this.inSelection) {
                capitalizeNext = true;
                this.autoCapFlag = true;
                return;
            }
            // Reads one character before the cursor. Empty text makes charAt throw, and the catch
            // branch then turns on auto-capitalisation for a fresh field.
            char lastChar = getCurrentInputConnection().getTextBeforeCursor(1, 0).charAt(0);
            if (Character.isLetter(lastChar) && Character.isUpperCase(lastChar) && AppSettings.autoCapitalize) {
                this.autoCapFlag = false;
                capitalizeNext = false;
                // An uppercase letter before the cursor triggers code -1 with a dummy code array,
                // reusing the key handler's shift logic.
                onKey(-1, new int[]{-1, -1, -1, -1, -1, -1, -1, -1, -1, -1, -1, -1});
            }
        } catch (Exception e) {
            if (!this.inSelection) {
                capitalizeNext = true;
                this.autoCapFlag = false;
                loadKeyboardLayout();
            }
        }
    }

    private void loadDictionary() {
        try {
            String filenameWithoutExtension = AppSettings.dictionaryName;
            // The dictionary name is cut at the first '(' or else the first '.'. For example,
            // "en(US).dic" becomes "en", and the file looked up is dictionaries/en.txt.
            if (filenameWithoutExtension.contains("(")) {
                filenameWithoutExtension = filenameWithoutExtension.substring(0, filenameWithoutExtension.indexOf("("));
            } else if (filenameWithoutExtension.indexOf(".") >= 0) {
                filenameWithoutExtension = filenameWithoutExtension.substring(0, filenameWithoutExtension.indexOf("."));
            }
            File dictFile = new File(AppSettings.dataDirectory + "/dictionaries/" + filenameWithoutExtension + ".txt");
            Log.d("main", "file exist? " + dictFile.exists() + "  FilePAth: " + dictFile.getAbsolutePath());
            // Loading runs in the background only when the file exists. A missing file leaves the
            // current dictionary as it is.
            if (dictFile.exists()) {
                new DictionaryLoadTask(this).execute(new File[]{dictFile});
            }
        } catch (Exception e) {
        }
    }

    /**
     * The panel height is the keyboard height plus a 45 dp header, at full width (-1 means match
     * parent).
     */
    private void resizeKeyboardPanel(int height) {
        this.headerHeight = AppSettings.dpToPx(this, 45);
        RelativeLayout col = (RelativeLayout) this.inputView.findViewById(2131362489);
        ViewGroup.LayoutParams params = col.getLayoutParams();
        params.height = this.headerHeight + height;
        params.width = -1;
        col.setLayoutParams(params);
    }

    /**
     * Replaces the partly typed word with the chosen suggestion plus a trailing space. The
     * deletion length comes from AppSettings.typedWord, so it must be read before that field is
     * cleared.
     */
    public static void commitSuggestion(String suggestedWord) {
        if (SimpleGreenIME.addWordPanel.getVisibility() == View.GONE) {
            SimpleGreenIME.suggestionBar.setVisibility(View.GONE);
            SimpleGreenIME.addWordPanel.setVisibility(View.VISIBLE);
        }
        SimpleGreenIME.clearPending = false;
        SimpleGreenIME.autoSpace = true;
        SimpleGreenIME.inputService.getCurrentInputConnection().deleteSurroundingText(AppSettings.typedWord.length(), 0);
        AppSettings.typedWord = "";
        String capitalizedWord = suggestedWord;
        // The first letter is capitalised whenever any text precedes the cursor, not only at
        // sentence start.
        if (SimpleGreenIME.inputService.getCurrentInputConnection().getTextBeforeCursor(Integer.MAX_VALUE, 0).toString().length() > 0) {
            capitalizedWord = suggestedWord.substring(0, 1).toUpperCase() + suggestedWord.substring(1);
        }
        SimpleGreenIME.inputService.getCurrentInputConnection().commitText(capitalizedWord + " ", 0);
        // currentWord is replaced by the whole extracted field text unless it already contains it.
        if (!SimpleGreenIME.currentWord.contains(SimpleGreenIME.inputService.getCurrentInputConnection().getExtractedText(new ExtractedTextRequest(), 0).text)) {
            SimpleGreenIME.currentWord = (String) SimpleGreenIME.inputService.getCurrentInputConnection().getExtractedText(new ExtractedTextRequest(), 0).text;
        }
        SimpleGreenIME.suggestionFrame.setVisibility(View.GONE);
    }

    private void playKeySound(int primaryCode) {
        if (AppSettings.soundEnabled) {
            int sound;
            switch (primaryCode) {
                case -5:
                    sound = 7;
                    break;
                case -4:
                    sound = 8;
                    break;
                case 32:
                    sound = 6;
                    break;
                default:
                    sound = 5;
                    break;
            }
            // A volume of 0 skips playback altogether. Delete (-5), -4 and space (32) each have
            // their own sound effect, and every other key shares one.
            if (AppSettings.soundVolume != 0.0f) {
                this.audioManager.playSoundEffect(sound, AppSettings.soundVolume);
            }
        }
    }

    /**
     * Does nothing before the keyboard view exists. Both calls are made so that the view and every
     * key redraw.
     */
    public static void invalidateKeyboard() {
        if (SimpleGreenIME.keyboardView != null) {
            SimpleGreenIME.keyboardView.invalidate();
            SimpleGreenIME.keyboardView.invalidateAllKeys();
        }
    }

    /**
     * Uses the same sizing as resizeKeyboardPanel, applied to the symbol panel.
     */
    private void resizeSymbolPanel(int height) {
        this.headerHeight = AppSettings.dpToPx(this, 45);
        RelativeLayout col = (RelativeLayout) this.inputView.findViewById(2131362490);
        ViewGroup.LayoutParams params = col.getLayoutParams();
        params.height = this.headerHeight + height;
        params.width = -1;
        col.setLayoutParams(params);
    }

    private void setupSuggestionList() {
        suggestionBar = (LinearLayout) this.inputView.findViewById(2131362210);
        this.suggestionList = (HorizontalListView) this.inputView.findViewById(2131362215);
        this.suggestionList.setVisibility(View.VISIBLE);
        Drawable divider = getResources().getDrawable(2131231271);
        // The divider width of 2 is set even when no divider drawable is applied.
        if (AppSettings.showDivider) {
            this.suggestionList.setDivider(divider);
        }
        this.suggestionList.setDividerWidth(2);
        this.suggestionList.setOnItemClickListener(this.suggestionClickListener);
    }
}
