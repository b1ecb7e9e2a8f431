package com.norroro.emojio.key.keyboard.views;

import app.layouts.SuggestionAdapter;
import app.layouts.ToolbarButtonAdapter;

import keyboards.KeyboardLayout;

import prediction.NgramLoadTask;
import prediction.NgramModel;

import utils.AppSettings;
import utils.IconResources;
import utils.ImeCallbacks;
import utils.ImeHelper;
import utils.SuggestionSorter;
import utils.WordPairs;

import android.annotation.SuppressLint;
import android.app.ActivityManager;
import android.app.Dialog;
import android.app.usage.UsageStats;
import android.app.usage.UsageStatsManager;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.drawable.Drawable;
import android.inputmethodservice.InputMethodService;
import android.inputmethodservice.KeyboardView;
import android.os.AsyncTask;
import android.view.KeyEvent;
import android.view.View;
import android.view.animation.AnimationUtils;
import android.view.inputmethod.EditorInfo;
import android.view.textservice.SpellCheckerSession;
import android.widget.FrameLayout;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.Toast;
import com.norroro.emojio.key.R;
import com.norroro.emojio.key.activity.FontStyleActivity;
import com.norroro.emojio.key.activity.GeneralSettingActivity;
import com.norroro.emojio.key.activity.HomeActivity;
import com.norroro.emojio.key.keyboard.activity.DiyCustomActivity;
import com.norroro.emojio.key.keyboard.common.FancyFontData;
import com.norroro.emojio.key.keyboard.common.HorizontalListView;
import com.norroro.emojio.key.keyboard.common.LanguageList;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;

public class SimpleGreenIME extends InputMethodService implements KeyboardView.OnKeyboardActionListener, ImeCallbacks, SpellCheckerSession.SpellCheckerSessionListener {

    boolean inputViewCreated, menuShown;
    View extraPanelView;
    int[] qwertyLayouts = {2132148262, 2132148255, 2132148256};
    LanguageList languageList;
    public Map wordMap;
    String pendingText = "";
    boolean isShifted = false;
    ListView listView;
    public KeyboardLayout currentKeyboard;
    int suggestionColor;
    LinearLayout languagePanel;
    HorizontalListView suggestionList;
    RelativeLayout overlayLayout;
    int menuExtraHeight = 6;
    public RelativeLayout menuContainer;
    public RelativeLayout keyboardContainer;
    LinearLayout topLayout;
    public Runnable pendingRunnable = new PendingRunnable();
    String lastKeyText;
    public String composingWord = "";
    String bestSuggestion;
    ArrayList wordList = new ArrayList();
    SharedPreferences prefs;
    int[] symbolLayouts = {2132148266, 2132148255, 2132148256};
    int[] extraLayouts = {2132148375, 2132148366, 2132148367};
    ImageView toolbarIcon;
    boolean suggestionCommitted;
    String lastCommittedWord;
    LinearLayout secondaryLayout;
    Drawable keyBackground;
    LinearLayout optionsBar;
    boolean capsFlag = false;
    NgramModel ngramModel;
    SuggestionAdapter suggestionAdapter;
    private final int[] keyIcons = {2131232478, 2131232517, 2131232517, 2131232523, 2131232511, 2131232523, 2131232517, 2131232523, 2131232530, 2131232530, 2131232478, 2131232523, 2131232523, 2131232511};
    private int iconIndex = 0;
    Dialog dialog = null;
    private final int[] keyBackgrounds = {2131232476, 2131232476, 2131232476, 2131232476, 2131232476, 2131232528, 2131232445, 2131232445, 2131232476, 2131232476, 2131232476, 2131232528, 2131232476, 2131232528, 2131232476, 2131232476, 2131232476, 2131232476, 2131232476, 2131232476};
    boolean languagePanelShown = false;
    GridView languageGrid = null;
    private final int[] previewBackgrounds = {2131231100, 2131231100, 2131231100, 2131231100, 2131231100, 2131231100, 2131231100, 2131231100, 2131231100, 2131231100, 2131231100, 2131231100, 2131231100, 2131231100, 2131231100, 2131231100, 2131231100, 2131231100, 2131231100, 2131231100};
    ListView extraListView;
    int keyboardMode = 0;
    private final StringBuilder composing = new StringBuilder();

