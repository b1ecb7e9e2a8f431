package com.norroro.emojio.key.keyboard.views;

import config.AppSettings;
import config.ImeCallbacks;
import layouts.KeyboardLayout;
import android.app.Dialog;
import android.graphics.drawable.Drawable;
import android.inputmethodservice.InputMethodService;
import android.inputmethodservice.KeyboardView;
import android.os.Handler;
import android.view.textservice.SpellCheckerSession;
import android.view.textservice.TextInfo;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import com.norroro.emojio.key.keyboard.common.FancyFontData;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.Map;

/**
 * Doubles as the key listener, the spell-checker listener and the settings callback target, so one
 * instance handles keys, suggestions and callbacks together.
 */
public class SimpleGreenIME extends InputMethodService implements KeyboardView.OnKeyboardActionListener, ImeCallbacks, SpellCheckerSession.SpellCheckerSessionListener {
    /**
     * Static so other classes can read the pending auto-capitalize state without holding this
     * service. enableShiftIfEmpty sets it to true.
     */
    public static boolean capitalizeNext;
    /**
     * Set in the constructor to the newest instance. Static readers always see whichever service
     * was created last.
     */
    public static InputMethodService inputService;
    /**
     * Static and shared. enableShiftIfEmpty calls it without a null check, so it must be assigned
     * before that method runs.
     */
    public static MyKeyboardView keyboardView;
    /**
     * Together with the fancy-font settings, this decides whether requestSuggestions first maps
     * styled characters back to plain letters.
     */
    public static boolean capitalizeNext2 = false;
    /**
     * Shared by every instance and never reset between input sessions. Slot 0 holds the current
     * leading-consonant index, where -1 means none. Slot 1 holds the vowel index and slot 2 the
     * final index.
     */
    private static final int[] jamoIndices = {0, 0, 0};
    /**
     * Per-keystroke codes for the syllable being built. -1 marks a cleared slot and 0 an unused
     * one.
     */
    private static final int[] jamoCodes = {0, 0, 0, 0, 0, 0};
    RelativeLayout headerPanel;
    ImageView shiftIcon;
    ImageView deleteIcon;
    ImageView backIcon;
    public KeyboardLayout currentKeyboard;
    Drawable keyIcon;
    public SpellCheckerSession spellSession;

    /**
     * Posted through decrementHandler. It reads peakLevel when it runs, not when it is posted, so
     * a later level update changes what a queued run uses.
     */
    class DecrementRunnable implements Runnable {
        @Override // java.lang.Runnable
        public void run() {
            SimpleGreenIME simpleGreenIME = SimpleGreenIME.this;
            simpleGreenIME.decrementVolume(simpleGreenIME.peakLevel, micLevel);
        }
    }

