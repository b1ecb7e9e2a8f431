package com.norroro.emojio.key.keyboard.views;

import app.layouts.EmojiGridAdapter;
import app.layouts.LanguageListAdapter2;
import helpers.AppSettings;
import helpers.IconResources;
import helpers.ImeCallbacks;
import helpers.RepeatTouchListener;
import layouts.KeyboardLayout;
import prediction.NgramModel;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.ClipDrawable;
import android.inputmethodservice.InputMethodService;
import android.inputmethodservice.Keyboard;
import android.inputmethodservice.KeyboardView;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.Handler;
import android.provider.Settings;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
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
import android.widget.RelativeLayout;
import java.util.ArrayList;

public class SimpleGreenIME extends InputMethodService
        implements KeyboardView.OnKeyboardActionListener, ImeCallbacks, SpellCheckerSession.SpellCheckerSessionListener {

    private ClipDrawable progressDrawable;
    private int tapCount;
    private final long startTime;
    public Handler incrementHandler;
    public Handler decrementHandler = new Handler();
    public KeyboardLayout currentKeyboard;
    public static boolean altLayoutEnabled;
    public static boolean capitalizeNext;
    private int activeKeyIndex;
    private int deleteStep = 0;
    private final int[] stateFlags;
    private static int composeMode = 0;
    private static final int[] jamoCodes = {0, 0, 0, 0, 0, 0};
    private static final int[] defaultModes = {0, 0, 0};

    ImageView logoView2;
    ImageView logoView;

    ImageButton enterButton;
    ImageButton leftButton;
    ImageButton actionButton;
    ImageButton closeButton;


    ImageView backIcon;
    ImageView shiftIcon;
    ImageView deleteIcon;
    BitmapDrawable normalIcon;
    ImageView emojiImage;

    BitmapDrawable disabledIcon;
    BitmapDrawable deleteBitmap;
    BitmapDrawable enterBitmap;

    int headerHeight;
    View.OnClickListener backClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            bottomBar2.setVisibility(View.GONE);
            idlePanel.setVisibility(View.VISIBLE);
        }
    };

    EmojiGridAdapter composer = null;
    int buttonSize;

    public RelativeLayout animatedPanel, idlePanel;
    RelativeLayout headerLayout;

    View inputView;
    LinearLayout bottomBar;
    public RelativeLayout keyboardContainer;

    public static MyKeyboardView keyboardView;
    String lastText;
    boolean appendSpace;
    boolean inputActive;
    static FrameLayout suggestionFrame;
    String composingWord;
    GridView dataGrid;
    int bottomPadding = 6;


    public Runnable decrementTask = new PendingRunnable();
    public Runnable gCallTask = new GCallRunnable();
    boolean hasPending;


    public String composing = "";
    NgramModel dictionary;
    ArrayList items = new ArrayList<>();
    int[] iconIdsA = {2132148262, 2132148255, 2132148256};
    int[] iconIdsB = {2132148266, 2132148255, 2132148256};
    int[] iconIdsC = {2132148264, 2132148255, 2132148256};
    int[] capsIconIds = {2132148373, 2132148366, 2132148367};
    int[] iconIdsD = {2132148377, 2132148366, 2132148367};
    int[] altLabelIds = {2132148375, 2132148366, 2132148367};

    Dialog currentDialog = null;
    GridView emojiGrid = null;
    public int peakLevel = 0;
    ArrayList gridItems = new ArrayList<>();
    int keyboardHeight = 0;

    /**
     * Builds the keyboard for the current layoutStyle. It uses the shared shifted layout when
     * altLayoutEnabled, and otherwise the per-language table for that style, indexed by
     * languageIndex. The three-entry tables cover only language indexes 0 to 2.
     */
    private void loadShiftedKeyboard() {
        KeyboardLayout keyboard;
        if (altLayoutEnabled) {
            keyboard = new KeyboardLayout(this, IconResources.shiftedLayouts[AppSettings.layoutStyle], keyboardHeight, 0);
            currentKeyboard = keyboard;
            keyboardView.setKeyboard(keyboard);
        } else if (AppSettings.layoutStyle == 0) {
            keyboard = new KeyboardLayout(this, symbolLabelIds[AppSettings.languageIndex], keyboardHeight, 0);
            currentKeyboard = keyboard;
            keyboardView.setKeyboard(keyboard);
        } else if (AppSettings.layoutStyle == 1) {
            keyboard = new KeyboardLayout(this, secondarySymbolIds[AppSettings.languageIndex], keyboardHeight, 0);
            currentKeyboard = keyboard;
            keyboardView.setKeyboard(keyboard);
        } else if (AppSettings.layoutStyle == 2) {
            keyboard = new KeyboardLayout(this, iconIdsA[AppSettings.languageIndex], keyboardHeight, 0);
            currentKeyboard = keyboard;
            keyboardView.setKeyboard(keyboard);
        } else if (AppSettings.layoutStyle == 3) {
            keyboard = new KeyboardLayout(this, iconIdsB[AppSettings.languageIndex], keyboardHeight, 0);
            currentKeyboard = keyboard;
            keyboardView.setKeyboard(keyboard);
        } else if (AppSettings.layoutStyle == 4) {
            keyboard = new KeyboardLayout(this, iconIdsC[AppSettings.languageIndex], keyboardHeight, 0);
            currentKeyboard = keyboard;
            keyboardView.setKeyboard(keyboard);
        }

        // If layoutStyle is outside 0 to 4 and altLayoutEnabled is off, currentKeyboard keeps its
        // previous value, so this loop and the redraw act on the old keyboard.
        for (Keyboard.Key key : currentKeyboard.getKeys()) {
            // Removes icons from the special keys so they draw by label. The label
            // self-assignments leave those keys unchanged.
            int keyCode = Integer.parseInt("" + key.codes[0]);

            if (keyCode == -978903) {
                key.icon = null;
            } else if (keyCode == -2264) {
                key.icon = null;
            } else if (keyCode == -1) {
                key.icon = null;
            } else if (keyCode == 32) {
                key.icon = null;
            } else if (keyCode == -6003) {
                key.label = key.label;
            } else if (keyCode == -6002) {
                key.label = key.label;
            } else if (keyCode == -2831) {
                key.label = key.label;
            } else if (keyCode == -2830) {
                key.label = key.label;
            } else if (keyCode == -5) {
                key.icon = null;
            } else if (keyCode == -4) {
                key.icon = null;
            }
        }

        // Forces a full redraw so the changed icons show.
        keyboardView.invalidateAllKeys();
    }

    /**
     * inputActive is cleared after the candidates are rebuilt.
     */
    private void restoreSuggestions() {
        showSuggestions();
        inputActive = false;
    }

    // Header height is 45dp plus the given extra height.
    private void resizeHeader(int extraHeight) {
        headerHeight = AppSettings.dpToPx(this, 45);
        View header = (RelativeLayout) inputView.findViewById(2131362491);
        ViewGroup.LayoutParams layoutParams = header.getLayoutParams();
        layoutParams.height = headerHeight + extraHeight;
        layoutParams.width = -1;
        header.setLayoutParams(layoutParams);
    }

    private void setupEmojiTabs() {
        backIcon.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                suggestionFrame.setVisibility(View.GONE);
                inputActive = false;
                highlightTab(0, 0);
                // Sends the special code -5000 through the normal key path to return from the
                // emoji tabs to the keyboard. The array of -1 stands for no nearby keys.
                onKey(-5000, new int[]{-1, -1, -1, -1, -1, -1, -1, -1, -1, -1, -1, -1});
            }
        });

        // The delete button repeats while held: the first repeat comes after 400 ms, then one
        // every 100 ms, each deleting one character or one surrogate pair.
        inputView.findViewById(2131362144).setOnTouchListener(new RepeatTouchListener(400, 100, new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                deleteCharBeforeCursor();
            }
        }));

        inputView.findViewById(2131362145).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                showIconGridF();
                // Each tab's view tag must be a numeric string. Otherwise parseInt throws inside
                // the click handler.
                highlightTab(Integer.parseInt((String) view.getTag()), 0);
            }
        });

        inputView.findViewById(2131362143).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                showIconGridC();
                highlightTab(Integer.parseInt((String) view.getTag()), 0);
            }
        });

        inputView.findViewById(2131362147).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                showIconGridS();
                highlightTab(Integer.parseInt((String) view.getTag()), 0);
            }
        });

        inputView.findViewById(2131362142).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                showIconGridB();
                highlightTab(Integer.parseInt((String) view.getTag()), 0);
            }
        });

        inputView.findViewById(2131362146).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The p grid does not add itself to the container, so this handler removes the old
                // grid and adds the new one around showIconGridP.
                gridItems = null;
                gridItems = new ArrayList<>();
                keyboardContainer.removeView(emojiGrid);
                highlightTab(Integer.parseInt((String) view.getTag()), 0);
                showIconGridP();
                keyboardContainer.addView(emojiGrid);
            }
        });
    }

    /**
     * Clears the composition state. composeMode and the code arrays are static, so they are shared
     * by all instances and survive between input sessions until reset here.
     */
    private void resetStates() {
        composeMode = 0;
        deleteStep = 0;
        activeKeyIndex = -1;
        jamoCodes[0] = 0;
        jamoCodes[1] = 0;
        jamoCodes[2] = 0;
        jamoCodes[3] = 0;
        jamoCodes[4] = 0;
        jamoCodes[5] = 0;
        defaultModes[0] = 0;
        defaultModes[1] = 0;
        defaultModes[2] = 0;
    }

    private void dismissDialog() {
        if (currentDialog != null) currentDialog.dismiss();
    }

    /**
     * clearIcon has no effect: the space key loses its icon on both branches.
     */
    public void clearKeyIcons(boolean clearIcon) {
        for (Keyboard.Key key : currentKeyboard.getKeys()) {
            int keyCode = Integer.parseInt("" + key.codes[0]);

            if (keyCode == -978903) {
                key.icon = null;
            } else if (keyCode == -2264) {
                key.icon = null;
            } else if (keyCode == -1) {
                key.icon = null;
            } else if (keyCode == 32) {
                if (clearIcon) {
                    key.icon = null;
                } else {
                    key.icon = null;
                }
            } else if (keyCode == -6003) {
                key.label = key.label;
            } else if (keyCode == -6002) {
                key.label = key.label;
            } else if (keyCode == -2831) {
                key.label = key.label;
            } else if (keyCode == -2830) {
                key.label = key.label;
            } else if (keyCode == -5) {
                key.icon = null;
            } else if (keyCode == -4) {
                key.icon = null;
            }
        }
    }

    /**
     * Deletes one character before the cursor, or two when the character before it is a high
     * surrogate, so that a surrogate pair such as an emoji is removed whole rather than leaving
     * half a pair behind. Any failure, including an empty field where charAt(0) throws, is
     * swallowed and nothing is deleted.
     */
    public void deleteCharBeforeCursor() {
        try {
            InputConnection ic = getCurrentInputConnection();
            char character = ic.getTextBeforeCursor(1, 0).charAt(0);
            if (Character.isLetter(character)) {
                Log.d("main", "isLetter");
            } else if (Character.isISOControl(character)) {
                Log.d("main", "isIsoCHar");
            } else if (Character.isDigit(character)) {
                Log.d("main", "isDigit");
            } else if (Character.isHighSurrogate(character)) {
                Log.d("main", "isHigh Surrogate");
            } else if (Character.isDefined(character)) {
                Log.d("main", "isDefined");

                // Only reached for a defined, non-letter, non-digit, non-control character. It
                // looks one char further back to see whether the last char is the low half of a
                // pair.
                char ch = ic.getTextBeforeCursor(2, 0).charAt(0);
                if (Character.isHighSurrogate(ch)) {
                    Log.d("main", "isEmoji");
                    // Removes both halves of the pair and returns early, so the single-character
                    // delete below does not also run.
                    ic.deleteSurroundingText(2, 0);
                    return;
                }
            }
            ic.deleteSurroundingText(1, 0);
        } catch (Exception ignore) {
        }
    }

    public AlertDialog createInstallVoiceDialog() {
        AlertDialog.Builder builder = new AlertDialog.Builder(this);


        // setCancelable(false) means the dialog closes only through its buttons.
        builder.setMessage("Install Google Voice For Voice Translate")

                .setCancelable(false)

                .setPositiveButton("Install Now!", new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int id) {
                        try {
                            // Tries the store app first and falls back to the web page when no
                            // activity can handle the market link.
                            startActivity(new Intent("android.intent.action.VIEW", Uri.parse("market://details?id=com.google.android.googlequicksearchbox")));
                        } catch (ActivityNotFoundException anfe) {
                            startActivity(new Intent("android.intent.action.VIEW", Uri.parse("http://play.google.com/store/apps/details?id=com.google.android.googlequicksearchbox")));
                        }
                    }
                })

                .setNegativeButton("Cancel", new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int id) {

                        dialog.cancel();
                    }
                });
        return builder.create();
    }

    public AlertDialog createPermissionDialog() {

        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setMessage("Please Enable Micro Permission");
        builder.setTitle("SettingActivity Permissions");
        builder.setPositiveButton("Go To SettingActivity",
                new DialogInterface.OnClickListener() {

                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.cancel();
                        openAppSettings();
                    }
                });

        AlertDialog alertDialog = builder.create();
        return alertDialog;
    }

    /**
     * Steps tapCount down by 100 per call and reposts decrementTask every 10 ms while the level is
     * still at or above progress. Example: from 1000 to 500, that is about six steps. The last
     * step goes below the target, then posting stops and peakLevel is set to progress.
     */
    public void decrementVolume(int normal, int progress) {
        tapCount -= 100 ;
        progressDrawable.setLevel(tapCount);

        //decrease the value within the limit
        if (tapCount >= progress) {
            decrementHandler.postDelayed(decrementTask, 10);

        } else {
            decrementHandler.removeCallbacks(decrementTask);
            peakLevel = progress;
        }
    }

    /**
     * The mirror of decrementVolume. It rises by 100 every 10 ms through gCallTask until tapCount
     * passes maxProgress, so the final level overshoots by up to 100 before peakLevel is set.
     */
    public void incrementVolume(int normal, int maxProgress) {
        tapCount += 100;
        progressDrawable.setLevel(tapCount);

        //increase the value within the limit
        if (tapCount <= maxProgress) {
            // incrementHandler is not set here, so it must be assigned before this runs.
            incrementHandler.postDelayed(gCallTask, 10);


        } else {
            incrementHandler.removeCallbacks(gCallTask);
            peakLevel = maxProgress;
        }

    }

    /**
     * Each grid builder removes the previous grid before making a new one, so only one grid is
     * attached at a time. The items are named by a prefix and a 1-based index, here b1 to b229.
     */
    public void showIconGridB() {

        gridItems = null;
        gridItems = new ArrayList<>();
        keyboardContainer.removeView(emojiGrid);
        for (int i = 1; i <= 229; i++) {
            gridItems.add("b" + i);
        }

        emojiGrid = null;


        emojiGrid = new GridView(this);
        emojiGrid.setNumColumns(8);

        // The height is the keyboard's current height minus buttonSize plus bottomPadding. It is 0
        // or less if the keyboard has not been laid out yet.
        RelativeLayout.LayoutParams gridLayoutParams = new RelativeLayout.LayoutParams(-1, keyboardView.getHeight() - this.buttonSize + this.bottomPadding);
        emojiGrid.setLayoutParams(gridLayoutParams);


        // The last argument selects the category inside the adapter. b is 2, f is 1, c is 3, s is
        // 4 and p is 0.
        composer = new EmojiGridAdapter(this, gridItems, IconResources.iconsB, 2);
        emojiGrid.setAdapter(composer);


        keyboardContainer.addView(emojiGrid);

    }

    public void showIconGridF() {

        gridItems = null;
        gridItems = new ArrayList<>();
        keyboardContainer.removeView(emojiGrid);
        for (int i = 1; i <= 116; i++) {
            gridItems.add("f" + i);
        }

        emojiGrid = null;

        emojiGrid = new GridView(this);
        emojiGrid.setNumColumns(8);

        RelativeLayout.LayoutParams gridLayoutParams = new RelativeLayout.LayoutParams(-1, keyboardView.getHeight() - this.buttonSize + this.bottomPadding);
        emojiGrid.setLayoutParams(gridLayoutParams);


        composer = new EmojiGridAdapter(this, gridItems, IconResources.iconsF, 1);
        emojiGrid.setAdapter(composer);


        keyboardContainer.addView(emojiGrid);


    }

    public void showIconGridS() {

        gridItems = null;
        gridItems = new ArrayList<>();
        keyboardContainer.removeView(emojiGrid);
        for (int i = 1; i <= 206; i++) {
            gridItems.add("s" + i);
        }

        emojiGrid = null;

        emojiGrid = new GridView(this);
        emojiGrid.setNumColumns(8);

        RelativeLayout.LayoutParams gridLayoutParams = new RelativeLayout.LayoutParams(-1, keyboardView.getHeight() - this.buttonSize + this.bottomPadding);
        emojiGrid.setLayoutParams(gridLayoutParams);


        composer = new EmojiGridAdapter(this, gridItems, IconResources.iconsS, 4);
        emojiGrid.setAdapter(composer);


        keyboardContainer.addView(emojiGrid);
    }

    public void showIconGridC() {

        gridItems = null;
        gridItems = new ArrayList<>();
        keyboardContainer.removeView(emojiGrid);
        for (int i = 1; i <= 98; i++) {
            gridItems.add("c" + i);
        }

        emojiGrid = null;

        emojiGrid = new GridView(this);
        emojiGrid.setNumColumns(8);

        RelativeLayout.LayoutParams gridLayoutParams = new RelativeLayout.LayoutParams(-1, keyboardView.getHeight() - this.buttonSize + this.bottomPadding);
        emojiGrid.setLayoutParams(gridLayoutParams);


        composer = new EmojiGridAdapter(this, gridItems, IconResources.iconsC, 3);
        emojiGrid.setAdapter(composer);


        keyboardContainer.addView(emojiGrid);

    }

    public void openAppSettings() {
        Uri uri = Uri.parse("package:com.google.android.googlequicksearchbox");
        Intent intent = new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS, uri);
        intent.addCategory(Intent.CATEGORY_DEFAULT);
        // NEW_TASK is required because this is started from a service context, not from an
        // activity.
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        startActivity(intent);
    }

    /**
     * Every index from 0 to 4 gets the same slide animation. Other values do nothing.
     * removeAllViews runs after the layout select call.
     */
    public void switchPanel(int index) {
        Animation panelSlide = null;

        if (index == 0) {
            panelSlide = AnimationUtils.loadAnimation(this, 2130772000);
            animatedPanel.setAnimation(panelSlide);

            selectDefaultLayout();
            animatedPanel.removeAllViews();

        } else if (index == 1) {
            panelSlide = AnimationUtils.loadAnimation(this, 2130772000);
            animatedPanel.setAnimation(panelSlide);

            selectLayoutOne();
            animatedPanel.removeAllViews();

        } else if (index == 2) {
            panelSlide = AnimationUtils.loadAnimation(this, 2130772000);
            animatedPanel.setAnimation(panelSlide);
            selectLayoutTwo();
            animatedPanel.removeAllViews();

        } else if (index == 3) {
            panelSlide = AnimationUtils.loadAnimation(this, 2130772000);
            animatedPanel.setAnimation(panelSlide);
            selectLayoutThree();
            animatedPanel.removeAllViews();

        } else if (index == 4) {
            panelSlide = AnimationUtils.loadAnimation(this, 2130772000);
            animatedPanel.setAnimation(panelSlide);
            selectLayoutFour();
            animatedPanel.removeAllViews();
        }

    }

    /**
     * Unlike the other grid builders, this one does not call addView. The caller has to attach
     * emojiGrid.
     */
    public void showIconGridP() {

        gridItems = null;
        gridItems = new ArrayList<>();
        for (int i = 1; i <= 189; i++) {
            gridItems.add("p" + i);
        }

        keyboardContainer.removeView(emojiGrid);

        emojiGrid = null;

        emojiGrid = new GridView(this);
        emojiGrid.setNumColumns(8);
        emojiGrid.setGravity(Gravity.CENTER);

        RelativeLayout.LayoutParams gridLayoutParams = new RelativeLayout.LayoutParams(-1, keyboardView.getHeight() - this.buttonSize + this.bottomPadding);
        emojiGrid.setLayoutParams(gridLayoutParams);


        composer = new EmojiGridAdapter(this, gridItems, IconResources.iconsP, 0);
        emojiGrid.setAdapter(composer);

    }

    public void showThemeList() {

        dataGrid = new GridView(this);

        dataGrid.setPadding(0, 5, 0, 5);
        dataGrid.setVerticalSpacing(3);
        dataGrid.setNumColumns(1);

        // Records that the language list is open. The grid is built but not added to any view
        // here.
        AppSettings.languageListOpen = true;

        LanguageListAdapter2 exAdapter = new LanguageListAdapter2(SimpleGreenIME.this, AppSettings.languageNames, keyboardView.getWidth());
        dataGrid.setAdapter(exAdapter);
    }

    /**
     * inputMode 3 is the only value below 10 that is excluded. Any other value counts as not
     * alphabet mode.
     */
    public boolean isAlphabetMode() {
        return AppSettings.inputMode == 0 || AppSettings.inputMode == 1 || AppSettings.inputMode == 2 ||
                AppSettings.inputMode == 4 || AppSettings.inputMode == 5 || AppSettings.inputMode == 6 ||
                AppSettings.inputMode == 7 || AppSettings.inputMode == 8 || AppSettings.inputMode == 9;
    }

    public boolean isNetworkConnected() {
        ConnectivityManager cm =
                (ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE);

        NetworkInfo activeNetwork = cm.getActiveNetworkInfo();
        // A null active network means no connection.
        boolean isConnected = activeNetwork != null &&
                activeNetwork.isConnected();
        return isConnected;
    }

    public void showSuggestions() {
        setupCandidates(inputView);

        bottomBar.setVisibility(View.VISIBLE);
    }


    @Override
    public void applyComposingWord(float translateValue) {
        if (!composingWord.equals("")) {
            try {
                InputConnection ic = getCurrentInputConnection();
                ExtractedText textRequest = ic.getExtractedText(new ExtractedTextRequest(), 0);


                CharSequence everything = textRequest.text;
                CharSequence text = "";
                // The text before the cursor is read only when the field contains a space.
                // Otherwise text stays empty and the whole field becomes the word.
                if (everything.toString().contains(" ")) {
                    text = ic.getTextBeforeCursor(Integer.MAX_VALUE, 0);
                }

                // Deletes as many characters before the cursor as the extracted text holds. This
                // clears the field only when the cursor is at its end.
                ic.deleteSurroundingText(everything.toString().length(), 0);
                String newText;
                if (appendSpace)
                    newText = composingWord;
                else
                    newText = text.toString().contains(" ") ?
                            text.toString().substring(0, text.toString().lastIndexOf(" ")) + " " + composingWord : composingWord;

                ic.commitText(newText, 0);

                // Reset only after a successful commit. If any call throws, the pending word and
                // flags are kept.
                appendSpace = false;
                composingWord = "";
                hasPending = false;
            } catch (Exception e) {

            }
        }
    }

    @Override

    public void onValuesChanged(float f, float f2, float f3) {
    }

    /**
     * Same selection as loadShiftedKeyboard but with the unshifted tables. It also clears
     * capitalizeNext first, so the next key is not capitalised.
     */
    public void loadUnshiftedKeyboard() {
        capitalizeNext = false;

        KeyboardLayout keyboard;
        if (altLayoutEnabled) {
            keyboard = new KeyboardLayout(this, IconResources.unshiftedLayouts[AppSettings.layoutStyle], keyboardHeight, 0);
            currentKeyboard = keyboard;
            keyboardView.setKeyboard(keyboard);
        } else if (AppSettings.layoutStyle == 0) {
            keyboard = new KeyboardLayout(this, keyLabelIds[AppSettings.languageIndex], keyboardHeight, 0);
            currentKeyboard = keyboard;
            keyboardView.setKeyboard(keyboard);
        } else if (AppSettings.layoutStyle == 1) {
            keyboard = new KeyboardLayout(this, shiftedLabelIds[AppSettings.languageIndex], keyboardHeight, 0);
            currentKeyboard = keyboard;
            keyboardView.setKeyboard(keyboard);
        } else if (AppSettings.layoutStyle == 2) {
            keyboard = new KeyboardLayout(this, capsIconIds[AppSettings.languageIndex], keyboardHeight, 0);
            currentKeyboard = keyboard;
            keyboardView.setKeyboard(keyboard);
        } else if (AppSettings.layoutStyle == 3) {
            keyboard = new KeyboardLayout(this, iconIdsD[AppSettings.languageIndex], keyboardHeight, 0);
            currentKeyboard = keyboard;
            keyboardView.setKeyboard(keyboard);
        } else if (AppSettings.layoutStyle == 4) {
            keyboard = new KeyboardLayout(this, altLabelIds[AppSettings.languageIndex], keyboardHeight, 0);
            currentKeyboard = keyboard;
            keyboardView.setKeyboard(keyboard);
        }

        for (Keyboard.Key key : currentKeyboard.getKeys()) {
            int keyCode = Integer.parseInt("" + key.codes[0]);

            if (keyCode == -978903) {
                key.icon = null;
            } else if (keyCode == -2264) {
                key.icon = null;
            } else if (keyCode == -1) {
                key.icon = null;
            } else if (keyCode == 32) {
                key.icon = null;
            } else if (keyCode == -6003) {
                key.label = key.label;
            } else if (keyCode == -6002) {
                key.label = key.label;
            } else if (keyCode == -2831) {
                key.label = key.label;
            } else if (keyCode == -2830) {
                key.label = key.label;
            } else if (keyCode == -5) {
                key.icon = null;
            } else if (keyCode == -4) {
                key.icon = null;
            }
        }

        keyboardView.invalidateAllKeys();
    }

    public void updateVoiceButton() {
        if (AppSettings.voiceEnabled) {
            enterButton.setVisibility(View.VISIBLE);
        } else {
            enterButton.setVisibility(View.GONE);
        }
    }

    public void updateHintVisibility() {
        // These language indexes hide the scroll panel. For all others it is made visible, and
        // only if it was GONE.
        switch (AppSettings.languageIndex) {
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
                inputView.findViewById(R.id.scrollPanel).setVisibility(View.GONE);
                return;

            default:
                if (inputView.findViewById(R.id.scrollPanel).getVisibility()
                        == View.GONE) {
                    inputView.findViewById(R.id.scrollPanel).setVisibility(View.VISIBLE);
                }
                return;
        }
    }
}