    private final long startTime;

    private boolean fullscreen;
    ArrayList suggestions;
    public static boolean autoShiftOn = false, isEmailField = false, fontStyleOpened = false, settingsOpened = false;
    public static boolean suggestionsDisabled;

    RelativeLayout mainLayout;
    public static boolean isNumberField = false;
    public static boolean showMicKey;

    SharedPreferences.Editor editor;

    static RelativeLayout toolbarLayout;

    static FrameLayout suggestionFrame;
    static LinearLayout suggestionStrip;
    public static MyKeyboardView keyboardView;
    public static boolean isMessageField = false, predictionEnabled = true;
    static boolean previewAllowed = true;
    static String typedText = "";

    @Override
    public void onStartInputView(EditorInfo editorinfo, boolean z) {
        super.onStartInputView(editorinfo, z);
        isMessageField = false;
        suggestionsDisabled = false;
        isEmailField = false;
        isNumberField = false;
        if (ImeHelper.shouldStart(this)) {
            ImeHelper.start(this);
        }
        int i = editorinfo.inputType;
        // Builds and installs the input view here when the flag is unset, so the keyboardView used
        // below exists before any layout is set on it.
        if (!inputViewCreated) {
            setInputView(onCreateInputView());
            inputViewCreated = false;
        }
        // Android packs the editor's input type into bit fields: 4080 (0xff0) keeps the variation
        // and 15 (0x0f) keeps the class. For example, an email field of 0x21 (33) gives class 1
        // (text) and variation 32 (email address).
        int i2 = i & 4080;
        i &= 15;
        if (i == 1) {
            showMicKey = false;
            // Variations 128 and 144 are the password and visible-password text variations, so
            // prediction is turned off for them.
            if (!(i2 != 128 && i2 != 144)) {
                predictionEnabled = false;
                showMicKey = false;
            }
            // Variation 32 is the email address field. Only theme 0 swaps in the dedicated email
            // layout.
            if (i2 == 32) {
                predictionEnabled = false;
                if (AppSettings.themeIndex == 0) {
                    suggestionsDisabled = true;
                    isEmailField = true;
                    KeyboardLayout keyboard = (currentKeyboard = new KeyboardLayout(this, IconResources.keyboardLayouts[AppSettings.layoutIndex], keyboardMode, 1));
                    keyboardView.setKeyboard(keyboard);
                }
            } else if (i2 == 16) {
                suggestionsDisabled = false;
                predictionEnabled = false;
            } else {
                // Variation 64 is the short-message field. It marks the field as a message field,
                // which later enables the voice button.
                if (i2 == 64) {
                    isMessageField = true;
                } else {
                    // Variation 176 (0xb0) is the filter variation.
                    if (i2 == 176) {
                        suggestionsDisabled = false;
                        predictionEnabled = false;
                    }
                }
            }
            // 524288 (0x80000) is the no-suggestions text flag. It turns prediction off for the
            // field whatever the variation is.
            if ((editorinfo.inputType & 524288) != 0) {
                suggestionsDisabled = false;
                predictionEnabled = false;
            }
            // 65536 (0x10000) is the auto-complete flag, meaning the editor supplies its own
            // completions, so prediction is turned off here as well.
            if ((editorinfo.inputType & 65536) != 0) {
                suggestionsDisabled = false;
                predictionEnabled = false;
                fullscreen = isFullscreenMode();
            }
            // Either form of the private "no microphone" option hides the mic key. The short "nm"
            // form is checked with no package prefix.
            if (AppSettings.hasPrivateImeOption(getPackageName(), "noMicrophoneKey", editorinfo) || AppSettings.hasPrivateImeOption(null, "nm", editorinfo)) {
                showMicKey = false;
            }
        } else {
            // Class 2 is number, class 3 is phone and class 4 is date/time. All three load the
            // same numeric layout, and only class 2 also turns prediction off.
            if (i == 2) {
                isNumberField = true;
                showMicKey = false;
                KeyboardLayout keyboard = (currentKeyboard = new KeyboardLayout(this, 2132148538, keyboardMode, 0));
                keyboardView.setKeyboard(keyboard);
                predictionEnabled = false;
            } else {
                if (i == 3) {
                    isNumberField = true;
                    KeyboardLayout keyboard = (currentKeyboard = new KeyboardLayout(this, 2132148538, keyboardMode, 0));
                    keyboardView.setKeyboard(keyboard);
                    suggestionsDisabled = false;
                    showMicKey = false;
                } else {
                    if (i == 4) {
                        showMicKey = false;
                        KeyboardLayout keyboard = (currentKeyboard = new KeyboardLayout(this, 2132148538, keyboardMode, 0));
                        keyboardView.setKeyboard(keyboard);
                        isNumberField = true;
                    }
                }
            }
        }
        // Clears the applied-caps marker for each new field, so the auto-capitalize logic can run
        // again at its start.
        if (AppSettings.isAutoCapsEnabled()) {
            AppSettings.capsApplied = false;
        }
        ActivityManager activityManager = (ActivityManager) getSystemService("activity");
        String pkgname;
        UsageStatsManager usageStatsManager = null;
        // Package name of the most recently used app, falling back to the first running process
        try {
            usageStatsManager = (UsageStatsManager) getSystemService("usagestats");
            List stats = usageStatsManager.queryUsageStats(0, 0, System.currentTimeMillis());
            if (stats != null) {
                // The TreeMap is keyed by last-used time, so lastKey() gives the most recent app.
                // Entries with equal times overwrite each other, and only one of them survives.
                TreeMap treeMap = new TreeMap();
                Iterator it = stats.iterator();
                while (it.hasNext()) {
                    UsageStats usageStats = (UsageStats) it.next();
                    treeMap.put(usageStats.getLastTimeUsed(), usageStats);
                }
                // An empty stats list makes lastKey() throw. That jump goes to the catch below,
                // which falls back to the first running process.
                pkgname = ((UsageStats) treeMap.get(treeMap.lastKey())).getPackageName();
            } else {
                pkgname = "";
            }
        } catch (Exception e) {
            pkgname = ((ActivityManager.RunningAppProcessInfo) activityManager.getRunningAppProcesses().get(0)).processName;
        }
        // IME action bits plus the no-enter-action flag
        switch (getCurrentInputEditorInfo().imeOptions & 0x400000ff) {
            case 2:
            case 3:
            case 5:
            case 6:
                break;
            case 4:
                // A send action counts as a message field only when the foreground package name
                // starts with "com.whatsapp".
                if (pkgname.startsWith("com.whatsapp")) {
                    isMessageField = true;
                }
                break;
            default:
                isMessageField = true;
                try {
                    // The char read only probes for text before the cursor. On an empty field it
                    // throws, and the catch then presses shift (code -1) to start the field
                    // capitalized.
                    char charAt = getCurrentInputConnection().getTextBeforeCursor(1, 0).charAt(0);
                } catch (Exception e) {
                    if (AppSettings.autoCapitalization && predictionEnabled) {
                        capsFlag = false;
                        autoShiftOn = false;
                        onKey(-1, new int[]{-1, -1, -1, -1, -1, -1, -1, -1, -1, -1, -1, -1});

                    }
                }
                break;
        }
        // A new model is created and loaded on every field start. The load runs off the main
        // thread, either on the shared pool or on the serial executor, depending on the setting.
        this.ngramModel = new NgramModel(this);
        if (AppSettings.useThreadPool) {
            new NgramLoadTask(this, this.ngramModel).executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, new Void[0]);
        } else {
            new NgramLoadTask(this, this.ngramModel).execute(new Void[0]);
        }
        // Orientation 2 is landscape. There the editor's options are replaced with the
        // no-extract-UI flag, which keeps the fullscreen extract view from showing, and the
        // editor's other option bits are dropped.
        if (getResources().getConfiguration().orientation == 2) {
            editorinfo.imeOptions = EditorInfo.IME_FLAG_NO_EXTRACT_UI;
        }
        if (keyboardView != null) {
            keyboardView.resetKeys();
            keyboardView.refreshLayout();
        }