    /**
     * Counterpart of DecrementRunnable for incrementHandler, with the same late read of peakLevel.
     */
    class IncrementRunnable implements Runnable {
        @Override // java.lang.Runnable
        public void run() {
            SimpleGreenIME simpleGreenIME = SimpleGreenIME.this;
            simpleGreenIME.incrementVolume(simpleGreenIME.peakLevel, micLevel);
        }
    }
    public Runnable decrementTask = new DecrementRunnable();
    public Runnable incrementTask = new IncrementRunnable();
    /**
     * Starts empty rather than null so string operations on it need no null check before the first
     * key.
     */
    public String composing = "";
    public boolean wordCommitted = false;
    ArrayList items = new ArrayList();
    ArrayList modeButtons = new ArrayList();
    /**
     * Parallel tables. primaryLabelIds, shiftedLabelIds, alternateLabelIds, keyLabelIds,
     * lowerLabelIds and upperLabelIds each hold 52 entries. An index chosen for one table must
     * mean the same key in the others, so reorder them together.
     */
    int[] primaryLabelIds =  {2132148257, 2132148258, 2132148259, 2132148230, 2132148234, 2132148237, 2132148245, 2132148246, 2132148249, 2132148253, 2132148250, 2132148273, 2132148271, 2132148276, 2132148276, 2132148278, 2132148279, 2132148281, 2132148284, 2132148288, 2132148290, 2132148292, 2132148298, 2132148295, 2132148302, 2132148306, 2132148308, 2132148310, 2132148312, 2132148314, 2132148316, 2132148317, 2132148320, 2132148324, 2132148322, 2132148326, 2132148328, 2132148330, 2132148332, 2132148333, 2132148336, 2132148337, 2132148339, 2132148239, 2132148241, 2132148242, 2132148233, 2132148269, 2132148286, 2132148294, 2132148300, 2132148304};
    int[] shiftedLabelIds =  {2132148368, 2132148369, 2132148370, 2132148341, 2132148345, 2132148348, 2132148356, 2132148357, 2132148360, 2132148364, 2132148361, 2132148384, 2132148382, 2132148387, 2132148387, 2132148389, 2132148390, 2132148392, 2132148395, 2132148399, 2132148401, 2132148403, 2132148409, 2132148406, 2132148413, 2132148417, 2132148419, 2132148421, 2132148423, 2132148425, 2132148427, 2132148428, 2132148431, 2132148435, 2132148433, 2132148437, 2132148439, 2132148441, 2132148443, 2132148444, 2132148447, 2132148448, 2132148450, 2132148350, 2132148352, 2132148353, 2132148344, 2132148380, 2132148397, 2132148405, 2132148411, 2132148415};
    int[] alternateLabelIds =  {2132148365, 2132148366, 2132148367, 2132148342, 2132148346, 2132148347, 2132148355, 2132148358, 2132148359, 2132148363, 2132148362, 2132148383, 2132148381, 2132148385, 2132148386, 2132148388, 2132148391, 2132148393, 2132148394, 2132148398, 2132148400, 2132148402, 2132148408, 2132148407, 2132148412, 2132148416, 2132148418, 2132148420, 2132148422, 2132148424, 2132148426, 2132148429, 2132148430, 2132148434, 2132148432, 2132148436, 2132148438, 2132148440, 2132148442, 2132148445, 2132148446, 2132148449, 2132148451, 2132148349, 2132148351, 2132148354, 2132148343, 2132148379, 2132148396, 2132148404, 2132148410, 2132148414};
    /**
     * The three-entry tables share their last two values within each group. Only the first entry
     * differs between the variants.
     */
    int[] iconIdsA =  {2132148262, 2132148255, 2132148256};
    int[] iconIdsB =  {2132148266, 2132148255, 2132148256};
    int[] iconIdsC =  {2132148264, 2132148255, 2132148256};
    int[] capsIconIds =  {2132148373, 2132148366, 2132148367};
    int[] iconIdsD =  {2132148377, 2132148366, 2132148367};
    int[] altLabelIds =  {2132148375, 2132148366, 2132148367};
    boolean autoCapFlag = false;
    int[] keyLabelIds =  {2132148254, 2132148255, 2132148256, 2132148231, 2132148235, 2132148236, 2132148244, 2132148247, 2132148248, 2132148252, 2132148251, 2132148272, 2132148270, 2132148274, 2132148275, 2132148277, 2132148280, 2132148282, 2132148283, 2132148287, 2132148289, 2132148291, 2132148297, 2132148296, 2132148301, 2132148305, 2132148307, 2132148309, 2132148311, 2132148313, 2132148315, 2132148318, 2132148319, 2132148323, 2132148321, 2132148325, 2132148327, 2132148329, 2132148331, 2132148334, 2132148335, 2132148338, 2132148340, 2132148238, 2132148240, 2132148243, 2132148232, 2132148268, 2132148285, 2132148293, 2132148299, 2132148303};
    boolean composingActive = false;
    /**
     * The 14-entry drawable tables are indexed together as well. keyIconIds, keyBackgroundIds,
     * keyDrawableIdsB, keyDrawableIdsD, altIconIds and the mode icon tables must stay the same
     * length.
     */
    private final int[] keyIconIds = {2131232478, 2131232517, 2131232517, 2131232523, 2131232511, 2131232523, 2131232517, 2131232523, 2131232530, 2131232530, 2131232478, 2131232523, 2131232523, 2131232511};
    private int iconCycleIndex = 0;
    int[] lowerLabelIds =  {2132148474, 2132148475, 2132148476, 2132148224, 2132148228, 2132148453, 2132148461, 2132148462, 2132148465, 2132148469, 2132148466, 2132148490, 2132148488, 2132148493, 2132148493, 2132148496, 2132148497, 2132148499, 2132148502, 2132148507, 2132148509, 2132148511, 2132148517, 2132148514, 2132148525, 2132148531, 2132148534, 2132148540, 2132148542, 2132148544, 2132148549, 2132148550, 2132148553, 2132148557, 2132148555, 2132148559, 2132148565, 2132148567, 2132148569, 2132148570, 2132148573, 2132148574, 2132148576, 2132148455, 2132148457, 2132148458, 2132148227, 2132148486, 2132148504, 2132148513, 2132148519, 2132148529};
    int[] upperLabelIds =  {2132148471, 2132148472, 2132148473, 2132148225, 2132148229, 2132148452, 2132148460, 2132148463, 2132148464, 2132148468, 2132148467, 2132148489, 2132148487, 2132148491, 2132148492, 2132148495, 2132148498, 2132148500, 2132148501, 2132148506, 2132148508, 2132148510, 2132148516, 2132148515, 2132148524, 2132148530, 2132148533, 2132148539, 2132148541, 2132148543, 2132148548, 2132148551, 2132148552, 2132148556, 2132148554, 2132148558, 2132148564, 2132148566, 2132148568, 2132148571, 2132148572, 2132148575, 2132148577, 2132148454, 2132148456, 2132148459, 2132148226, 2132148485, 2132148503, 2132148512, 2132148518, 2132148528};
    private final int[] keyBackgroundIds = {2131231094, 2131231094, 2131231094, 2131231094, 2131231094, 2131231094, 2131231094, 2131231094, 2131231094, 2131231094, 2131231094, 2131231094, 2131231094, 2131231094};
    Dialog currentDialog = null;
    /**
     * The 20-entry tables form a second parallel group, separate from the 14-entry group.
     */
    private final int[] emptyIndices = {2131232476, 2131232476, 2131232476, 2131232476, 2131232476, 2131232528, 2131232445, 2131232445, 2131232476, 2131232476, 2131232476, 2131232528, 2131232476, 2131232528, 2131232476, 2131232476, 2131232476, 2131232476, 2131232476, 2131232476};
    private final int[] keyDrawableIdsB = {2131232477, 2131232516, 2131232516, 2131232522, 2131232510, 2131232522, 2131232516, 2131232522, 2131232529, 2131232529, 2131232477, 2131232522, 2131232522, 2131232510};
    boolean altLabelState = false;
    GridView gridView = null;
    private final int[] keyDrawableIdsC = {2131231100, 2131231100, 2131231100, 2131231100, 2131231100, 2131231100, 2131231100, 2131231100, 2131231100, 2131231100, 2131231100, 2131231100, 2131231100, 2131231100, 2131231100, 2131231100, 2131231100, 2131231100, 2131231100, 2131231100};
    public int peakLevel = 0;
    boolean isCapsLock = false;
    private final int[] keyDrawableIdsD = {2131232580, 2131232579, 2131232581, 2131232573, 2131232580, 2131232580, 2131232627, 2131232583, 2131232617, 2131232580, 2131232562, 2131232562, 2131232580, 2131232580};
    private final int[] keyDrawableIdsE = {2131232628, 2131232628, 2131232628, 2131232628, 2131232628, 2131232628, 2131232628, 2131232628, 2131232628, 2131232628, 2131232628, 2131232628, 2131232628, 2131232628, 2131232628, 2131232628, 2131232628, 2131232628, 2131232628, 2131232628};
    ArrayList gridItems = new ArrayList();
    public boolean longPressHandled = false;
    public boolean listening = false;
    boolean containsLangChar = false;
    int currentIconIndex = 0;
    private final int[] altIconIds = {2131232479, 2131232518, 2131232518, 2131232524, 2131232512, 2131232524, 2131232518, 2131232524, 2131232531, 2131232531, 2131232479, 2131232524, 2131232524, 2131232512};
    String composedText = "";
    int[] langIconIds =  {2132148479, 2132148472, 2132148473};
    int[] capsLabelIds =  {2132148483, 2132148472, 2132148473};
    int[] langIconIdsBold =  {2132148481, 2132148472, 2132148473};
    private final StringBuilder composeBuffer = new StringBuilder();
    public Handler decrementHandler = new Handler();
    private int deleteStep = 0;
    /**
     * Fixed at -1 in the constructor and never reassigned, because it is final.
     */
    private final long startTime;
    private int tapCount;
    public Handler incrementHandler;
    private final int[] secondModeIconIds;
    boolean signalReceived;
    private final int[] themePanelIds;
    private int lastSelectedIndex;
    private final int[] toolbarIconIds;
    ArrayList cachedItems;
    int keyboardHeight;
    private final int[] toolbarIconIdsSelected;
    boolean aboveThreshold;
    private final int[] thirdModeIconIds;
    String result;
    boolean pressedShift;
    private final int[] firstThemeKeyIds;
    private final int[] secondThemeKeyIds;
    private final int[] themeExtraIds;
    boolean hitBackspace;
    private final int[] themeIconIds;
    private final int[] thirdThemeKeyIds;
    int pendingCount;
    StringBuilder pendingBuffer;
    int selectedPosition;
    private final int[] fourthModeIconIds;
    private final int[] themeBarIds;
    String previousText;
    private final int[] themeModeIconIds;
    String bestSuggestion;
    boolean afterSpace;

    /**
     * Field initialisers run before this body. Assigning inputService last means the static
     * reference only points at an instance whose fields are all set.
     */
    public SimpleGreenIME() {
        startTime = -1L;
        tapCount = 0;
        // A Handler built with no arguments binds to the looper of the constructing thread. The
        // service's main thread is expected here.
        incrementHandler = new Handler();
        secondModeIconIds = new int[]{2131232480, 2131232519, 2131232519, 2131232525, 2131232513, 2131232525, 2131232519, 2131232525, 2131232532, 2131232532, 2131232480, 2131232525, 2131232525, 2131232513};
        signalReceived = false;
        themePanelIds = new int[]{2131232931, 2131232931, 2131232931, 2131232931, 2131232931, 2131232931, 2131232931, 2131232931, 2131232931, 2131232931, 2131232931, 2131232931, 2131232931, 2131232931, 2131232931, 2131232931, 2131232931, 2131232931, 2131232931, 2131232931};
        // -1 means nothing selected yet, so any real position is treated as a change.
        lastSelectedIndex = -1;
        toolbarIconIds = new int[]{2131232247, 2131232365, 2131231084, 2131231209, 2131233155};
        cachedItems = null;
        keyboardHeight = 0;
        toolbarIconIdsSelected = new int[]{2131232248, 2131232366, 2131231085, 2131231210, 2131233156};
        aboveThreshold = false;
        thirdModeIconIds = new int[]{2131232483, 2131232520, 2131232520, 2131232526, 2131232514, 2131232526, 2131232520, 2131232526, 2131232534, 2131232534, 2131232483, 2131232526, 2131232526, 2131232514};
        result = "";
        pressedShift = false;
        firstThemeKeyIds = new int[]{2131231105, 2131231105, 2131231105, 2131231105, 2131231105, 2131231105, 2131231105, 2131231105, 2131231105, 2131231105, 2131231105, 2131231105, 2131231105, 2131231105, 2131231105, 2131231105, 2131231105, 2131231105, 2131231105, 2131231105};
        secondThemeKeyIds = new int[]{2131231106, 2131231106, 2131231106, 2131231106, 2131231106, 2131231106, 2131231106, 2131231106, 2131231106, 2131231106, 2131231106, 2131231106, 2131231106, 2131231106, 2131231106, 2131231106, 2131231106, 2131231106, 2131231106, 2131231106};
        themeExtraIds = new int[]{2131232484, 2131232484, 2131232484, 2131232484, 2131232484, 2131232484, 2131232484, 2131232484, 2131232484, 2131232484, 2131232484, 2131232484, 2131232484, 2131232484, 2131232484};
        hitBackspace = false;
        themeIconIds = new int[]{2131232479, 2131232479, 2131232479, 2131232479, 2131232479, 2131232479, 2131232479, 2131232479, 2131232479, 2131232479, 2131232479, 2131232479, 2131232479, 2131232479, 2131232479, 2131232479, 2131232479, 2131232479, 2131232479, 2131232479};
        thirdThemeKeyIds = new int[]{2131231107, 2131231107, 2131231107, 2131231107, 2131231107, 2131231107, 2131231107, 2131231107, 2131231107, 2131231107, 2131231107, 2131231107, 2131231107, 2131231107, 2131231107, 2131231107, 2131231107, 2131231107, 2131231107, 2131231107};
        pendingCount = 0;
        pendingBuffer = null;
        selectedPosition = -1;
        fourthModeIconIds = new int[]{2131232486, 2131232521, 2131232521, 2131232527, 2131232515, 2131232527, 2131232521, 2131232527, 2131232535, 2131232535, 2131232486, 2131232527, 2131232527, 2131232515};
        themeBarIds = new int[]{2131233167, 2131233167, 2131233167, 2131233167, 2131233167, 2131233167, 2131233167, 2131233167, 2131233167, 2131233167, 2131233167, 2131233167, 2131233167, 2131233167, 2131233167, 2131233167, 2131233167, 2131233167, 2131233167, 2131233167};
        previousText = "";
        themeModeIconIds = new int[]{2131232487, 2131232487, 2131232487, 2131232487, 2131232487, 2131232536, 2131232487, 2131232487, 2131232487, 2131232487, 2131232487, 2131232536, 2131232487, 2131232536, 2131232487, 2131232487, 2131232487, 2131232487, 2131232487, 2131232487};
        bestSuggestion = "";
        afterSpace = false;
        inputService = this;
    }