        if (isMessageField) {
            updateVoiceButton();
        }
    }

    @Override
    public boolean onKeyUp(int i, KeyEvent keyevent) {
        // Any physical key release stops the helper if it is running and clears the last key text.
        if (ImeHelper.isActive()) {
            ImeHelper.stop();
        }
        lastKeyText = "";
        return super.onKeyUp(i, keyevent);
    }

    public void hideMicKey() {
        showMicKey = false;
    }

    @Override
    public void onPress(int i) {
        AppSettings.pressedKeyCode = i;
        // The built-in preview is always switched off. When previews are allowed, the keyboard
        // view draws its own preview instead.
        if (AppSettings.keyPreview && previewAllowed) {
            keyboardView.setPreviewEnabled(false);
            keyboardView.showKeyPreview(i, getCurrentInputConnection());
        } else {
            keyboardView.setPreviewEnabled(false);
        }
        if (AppSettings.keySound) {
            playKeySound(i);
        }
        if (AppSettings.keyVibrate) {
            performKeyHaptic();
        }
    }

    public void performKeyHaptic() {
        if (keyboardView != null) {
            // 3 is the keyboard-tap feedback constant and 2 is the flag that ignores the global
            // haptic setting, so the tap vibrates even when system haptics are off.
            keyboardView.performHapticFeedback(3, 2);
        }
    }

    @Override
    public void onRelease(int i) {
        // Suggestions are fetched only in input mode 1 with prediction on, and never while
        // suggestions are disabled for the field.
        if (!suggestionsDisabled && keyboardView.inputMode == 1 && keyboardView.predictionOn) {
            AsyncTask<Void, Boolean, String> task = new AsyncTask<Void, Boolean, String>() {
                SuggestionSorter suggester;

                public void onPreExecute() {
                    if (AppSettings.suggestionPending) {
                        suggestionStrip.setVisibility(View.VISIBLE);
                        suggestionList.setVisibility(View.VISIBLE);
                        // Shows a single blank entry as a placeholder while the background lookup
                        // runs.
                        ArrayList arrayList = new ArrayList();
                        arrayList.add("");
                        suggestionList.setAdapter(AppSettings.createSuggestionAdapter(SimpleGreenIME.this, arrayList, suggestionColor, suggestionList.getWidth()));
                    }
                    super.onPreExecute();
                }

                public String doInBackground(Void... voidArr) {
                    // Each key code is cast to a char and turned into a one-character string for
                    // the lookup.
                    String previousChar = "" + ((char) AppSettings.previousKeyCode);
                    String pressedChar = "" + ((char) AppSettings.pressedKeyCode);
                    if (AppSettings.suggestionPending) {
                        predictionEnabled = true;
                        ArrayList candidates = AppSettings.getSuggestions(pressedChar, previousChar);
                        String[] candidateArray = (String[]) candidates.toArray(new String[candidates.size()]);
                        // With no candidates the task returns "", and onPostExecute then commits
                        // nothing.
                        if (candidateArray.length > 0) {
                            this.suggester = new SuggestionSorter(candidateArray);
                            // Returns the best match, and also keeps the sorted list of all
                            // candidates for the strip.
                            SimpleGreenIME.this.bestSuggestion = this.suggester.findBestMatch(candidates, AppSettings.currentWord.length(), AppSettings.currentWord.toLowerCase().toCharArray());
                            SimpleGreenIME.this.suggestions = this.suggester.getSortedList();
                            return SimpleGreenIME.this.bestSuggestion;
                        }
                    }
                    return "";
                }

                public void onPostExecute(String str) {
                    try {
                        if (AppSettings.suggestionPending) {
                            suggestionStrip.setVisibility(View.VISIBLE);
                            suggestionList.setVisibility(View.VISIBLE);
                            toolbarLayout.setVisibility(View.GONE);
                            if (str.length() > 0) {
                                if (AppSettings.suggestionBarEnabled) {
                                    suggestionStrip.setVisibility(View.VISIBLE);
                                    toolbarLayout.setVisibility(View.GONE);
                                }
                                // The assignment inside the condition appends the word to
                                // typedText only when an adapter exists and the frame is visible.
                                if (SimpleGreenIME.this.suggestionAdapter != null && suggestionFrame.getVisibility() == View.VISIBLE && (SimpleGreenIME.typedText = SimpleGreenIME.typedText + " " + str.trim()).length() > 0) {
                                    SimpleGreenIME.this.suggestionAdapter.getFilter().filter(SimpleGreenIME.this.getLastSentencePart().trim());
                                }
                                // In fancy-font mode, any character with no entry in the map is
                                // dropped from the word.
                                if (AppSettings.isFancyFontActive() && SimpleGreenIME.isMessageField && AppSettings.fancyFontOn) {
                                    String converted = "";
                                    char[] toCharArray = str.trim().toCharArray();
                                    int length = toCharArray.length;
                                    for (int i = 0; i < length; i++) {
                                        char c = toCharArray[i];
                                        if (FancyFontData.charMap.containsKey((int) c)) {
                                            converted = converted + FancyFontData.charMap.get((int) c);
                                        }
                                    }
                                    str = converted;
                                }
                                // When text already precedes the cursor, the word is committed
                                // with a leading space to separate it.
                                if (getCurrentInputConnection().getTextBeforeCursor(Integer.MAX_VALUE, 0).length() != 0) {
                                    getCurrentInputConnection().commitText(" " + str, 1);
                                } else {
                                    int action = getCurrentInputEditorInfo().imeOptions & 0x400000ff;
                                    // In a field whose action is none of go, search, send, next or
                                    // done, the first word is capitalized and shift is pressed. If
                                    // fancy-font conversion emptied the word, the substring throws
                                    // and is ignored, and the word is still committed unchanged.
                                    if (action != 2 && action != 3 && action != 4 && action != 5 && action != 6) {
                                        try {
                                            if (!AppSettings.fancyFontOn) {
                                                str = str.substring(0, 1).toUpperCase() + str.substring(1);
                                            }
                                            if (AppSettings.isAutoCapsEnabled()) {
                                                capsFlag = false;
                                                SimpleGreenIME.autoShiftOn = true;
                                                onKey(-1, new int[]{-1, -1, -1, -1, -1, -1, -1, -1, -1, -1, -1, -1});
                                            }
                                        } catch (Exception e) {
                                        }
                                    }
                                    getCurrentInputConnection().commitText(str, 1);
                                }
                            }
                            suggestionCommitted = true;
                            lastCommittedWord = str;
                            // Reads suggester even when the lookup returned "". If no candidates
                            // were found, the outer catch resets the pending and committed flags.
                            ArrayList list = this.suggester.getSortedList();
                            Iterator it = list.iterator();
                            while (it.hasNext()) {
                                it.next();
                                if (this.suggester != null) {
                                    try {
                                        if (AppSettings.isAutoCapsEnabled()) {
                                            int i2 = 0;
                                            // For each first word of a pair present in the list,
                                            // its second word is inserted right after it unless it
                                            // is already there. For example, with a pair ("a","b")
                                            // and a list [x, a, y], the list becomes [x, a, b, y].
                                            while (i2 < WordPairs.firstWords.size()) {
                                                String word = (String) WordPairs.firstWords.get(i2);
                                                if (list.contains(word)) {
                                                    int indexOf = list.indexOf(word);
                                                    if (!list.contains(WordPairs.secondWords.get(i2))) {
                                                        list.add(indexOf + 1, (String) WordPairs.secondWords.get(i2));
                                                    }
                                                }
                                                i2++;
                                            }
                                        }
                                    } catch (Exception e) {
                                    }
                                    suggestionList.setAdapter(AppSettings.createSuggestionAdapter(SimpleGreenIME.this, list, suggestionColor, suggestionList.getWidth()));
                                }
                            }
                            AppSettings.suggestionPending = false;
                        } else {
                            suggestionCommitted = false;
                        }
                    } catch (Exception e) {
                        AppSettings.suggestionPending = false;
                        suggestionCommitted = false;
                    }
                    // The composing word is cleared after every run, whether it succeeded or
                    // failed.
                    composingWord = "";
                }
            };
            if (AppSettings.useThreadPool) {
                task.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, new Void[0]);
            } else {
                task.execute(new Void[0]);
            }
        }
    }

    public void showThemeGrid() {
        menuContainer.removeAllViews();
        keyboardView.setVisibility(View.GONE);
        LinearLayout linearLayout = new LinearLayout(this);
        RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(-1, -1);
        // The 6-pixel top margin matches menuExtraHeight, which is added to the container height
        // below.
        layoutParams.setMargins(0, 6, 0, 0);
        // Gravity 17 centers the grid.
        linearLayout.setGravity(17);
        linearLayout.setBackgroundResource(2131232932);
        linearLayout.setLayoutParams(layoutParams);
        GridView gridView = new GridView(this);
        gridView.setNumColumns(3);
        gridView.setLayoutParams(new LinearLayout.LayoutParams(-1, -2));
        gridView.setVerticalSpacing(15);
        ArrayList arrayList = new ArrayList();
        // Theme 0 offers five toolbar entries, the themes listed below offer one, and every other
        // theme offers two.
        if (AppSettings.themeIndex == 0) {
            arrayList = new ArrayList();
            arrayList.add("1");
            arrayList.add("2");
            arrayList.add("3");
            arrayList.add("4");
            arrayList.add("5");
        } else {
            switch (AppSettings.themeIndex) {
                case 3:
                case 13:
                case 17:
                case 21:
                case 22:
                case 23:
                case 27:
                case 32:
                case 37:
                case 41:
                case 42:
                case 43:
                case 44:
                case 45:
                    arrayList = new ArrayList();
                    arrayList.add("1");
                    break;
                default:
                    arrayList = new ArrayList();
                    arrayList.add("1");
                    arrayList.add("2");
                    break;
            }
        }
        gridView.setAdapter(new ToolbarButtonAdapter(this, arrayList));
        linearLayout.addView(gridView);
        linearLayout.setAnimation(AnimationUtils.loadAnimation(this, 2130771999));
        // The container is sized to the keyboard's current height plus the extra margin. It
        // therefore depends on keyboardView having been laid out already.
        menuContainer.setLayoutParams(new RelativeLayout.LayoutParams(-1, keyboardView.getHeight() + menuExtraHeight));
        menuContainer.setBackgroundDrawable(null);
        menuContainer.setVisibility(View.VISIBLE);
        menuContainer.addView(linearLayout);
    }


    @SuppressLint("ResourceType")
    @SuppressWarnings("deprecation")
    public void showToolbarMenu() {
        View inflate = getLayoutInflater().inflate(2131558540, null);
        inflate.findViewById(2131361964).setOnClickListener(new View.OnClickListener() {
            public void onClick(View view) {
                menuShown = false;
                Intent intent = new Intent(SimpleGreenIME.this, DiyCustomActivity.class);
                // 335577088 is new task, clear top and clear task combined (0x14008000), so each
                // screen opens as a fresh task, as a service has no activity to start it from.
                intent.addFlags(335577088);
                intent.putExtra("NotificationFlg", false);
                startActivity(intent);
                menuContainer.removeAllViews();
            }
        });
        inflate.findViewById(2131361970).setOnClickListener(new View.OnClickListener() {
            public void onClick(View view) {
                menuShown = false;
                Intent intent = new Intent(SimpleGreenIME.this, HomeActivity.class);
                intent.addFlags(335577088);
                startActivity(intent);
                menuContainer.removeAllViews();
            }
        });
        inflate.findViewById(2131361967).setOnClickListener(new View.OnClickListener() {
            public void onClick(View view) {
                openExtraPanel();
                menuShown = false;
            }
        });
        inflate.findViewById(2131361966).setOnClickListener(new View.OnClickListener() {
            public void onClick(View view) {
                menuShown = false;
                Intent intent = new Intent(SimpleGreenIME.this, FontStyleActivity.class);
                fontStyleOpened = true;
                intent.addFlags(335577088);
                startActivity(intent);
                menuContainer.removeAllViews();
            }
        });
        inflate.findViewById(2131361969).setOnClickListener(new View.OnClickListener() {
            public void onClick(View view) {
                menuShown = false;
                Intent intent = new Intent(SimpleGreenIME.this, GeneralSettingActivity.class);
                settingsOpened = true;
                intent.addFlags(335577088);
                startActivity(intent);
                menuContainer.removeAllViews();
            }
        });
        inflate.findViewById(R.id.back).setOnClickListener(new View.OnClickListener() {
            @SuppressWarnings("deprecation")
            public void onClick(View view) {
                menuShown = false;
                suggestionStrip.setVisibility(View.GONE);
                toolbarLayout.setVisibility(View.VISIBLE);
                // Back closes every panel and overlay, restores the keyboard view with a fresh
                // layout and flags the layout as changed.
                if (languagePanel.getVisibility() == View.VISIBLE) {
                    languagePanel.setVisibility(View.GONE);
                }
                keyboardContainer.removeView(languageGrid);
                keyboardContainer.removeView(extraPanelView);
                keyboardContainer.removeView(extraListView);
                optionsBar.setVisibility(View.GONE);
                menuContainer.setVisibility(View.GONE);
                overlayLayout.setVisibility(View.GONE);
                keyboardView.setVisibility(View.VISIBLE);
                currentKeyboard = new KeyboardLayout(SimpleGreenIME.this, 2132148470, keyboardMode, 1);
                clearKeyIcons(true);
                keyboardView.setKeyboard(currentKeyboard);
                AppSettings.layoutChanged = true;
                menuShown = false;
            }
        });
        inflate.findViewById(R.id.setting).setOnClickListener(new View.OnClickListener() {
            public void onClick(View view) {
                showThemeGrid();
            }
        });
        hideMicKey();
        if (overlayLayout.getVisibility() == View.VISIBLE) {
            overlayLayout.setVisibility(View.GONE);
        }
        overlayLayout.removeAllViews();
        if (languagePanel.getVisibility() == View.VISIBLE) {
            languagePanel.setVisibility(View.GONE);
        }
        keyboardContainer.removeView(languageGrid);
        optionsBar.setVisibility(View.GONE);
        menuContainer.setVisibility(View.VISIBLE);
        menuContainer.removeAllViews();
        // Gravity 3 aligns the menu to the left.
        menuContainer.setGravity(3);
        // The menu takes the keyboard's height so it can cover the keys in place.
        menuContainer.setLayoutParams(new RelativeLayout.LayoutParams(-1, keyboardView.getHeight()));
        menuContainer.setAnimation(AnimationUtils.loadAnimation(this, 2130771999));
        menuContainer.addView(inflate);
        menuShown = true;
    }

    public void changeLanguage(int i) {
        AppSettings.languagePosition = i;
        // The position, the language name and the resolved code are written together in a single
        // apply() below.
        this.editor = this.prefs.edit();
        this.editor.putInt("SelectChangeLangPosition", AppSettings.languagePosition);
        this.editor.putString("selectChangeLangName", AppSettings.languageName);
        try {
            // A code lookup that throws, for example on a name with no entry, shows a toast and
            // falls back to "en".
            if (((String) AppSettings.languageCodes.get(AppSettings.languageName)).equals(null)) {
                Toast.makeText(this, "Sorry, This Language Is Not Suported", 0).show();
                AppSettings.languageCode = "en";
            } else {
                AppSettings.languageCode = (String) AppSettings.languageCodes.get(AppSettings.languageName);
            }
        } catch (Exception e) {
            Toast.makeText(this, "Sorry, This Language Is Not Suported", 0).show();
            AppSettings.languageCode = "en";
        }
        this.editor.putString("ChangeLangName", AppSettings.languageCode);
        // After a language change, later model and suggestion tasks run on the shared thread pool.
        AppSettings.useThreadPool = true;
        this.editor.apply();
        languagePanel.setVisibility(View.GONE);
        keyboardView.setVisibility(View.VISIBLE);
        keyboardContainer.removeView(languageGrid);
        optionsBar.setVisibility(View.GONE);
        keyboardView.setAnimation(AnimationUtils.loadAnimation(this, 2130771999));
        overlayLayout.removeAllViews();
        overlayLayout.setVisibility(View.GONE);
        this.languagePanelShown = false;
        try {
            keyboardView.invalidate();
        } catch (Exception e) {
        }
    }

    public void commitEmoticon(int i) {
        // The index must be in range of the emoticon table, otherwise the array access throws.
        getCurrentInputConnection().commitText(IconResources.emoticons[i], 1);
    }

    public void commitSymbol(int i) {
        // The index must be in range of the symbol table, otherwise the array access throws.
        getCurrentInputConnection().commitText(IconResources.symbols[i], 1);
    }
}