    /**
     * Turns shift on only when the text before the cursor is empty, i.e. at the very start of a
     * field. lastChar is not consulted. Length can never be below zero, so the <= check acts as an
     * emptiness test.
     */
    private void enableShiftIfEmpty(String str, char lastChar) {
        if (str.length() <= 0) {
            if (AppSettings.isAutoCapitalizeEnabled()) {
                capitalizeNext = true;
                autoCapFlag = false;
                // The setting, the view state and the redraw are updated together. Skipping
                // invalidate would leave the old key caps on screen until the next redraw.
                AppSettings.shiftActive = true;
                keyboardView.setShifted(true);
                keyboardView.invalidate();
            }
        }

    }

    /**
     * Sends bestSuggestion to the spell checker and asks for up to 5 suggestions. Results arrive
     * asynchronously through the SpellCheckerSessionListener callbacks, not as a return value.
     */
    private void requestSuggestions() {

        try {
            // The plain path runs unless the fancy-font feature, capitalizeNext2 and fancyFontOn
            // are all true.
            if (!AppSettings.isFancyFontEnabled() || !capitalizeNext2 || !AppSettings.fancyFontOn) {
                try {
                    if (!AppSettings.suggestionsEnabled) {
                        return;
                    }
                    int mode = AppSettings.inputMode;
                    // Suggestions are requested only in input modes 0 to 2. With fancy fonts on,
                    // the keyboard must also be in alphabet mode. Every other case returns without
                    // a request.
                    if (mode == 0 || mode == 1 || mode == 2) {
                        if (!AppSettings.fancyFontOn || isAlphabetMode()) {
                            if (AppSettings.suggestionsEnabled) {
                                // Trimmed so surrounding spaces do not reach the spell checker.
                                // Case is kept on this path.
                                this.spellSession.getSuggestions(new TextInfo(this.bestSuggestion.trim()), 5);
                                return;
                            }
                            return;
                        }
                        return;
                    }
                    return;
                } catch (Exception unused) {
                    this.wordCommitted = true;
                    return;
                }
            }
            // Map styled characters back to their plain letters before asking the spell checker
            char[] charArray = this.bestSuggestion.toCharArray();
            // bestSuggestion is cleared before rebuilding. A character with no matching map value
            // is dropped, so an all-plain word can come out shorter or empty.
            this.bestSuggestion = "";
            for (int i = 0; i < charArray.length; i++) {
                String str = "" + charArray[i];
                Iterator it = FancyFontData.fontCharMap.entrySet().iterator();
                while (true) {
                    if (it.hasNext()) {
                        Map.Entry entry = (Map.Entry) it.next();
                        if (str.equals(entry.getValue())) {
                            // The map key is an Integer code point narrowed to a char. Keys above
                            // 0xFFFF would wrap.
                            this.bestSuggestion += ((char) ((Integer) entry.getKey()).intValue());
                            break;
                        }
                    } else {
                        break;
                    }
                }
            }

            try {
                if (!AppSettings.suggestionsEnabled) {
                    return;
                }
                int mode = AppSettings.inputMode;
                if (mode == 0 || mode == 1 || mode == 2) {
                    if (!AppSettings.fancyFontOn || isAlphabetMode()) {
                        if (AppSettings.suggestionsEnabled) {
                            // Unlike the plain path, this lowercases the text, because the
                            // mapped-back letters may carry the styled text's case.
                            this.spellSession.getSuggestions(new TextInfo(this.bestSuggestion.trim().toLowerCase()), 5);
                            return;
                        }
                        return;
                    }
                    return;
                }
                return;
            } catch (Exception unused2) {
                this.wordCommitted = true;
                return;
            }
        } catch (Exception unused3) {
        }

    }

    /**
     * Turns an error code from 1 to 9 into a message. With languageCode "en" a built-in English
     * text is used, otherwise the localized text from AppSettings. Code 9 always uses the
     * AppSettings text. Any other code falls back to the no-match message.
     */
    public static String getErrorMessage(int error) {
        switch (error) {
            case 1:
                return AppSettings.languageCode.equals("en") ? "Network timeout" : AppSettings.networkTimeoutMessage;
            case 2:
                return AppSettings.languageCode.equals("en") ? "Network Error, Please Check Your Internet" : AppSettings.networkErrorMessage;
            case 3:
                return AppSettings.languageCode.equals("en") ? "Audio Error, Please Try Again" : AppSettings.audioErrorMessage;
            case 4:
                return AppSettings.languageCode.equals("en") ? "I Can not Connect To Server" : AppSettings.serverErrorMessage;
            case 5:
                return AppSettings.languageCode.equals("en") ? "I Can't Hear You, Please Try Again" : AppSettings.noSpeechMessage;
            case 6:
                return AppSettings.languageCode.equals("en") ? "Speech Timeout, Please Try Again" : AppSettings.speechTimeoutMessage;
            case 7:
                return AppSettings.languageCode.equals("en") ? "I Don't Understand, Please Try Again" : AppSettings.noMatchMessage;
            case 8:
                return AppSettings.languageCode.equals("en") ? "Reconizer Busy, Please Try Later" : AppSettings.recognizerBusyMessage;
            case 9:
                return AppSettings.insufficientPermissionsMessage;
            default:
                return AppSettings.languageCode.equals("en") ? "Didn't understand, please try again." : AppSettings.noMatchMessage;
        }
    }

    // Hangul composition: 12592/12593 are compatibility jamo, 44032 is the first precomposed syllable
    private void composeJamo(int code, int[] keyCodes) {

        // Letter keys take the table path instead of the jamo state machine. The offsets 97, 71
        // and 39 map lower-case, shifted and upper-case codes into one table.
        if (code >= 97 && code <= 122) {
            if (!capitalizeNext) {
                int index = emptyLayoutIds[code - 97];
            } else {
                int index = emptyLayoutIds[code - 71];
                keyboardView.setKeyboard(currentKeyboard);
            }
        } else if (code >= 65 && code <= 90) {
            int index = emptyLayoutIds[code - 39];
        } else {
            switch (deleteStep) {
                case 0:
                    // State 0 starts from nothing: it commits the base jamo, marks the leading
                    // consonant unset and moves to state 1.
                    commitJamo(12592, 1);
                    jamoCodes[0] = -1;
                    jamoIndices[0] = -1;
                    deleteStep = 1;
                    return;
                case 1:
                    // State 1 tries to merge the pending jamo into a compound. A positive result
                    // means the merge succeeded and is stored as the new leading index.
                    int combined = combineJamo(0, -1);
                    if (combined > 0) {
                        jamoCodes[1] = -1;
                        jamoIndices[0] = combined;
                        commitJamo(12593 + combined, 3);
                        deleteStep = 2;
                        return;
                    } else {
                        // With no merge, the current jamo is committed as final and a fresh base
                        // jamo opens the next syllable. State stays at 1.
                        commitJamo(jamoIndices[0] + 12593, 3);
                        commitJamo(12592, 2);
                        jamoCodes[0] = -1;
                        jamoIndices[0] = -1;
                        deleteStep = 1;
                        return;
                    }
                case 2:
                    commitJamo(jamoIndices[0] + 12593, 3);
                    jamoCodes[0] = -1;
                    jamoIndices[0] = -1;
                    jamoIndices[1] = 0;
                    commitJamo(12592, 2);
                    deleteStep = 1;
                    return;
                case 3:
                    commitJamo(jamoIndices[1] + 12593, 3);
                    // States 2 and 3 both finish a lone jamo and reset to state 1. State 3 commits
                    // from slot 1 instead of slot 0.
                    commitJamo(12592, 2);
                    jamoCodes[0] = -1;
                    jamoIndices[0] = -1;
                    jamoIndices[1] = 0;
                    deleteStep = 1;
                    return;
                case 4:
                    jamoCodes[4] = -1;
                    jamoIndices[2] = -1;
                    char c = letterChars[jamoIndices[0]];
                    char c2 = symbolChars[-1 + 1];
                    // Precomposed syllable, per the Unicode Hangul formula: 44032 + initial*588 +
                    // medial*28 + final. For example, initial 0, medial 0 and final 0 give 44032.
                    commitJamo((c * 588) + 44032 + ((jamoIndices[1] - 30) * 28) + c2, 3);
                    // A non-zero final moves to state 5, where a compound final can still be
                    // merged.
                    if (c2 != 0) {
                        deleteStep = 5;
                        return;
                    }
                    // With no final, every slot is reset and a new base jamo is committed, so the
                    // next key starts a fresh syllable.
                    jamoCodes[0] = -1;
                    jamoCodes[1] = 0;
                    jamoCodes[2] = 0;
                    jamoCodes[3] = 0;
                    jamoCodes[4] = 0;
                    jamoIndices[0] = -1;
                    jamoIndices[1] = 0;
                    jamoIndices[2] = 0;
                    commitJamo(12592, 2);
                    deleteStep = 1;
                    return;
                case 5:
                    // State 5 tries to merge the final consonant. On success it stores the merged
                    // index and moves to state 6, the last state for this syllable.
                    int combinedFinal = combineJamo(4, -1);
                    if (combinedFinal > 0) {
                        jamoCodes[5] = -1;
                        jamoIndices[2] = combinedFinal;
                        commitJamo((letterChars[jamoIndices[0]] * 588) + (44032 + ((jamoIndices[1] - 30) * 28)) + symbolChars[combinedFinal + 1], 3);
                        deleteStep = 6;
                        return;
                    } else {
                        // With no merge, the syllable is committed with its existing final and
                        // composition resets to state 1.
                        commitJamo((letterChars[jamoIndices[0]] * 588) + (44032 + ((jamoIndices[1] - 30) * 28)) + symbolChars[jamoIndices[2] + 1], 3);
                        jamoCodes[0] = -1;
                        jamoCodes[1] = 0;
                        jamoCodes[2] = 0;
                        jamoCodes[3] = 0;
                        jamoCodes[4] = 0;
                        jamoIndices[0] = -1;
                        jamoIndices[1] = 0;
                        jamoIndices[2] = 0;
                        commitJamo(12592, 2);
                        deleteStep = 1;
                        return;
                    }
                case 6:
                    // State 6 always closes the syllable. The reset order matches states 4 and 5
                    // so all slots return to their start values together.
                    commitJamo((letterChars[jamoIndices[0]] * 588) + (44032 + ((jamoIndices[1] - 30) * 28)) + symbolChars[jamoIndices[2] + 1], 3);
                    jamoCodes[0] = -1;
                    jamoCodes[1] = 0;
                    jamoCodes[2] = 0;
                    jamoCodes[3] = 0;
                    jamoCodes[4] = 0;
                    jamoIndices[0] = -1;
                    jamoIndices[1] = 0;
                    jamoIndices[2] = 0;
                    commitJamo(12592, 2);
                    deleteStep = 1;
                    return;
                // Any other deleteStep value is ignored, so an out-of-range state leaves
                // composition stuck until deleteStep is set elsewhere.
                default:
                    return;
            }
        }
    }
}
