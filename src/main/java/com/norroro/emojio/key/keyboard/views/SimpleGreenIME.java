/*
 * An on-screen keyboard service built from one large class. onCreateInputView inflates the panels,
 * loads settings and theme drawables and builds the first letter layout. onStartInputView then
 * resets the per-field flags from the editor's input type before each field is shown. onKey routes
 * every key code: layout and shift keys rebuild currentKeyboard from id tables indexed by
 * AppSettings.keyboardMode and chosen by AppSettings.layoutStyle, the edit-tool codes drive the
 * input connection, and other codes are committed as characters or fed to the Hangul composer
 * (handleComposedKey and commitJamo). After each committed key, handleSuggestionKey starts
 * SuggestionTask, whose spell-check answers come back through onGetSuggestions into items, and
 * FetchTask predicts the next word from the n-gram model; both fill suggestionList on the main
 * thread. Shift state lives in static flags, so callers that want capitals clear capitalizeNext
 * before calling onKey(Keyboard.KEYCODE_SHIFT), which toggles it.
 */
package com.norroro.emojio.key.keyboard.views;

import app.layouts.DictionaryListAdapter;
import app.layouts.EmojiGridAdapter;
import app.layouts.LanguagePanelAdapter;
import app.layouts.SuggestionAdapter;
import app.layouts.ToolbarButtonAdapter;

import common.ImageCache;
import core.IconResources;
import core.ImeCallbacks;
import core.KeyboardSettings;
import core.LayoutCache;
import core.SymbolTables;
import core.WordCache;
import core.WordPairs;
import helpers.RepeatTouchListener;
import layouts.KeyboardLayout;
import ngram.PredictionMath;
import prediction.NgramLoadTask;
import prediction.NgramModel;
import settings.AppSettings;
import suggestions.SuggestionHelper;
import tasks.DictionaryLoadTask;
import utils.ImeHelper;
import utils.SuggestionSorter;

import android.annotation.SuppressLint;
import android.app.ActivityManager;
import android.app.AlertDialog;
import android.app.Dialog;
import android.app.usage.UsageStats;
import android.app.usage.UsageStatsManager;
import android.content.ActivityNotFoundException;
import android.content.ComponentName;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.res.Configuration;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffColorFilter;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.ClipDrawable;
import android.graphics.drawable.Drawable;
import android.inputmethodservice.InputMethodService;
import android.inputmethodservice.Keyboard;
import android.inputmethodservice.KeyboardView;
import android.media.AudioManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.os.Handler;
import android.os.Vibrator;
import android.provider.Settings;
import android.speech.RecognitionListener;
import android.speech.RecognizerIntent;
import android.speech.SpeechRecognizer;
import android.text.InputType;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.Display;
import android.view.Gravity;
import android.view.HapticFeedbackConstants;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.ExtractedText;
import android.view.inputmethod.ExtractedTextRequest;
import android.view.inputmethod.InputConnection;
import android.view.textservice.SentenceSuggestionsInfo;
import android.view.textservice.SpellCheckerSession;
import android.view.textservice.SuggestionsInfo;
import android.view.textservice.TextInfo;
import android.view.textservice.TextServicesManager;
import android.widget.AdapterView;
import android.widget.FrameLayout;
import android.widget.GridView;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.bumptech.glide.Glide;
import com.norroro.emojio.key.R;
import com.norroro.emojio.key.activity.FontStyleActivity;
import com.norroro.emojio.key.activity.GeneralSettingActivity;
import com.norroro.emojio.key.activity.HomeActivity;
import com.norroro.emojio.key.keyboard.activity.DiyCustomActivity;
import com.norroro.emojio.key.keyboard.common.FancyFontData;
import com.norroro.emojio.key.keyboard.common.HorizontalListView;
import com.norroro.emojio.key.keyboard.common.InputHelper;
import com.norroro.emojio.key.keyboard.common.LanguageList;
import com.norroro.emojio.key.keyboard.common.SpeechCodes;
import java.io.BufferedReader;
import java.io.File;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.nio.charset.Charset;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Set;
import java.util.TreeMap;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Keyboard input method service. onCreateInputView builds the input view: it picks theme
 * drawables and text colours from the saved theme index, wires the toolbar buttons, sets the
 * background image and adjusts the keyboard keys.
 *
 * It also acts as the keyboard action listener, the ImeCallbacks target and the spell checker
 * session listener, so spell results arrive in onGetSuggestions.
 *
 * It turns key codes from the on-screen keyboard into edits on the current input connection. Much
 * of its state is static (keyboardView, capitalizeNext, currentWord and others), so every instance
 * and every runnable it posts read and write the same values.
 */
public class SimpleGreenIME extends InputMethodService
        implements KeyboardView.OnKeyboardActionListener, ImeCallbacks, SpellCheckerSession.SpellCheckerSessionListener {
	/**
	 * Posted on decrementHandler by SpeechListener.onRmsChanged when the microphone level falls.
	 * Each run calls decrementVolume, which keeps reposting it every 10 ms until the drawn level
	 * is below micLevel.
	 */
	public Runnable decrementTask = new DecrementRunnable();
	/**
	 * Chooses the branch of emojiClickListener: false means the next tap opens the language panel,
	 * and true means it closes it. themeClickListener, applySpeechLanguage and selectLanguage set
	 * it back to false, so the next tap opens the panel again.
	 */
	boolean candidatesVisible = false;
	/**
	 * The emoji grid currently hosted by keyboardContainer. Each showIconGrid method detaches the
	 * old grid before it replaces this reference, and every onKey call detaches it, so the
	 * container holds at most one grid.
	 */
	GridView emojiGrid = null;
	/**
	 * Result of SpeechRecognizer.isRecognitionAvailable, read in onCreateInputView. When it is
	 * false, the voice button shows the install dialog instead of starting to listen.
	 */
	public boolean recognitionAvailable = false;
	/**
	 * Tells suggestionClickListener whether the typed word has already been replaced. False means
	 * a pick deletes the current word first; true means the pick is appended after it. The swipe
	 * task sets it after it commits its own word.
	 */
	boolean suggestionCommitted = false;
	/**
	 * Holds the Hangul text being composed. commitJamo hands the whole builder to setComposingText
	 * after each change, so the field shows exactly this text as the composing span until
	 * finishComposingText is called.
	 */
	private final StringBuilder composeBuffer = new StringBuilder();
	/**
	 * List behind the horizontal suggestion bar. SuggestionTask, FetchTask and the swipe task
	 * replace it, and suggestionClickListener checks it for the "Touch to add" marker.
	 * SuggestionTask sets it to null when its merge step fails.
	 */
	ArrayList suggestions;
	/**
	 * Word last inserted from the bar or by a swipe.
	 */
	String lastCommittedWord;
	/**
	 * First of the twenty-entry theme tables read in onCreateInputView with
	 * AppSettings.themePosition as the index. It feeds numberDrawable and micBitmap, and all of
	 * its entries are the same id.
	 */
	private final int[] firstThemeKeyIds;
	int voicePanelHeight;
	/**
	 * The word the suggestion work operates on. handleSuggestionKey sets it to the last typed
	 * word, the swipe task sets it to the best swipe match, and suggestionClickListener sets it to
	 * the pick or the pick's paired key. An empty value makes SuggestionTask and FetchTask show
	 * the add-word panel instead of a list.
	 */
	String bestSuggestion;
	boolean correctionPending;
	/**
	 * Countdown label of the voice panel, updated once a second by voiceTimer.
	 */
	static TextView timerText;
	/**
	 * With keyboardMode 0, resetKeyboardState turns the alternate layouts on while this is true.
	 */
	public static boolean isSearching;
	/**
	 * Frame that holds the template list (wordList). Its visibility switches template filtering on
	 * and off: typed characters extend currentWord and filter suggestionAdapter only while it is
	 * visible.
	 */
	static FrameLayout suggestionFrame;
	/**
	 * Set true at the start of onCreateInputView, so the theme code there takes the setBackground
	 * branch rather than setBackgroundDrawable.
	 */
	public static boolean isNumericMode;
	public static boolean isSymbolMode;
	/**
	 * Set when the general settings screen is opened from the toolbar icon.
	 */
	public static boolean isEmojiShown;
	/**
	 * When true, applyUpperCase, applyCapsLock and reloadKeyboard take their layouts from the
	 * IconResources tables indexed by layoutStyle, instead of the per-language tables indexed by
	 * keyboardMode. resetKeyboardState turns it off for every mode except 0.
	 */
	public static boolean altLayoutEnabled;
	public static boolean isSoundOn;
	public static boolean isVibrateOn;
	/**
	 * Panel shown in place of suggestionBar when there is nothing to suggest. Nearly every path
	 * that hides one of the two shows the other, so a new path should toggle both together.
	 */
	static RelativeLayout addWordPanel;
	/**
	 * Hint line of the voice panel. Its text changes from the tap prompt to the speak prompt once
	 * the recognizer is ready.
	 */
	static TextView hintText;
	/**
	 * Set by the template button after it saves a sentence; cleared by commitSuggestion and by
	 * themeClickListener.
	 */
	public static boolean clearPending;

	/**
	 * Key text colour per theme index, read with AppSettings.themePosition in onCreateInputView
	 * and passed to setKeyDrawables. It has 21 entries, one more than the twenty-entry drawable
	 * tables, and all of them are white.
	 */
	public static int[] keyColors = {Color.WHITE, Color.WHITE, Color.WHITE,
			Color.WHITE, Color.WHITE, Color.WHITE,
			Color.WHITE, Color.WHITE, Color.WHITE,
			Color.WHITE, Color.WHITE, Color.WHITE,
			Color.WHITE, Color.WHITE, Color.WHITE, Color.WHITE, Color.WHITE, Color.WHITE, Color.WHITE, Color.WHITE, Color.WHITE};

	// Korean keys send Latin codes; a-z then A-Z give the jamo's offset from U+3131 (2-set layout)
	static final int[] jamoOffsets = {16, 47, 25, 22, 6, 8, 29, 38, 32, 34, 30, 50, 48, 43, 31, 35, 17, 0, 3, 20, 36, 28, 23, 27, 42, 26,
			16, 47, 25, 22, 7, 8, 29, 38, 32, 34, 30, 50, 48, 43, 33, 37, 18, 1, 3, 21, 36, 28, 24, 27, 42, 26};
	static final char[] primaryChars = {};
	static final char[] secondaryChars = {};
	/**
	 * Mode of the last commitJamo text step, 1 to 4; resetStates puts it back to 0.
	 */
	private static int composeMode = 0;
	/**
	 * Set to true when the toolbar menu opens.
	 */
	static boolean refreshPanel = true;
	/**
	 * Word prediction switch for the current field. onStartInputView copies it from
	 * AppSettings.wordPrediction, then clears it for password, e-mail, URI, filter, no-suggestion,
	 * auto-complete and number fields. The swipe task sets it true again when it has candidates to
	 * look up.
	 */
	public static boolean predictionEnabled = true;
	/**
	 * Target level of the microphone meter, set by onRmsChanged to rmsdB times 1000 and kept at
	 * most 10000, the top of a ClipDrawable's level range. The increment and decrement runnables
	 * move the drawn level toward it.
	 */
	public static int micLevel = 0;
	Drawable keyBackground;
	Drawable keyPressedBackground;
	private KeyboardSettings keyboardSettings;
	BitmapDrawable shiftBitmap;
	Drawable spaceBackground;
	/**
	 * Copied from SpeechCodes.requestCode each time voice input starts.
	 */
	public int speechRequestCode;
	BitmapDrawable shiftLockBitmap;
	int keyWidth;
	/**
	 * Fixed delete-key bitmap, the same for every theme, handed to setKeyDrawables together with
	 * the theme bitmaps.
	 */
	BitmapDrawable deleteBitmap;
	Drawable enterBackground;
	int keyHeight;
	BitmapDrawable enterBitmap;
	BitmapDrawable spaceBitmap;
	FancyFontData fancyFontData;
	BitmapDrawable emojiBitmap;
	Drawable deleteBackground;
	/**
	 * Grid shown inside emojiContainer by emojiClickListener. showSpeechLanguageList creates it
	 * fresh with the speech-language adapter, and openExtraPanel swaps in an adapter over the
	 * chosen languages.
	 */
	GridView dataGrid;
	BitmapDrawable settingsBitmap;
	BitmapDrawable micBitmap;
	/**
	 * Root of the inflated layout. Nearly all findViewById lookups and the resize helpers go
	 * through it, so it must be set before setupControls, updateLayoutMetrics or setupCandidates
	 * run.
	 */
	View inputView;
	/**
	 * The menu_content view, looked up right after the layout is inflated.
	 */
	RelativeLayout headerLayout;
	BitmapDrawable globeBitmap;
	/**
	 * System vibrator. The voice button pulses it for 40 ms before listening, on devices that have
	 * one.
	 */
	public Vibrator vibrator;
	ImageView logoView;
	/**
	 * From keyDrawableIdsD by theme. Its alpha follows AppSettings.keyTransparency, and it is the
	 * second bitmap given to setKeyDrawables.
	 */
	BitmapDrawable searchBitmap;
	/**
	 * Bigram model for next-word prediction. onStartInputView makes a new one for each field and
	 * fills it in the background with NgramLoadTask; FetchTask reads followers and counts from it.
	 */
	NgramModel ngramModel;
	BitmapDrawable closeBitmap;
	Drawable shiftBackground;
	ImageView backIcon;
	/**
	 * Shown by showNoResultPanel when the template filter finds nothing. Typing, deleting or
	 * picking a suggestion hides it again.
	 */
	RelativeLayout noResultPanel;
	BitmapDrawable undoBitmap;
	ImageView deleteIcon;
	/**
	 * From keyDrawableIdsE by theme. Its alpha follows AppSettings.keyTransparency, and it is the
	 * first bitmap given to setKeyDrawables.
	 */
	BitmapDrawable symbolBitmap;
	/**
	 * Bar that showSwitchLoading shows in place of the keyboard in panel mode 0; most panel
	 * changes hide it again.
	 */
	LinearLayout bottomBar;
	/**
	 * Horizontal list inside suggestionBar. Its adapter is replaced on every update through
	 * AppSettings.createSuggestionAdapter, and it holds a single empty item while a task is
	 * working.
	 */
	HorizontalListView suggestionList;
	ImageView iconView;
	/**
	 * HTTP connection of the current transliteration request, opened on the background thread.
	 */
	HttpURLConnection connection;
	Drawable candidateBackground;
	/**
	 * Left toolbar button; its listener closes the microphone panel.
	 */
	ImageButton leftButton;
	/**
	 * Opened once in onCreateInputView under AppSettings.prefsName and kept across view rebuilds.
	 * The layout selectors and resetKeyboardState write through prefEditor, so they need
	 * onCreateInputView to have run first.
	 */
	SharedPreferences prefs;
	/**
	 * Toolbar button whose click opens or closes the language panel through emojiClickListener.
	 * updateVoiceButton shows or hides it from AppSettings.voiceEnabled.
	 */
	ImageButton enterButton;
	ImageView shiftIcon;
	/**
	 * Toolbar button that hides the keyboard window.
	 */
	ImageButton closeButton;
	/**
	 * Guards the automatic return to lower case. The capital-letter path in onKey posts the reset
	 * only while this is false and then sets it, so a burst of capitals posts one reset. The
	 * auto-caps shift toggle clears it when it switches capitals on.
	 */
	boolean inputActive;
	public ProgressBar progressBar;
	ImageView emojiImage;
	/**
	 * Set false each time the background is applied.
	 */
	boolean backgroundReset;
	/**
	 * Parent of keyboardView. The emoji grids are added to it and removed from it, and they are
	 * sized from the keyboard view's height.
	 */
	public RelativeLayout keyboardContainer;
	ImageView micImage;
	/**
	 * The last speech intent. SpeechListener.onError restarts listening with it after a no-match
	 * or speech-timeout error.
	 */
	public Intent recognizerIntent;
	ImageView settingsIcon;
	ImageView themeIcon;
	/**
	 * Shows the language name at start and, after a speech language is chosen, its code in upper
	 * case, e.g. "EN".
	 */
	TextView languageLabel;
	boolean suggestionPending;
	/**
	 * The layout currently set on keyboardView. Every layout change assigns it before calling
	 * setKeyboard, and clearKeyIcons, applyUpperCase and applyCapsLock walk its keys.
	 */
	public KeyboardLayout currentKeyboard;
	/**
	 * Candidate bar that the panel changes hide.
	 */
	LinearLayout candidateBar;
	Drawable popupBackground;
	Drawable panelBackground;
	/**
	 * 40 dp in pixels: the height of the emoji tab row, which each emoji grid leaves free below
	 * the keyboard height.
	 */
	int buttonSize;
	Drawable toolbarBackground;
	ListView suggestionList2;
	Drawable keyHighlight;
	/**
	 * List of saved sentence templates inside suggestionFrame, filtered as the user types.
	 */
	ListView wordList;
	/**
	 * Plays the key click sound effects.
	 */
	private AudioManager audioManager;
	Drawable separatorDrawable;
	Drawable iconDrawable;
	/**
	 * Provides the input language code that seeds suggestionHelper.
	 */
	private InputHelper inputProcessor;
	private boolean fullscreenFlag;
	ImageButton micButton;
	Drawable selectDrawable;
	ImageButton altButton;
	Drawable bubbleDrawable;
	/**
	 * Map from follower word to count, built by FetchTask for the last word.
	 * PredictionMath.rankPredictions turns it into the suggestion list.
	 */
	public Map languageMap;
	/**
	 * Language tables used to refuse speech input for languages without speech support.
	 */
	LanguageList languageSupport;
	/**
	 * ClipDrawable of the microphone image. setLevel from 0 to 10000 reveals that share of the
	 * image, which is how the volume meter is drawn.
	 */
	private ClipDrawable progressDrawable;
	/**
	 * Voice panel that replaces idlePanel while listening.
	 */
	LinearLayout micPanel;
	Drawable toggleDrawable;
	/**
	 * Created empty in onCreateInputView and cleared by several edit-tool keys and by the
	 * selection toggle.
	 */
	private Map pendingSelections;
	/**
	 * Speech helper. It gives the language index and name for the support check, and it receives a
	 * single speech result.
	 */
	SuggestionHelper suggestionHelper;
	/**
	 * 14-second countdown on the voice panel. The voice button cancels any running one before
	 * starting a new one, so two timers never race to hide the panel.
	 */
	CountDownTimer voiceTimer;
	/**
	 * Listener given to every recognizer that the voice button creates.
	 */
	public RecognitionListener recognitionListener;
	/**
	 * Text before the cursor as it was just before a suggestion was inserted.
	 */
	String previousText;
	Drawable numberDrawable;
	/**
	 * Spell checker session created in onCreateInputView when auto spell is on. Each call on it
	 * sits inside a try block that sets wordCommitted on failure. Results arrive in
	 * onGetSuggestions.
	 */
	public SpellCheckerSession spellSession;
	/**
	 * Filtering adapter over AppSettings.templates, shown in wordList. Its filter is fed
	 * getLastSentencePart as text is typed or deleted.
	 */
	SuggestionAdapter suggestionAdapter;
	/**
	 * Recognizer for the current voice session; SpeechListener destroys it when a session ends.
	 */
	public SpeechRecognizer speechRecognizer;
	/**
	 * Editor on prefs. Some paths commit it (a blocking write) and others apply it (a background
	 * write).
	 */
	SharedPreferences.Editor prefEditor;
	/**
	 * Last toast from showMessage. It is cancelled before the next one is shown, so messages
	 * replace each other instead of queuing.
	 */
	private Toast toast;

	// Toggles between the emoji panel and the keyboard
	View.OnClickListener emojiClickListener = new View.OnClickListener() {
		@Override
		public void onClick(View view) {
			// Both removal calls run before the branch, so dataGrid is detached whichever way the
			// toggle goes; addView below cannot attach a view that still has a parent.
			emojiContainer.removeView(dataGrid);
			emojiContainer.removeAllViews();
			// The template frame is hidden in both directions.
			suggestionFrame.setVisibility(View.GONE);
			if (!candidatesVisible) {
				// Opening: the state is recorded first, so the next tap takes the closing branch.
				candidatesVisible = true;
				inputActive = false;
				// emojiBarOpen doubles as the "a panel is open" flag shared with
				// themeClickListener.
				emojiBarOpen = true;
				AppSettings.panelOpened = true;
				// Builds a new dataGrid each time the panel opens; it is attached further down.
				showSpeechLanguageList();
				// The hidden keyboard view keeps its last laid-out height, and that height is read
				// below to size the panel.
				keyboardView.setVisibility(View.GONE);
				if (candidateBar.getVisibility() == View.VISIBLE) {
					candidateBar.setVisibility(View.GONE);
				}
				// The emoji grid and the two candidate views are detached from keyboardContainer
				// so they cannot show behind the panel.
				keyboardContainer.removeView(emojiGrid);
				keyboardContainer.removeView(candidateView);
				keyboardContainer.removeView(suggestionList2);
				bottomBar.setVisibility(View.GONE);
				animatedPanel.setVisibility(View.GONE);
				emojiContainer.setVisibility(View.VISIBLE);
				try {
					ViewGroup container = emojiContainer;
					if (container != null) {
						container.removeView(dataGrid);
						emojiContainer.removeAllViews();
					}
				} catch (Exception ignored) {
					// the panel is rebuilt below
				}
				// The panel takes the hidden keyboard's height plus bottomPadding, e.g. a 700 px
				// keyboard with 8 px padding gives a 708 px panel.
				emojiContainer.setLayoutParams(new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
						keyboardView.getHeight() + bottomPadding));
				if (dataGrid != null) {
					// The fade-in is set before the grid is attached, so it plays on the first
					// layout pass.
					emojiContainer.setAnimation(AnimationUtils.loadAnimation(SimpleGreenIME.this, android.R.anim.fade_in));
					ViewGroup container = emojiContainer;
					if (container != null) {
						container.removeView(dataGrid);
						emojiContainer.removeAllViews();
					}
					try {
						emojiContainer.addView(dataGrid);
					} catch (Exception ignored) {
						// grid may still be attached elsewhere
					}
				}
			} else {
				// Closing: the keyboard comes back and the container is emptied.
				candidatesVisible = false;
				emojiBarOpen = false;
				inputActive = false;
				if (candidateBar.getVisibility() == View.VISIBLE) {
					candidateBar.setVisibility(View.GONE);
				}
				keyboardContainer.removeView(emojiGrid);
				keyboardContainer.removeView(candidateView);
				keyboardContainer.removeView(suggestionList2);
				bottomBar.setVisibility(View.GONE);
				animatedPanel.setVisibility(View.GONE);
				keyboardView.setVisibility(View.VISIBLE);
				try {
					ViewGroup container = emojiContainer;
					if (container != null) {
						container.removeAllViews();
					}
				} catch (Exception ignored) {
					// nothing to clear
				}
				emojiContainer.setVisibility(View.GONE);
				keyboardView.setAnimation(AnimationUtils.loadAnimation(SimpleGreenIME.this, 2130771999));
				// If a key switched layouts while the panel was open, AppSettings.keyboardChanged
				// is set and the letter layout is rebuilt. The flag is cleared first, so the next
				// close does not rebuild again.
				if (AppSettings.keyboardChanged) {
					AppSettings.keyboardChanged = false;
					reloadKeyboard();
					keyboardView.setKeyboard(currentKeyboard);
				}
			}
		}
	};

	/**
	 * Bound to leftButton. It leaves the voice panel but does not stop the recognizer.
	 */
	View.OnClickListener voiceCloseListener = new View.OnClickListener() {
		@Override
		public void onClick(View view) {
			micPanel.setVisibility(View.GONE);
			idlePanel.setVisibility(View.VISIBLE);
		}
	};

	ArrayList recentWords = new ArrayList<>();
	String lastWord = "";

	// Opens the theme panel, or closes it and brings the keyboard back
	View.OnClickListener themeClickListener = new View.OnClickListener() {
		@Override
		public void onClick(View view) {
			// Any open language panel counts as closed after this, so the next emoji-button tap
			// opens it again.
			candidatesVisible = false;
			clearPending = false;
			AppSettings.panelOpened = true;
			// The template frame and the emoji container are cleared before either branch, so only
			// the menu or the keyboard remains.
			suggestionFrame.setVisibility(View.GONE);
			if (emojiContainer.getVisibility() == View.VISIBLE) {
				emojiContainer.setVisibility(View.GONE);
			}
			emojiContainer.removeAllViews();
			// emojiBarOpen false means no menu is showing, so this tap opens the toolbar menu;
			// true means it closes the menu.
			if (!emojiBarOpen) {
				// inputActive is set while the menu is open; on close it decides whether the
				// keyboard fades back in.
				inputActive = true;
				refreshPanel = true;
				showToolbarMenu();
				emojiBarOpen = true;
			} else {
				// If a key swapped layouts while the menu was open (keyboardChanged), the letter
				// layout is rebuilt before the keyboard is shown.
				if (AppSettings.keyboardChanged) {
					reloadKeyboard();
					keyboardView.setKeyboard(currentKeyboard);
					keyboardView.setAnimation(AnimationUtils.loadAnimation(SimpleGreenIME.this, 2130771999));
				}
				emojiBarOpen = false;
				// The panel is emptied only in onAnimationEnd, so the exit animation still has
				// content to draw.
				Animation animation = AnimationUtils.loadAnimation(SimpleGreenIME.this, 2130772001);
				animation.setAnimationListener(new Animation.AnimationListener() {
					@Override
					public void onAnimationEnd(Animation animation) {
						animatedPanel.setVisibility(View.GONE);
						animatedPanel.removeAllViews();
						candidateBar.setVisibility(View.GONE);
					}

					@Override
					public void onAnimationRepeat(Animation animation) {}

					@Override
					public void onAnimationStart(Animation animation) {}
				});
				animatedPanel.startAnimation(animation);
				// Removes the icons of the special keys on the current layout, so the keyboard
				// view draws them from the theme bitmaps.
				clearKeyIcons(false);
				// The keyboard slides in only when inputActive is false. Opening the menu sets it
				// true, and key handling in between can clear it.
				if (!inputActive) {
					keyboardView.setAnimation(AnimationUtils.loadAnimation(SimpleGreenIME.this, 2130771999));
				}
				keyboardView.setVisibility(View.VISIBLE);
				keyboardContainer.removeView(emojiGrid);
				bottomBar.setVisibility(View.GONE);
			}
			// Cleared on both branches, so a layout change made before the menu opened is not
			// rebuilt later by emojiClickListener.
			AppSettings.keyboardChanged = false;
		}
	};

	// Shows the voice panel with a countdown and starts speech recognition
	View.OnClickListener voiceClickListener = new View.OnClickListener() {
		@Override
		public void onClick(View view) {
			// The voice panel takes the key-area height, so it covers the keys but not the
			// toolbar.
			micPanel.setLayoutParams(new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, keyboardHeight));
			hintText.setText("Tap to Speak!!");
			// The microphone button stays hidden until a result or an error brings it back.
			micButton.setVisibility(View.GONE);
			micPanel.setVisibility(View.VISIBLE);
			idlePanel.setVisibility(View.GONE);
			// The previous countdown is cancelled, so two timers cannot both hide the panel.
			CountDownTimer timer = voiceTimer;
			if (timer != null) {
				timer.cancel();
			}
			// Counts 14 s in 1 s ticks. The label shows whole seconds without padding, so 9000 ms
			// left shows "00:9".
			voiceTimer = new CountDownTimer(14000L, 1000L) {
				@Override
				public void onFinish() {
					timerText.setText("done!");
					micPanel.setVisibility(View.GONE);
					idlePanel.setVisibility(View.VISIBLE);
				}

				@Override
				public void onTick(long millisUntilFinished) {
					timerText.setText("00:" + millisUntilFinished / 1000L);
				}
			}.start();
			// The checks run in order: recognizer available, network up, language supported.
			// Listening starts only when all three pass.
			if (!recognitionAvailable) {
				try {
					// If the dialog cannot be shown, the same message goes to a toast instead.
					createInstallVoiceDialog().show();
				} catch (Exception e) {
					e.printStackTrace();
					Toast.makeText(SimpleGreenIME.this, "Install Google Voice For Voice Translate", Toast.LENGTH_SHORT).show();
				}
			} else if (!isNetworkConnected()) {
				showMessage("Opps! No Internet Access, Please Try Again", Toast.LENGTH_LONG);
			} else if (Arrays.asList(languageSupport.getSpeechUnsupported())
					.contains(languageSupport.getLanguageCodes()[suggestionHelper.getLanguageIndex()])) {
				showMessage("Opps! " + suggestionHelper.getLanguageName()
						+ " language was not supported Speech to Text", Toast.LENGTH_LONG);
			} else {
				try {
					// A short 40 ms pulse confirms the start, on devices that have a vibrator.
					if (vibrator.hasVibrator()) {
						vibrator.vibrate(40L);
					}
					speechRequestCode = SpeechCodes.requestCode;
					// Web-search language model, up to five results, at least 3 s of listening, in
					// AppSettings.speakLangCode.
					Intent intent = new Intent(RecognizerIntent.ACTION_RECOGNIZE_SPEECH);
					intent.putExtra(RecognizerIntent.EXTRA_LANGUAGE_MODEL, RecognizerIntent.LANGUAGE_MODEL_WEB_SEARCH);
					intent.putExtra(RecognizerIntent.EXTRA_CALLING_PACKAGE, getPackageName());
					intent.putExtra(RecognizerIntent.EXTRA_MAX_RESULTS, 5);
					intent.putExtra(RecognizerIntent.EXTRA_SPEECH_INPUT_MINIMUM_LENGTH_MILLIS, 3000);
					intent.putExtra(RecognizerIntent.EXTRA_LANGUAGE, AppSettings.speakLangCode);
					// Kept so SpeechListener.onError can restart listening with the same request.
					recognizerIntent = intent;
					// A new recognizer bound to the named recognition service replaces any earlier
					// one; SpeechListener destroys it when the session ends.
					speechRecognizer = SpeechRecognizer.createSpeechRecognizer(SimpleGreenIME.this, ComponentName.unflattenFromString("com.google.android.googlequicksearchbox/com.google.android.voicesearch.serviceapi.GoogleRecognitionService"));
					speechRecognizer.setRecognitionListener(recognitionListener);
					speechRecognizer.startListening(intent);
				} catch (Exception e) {
					// Any failure to create or start the recognizer is shown as its exception
					// message.
					showMessage(e.getMessage(), Toast.LENGTH_LONG);
				}
			}
		}
	};

	// Commits a chosen suggestion, or adds the typed word to the user dictionary
	AdapterView.OnItemClickListener suggestionClickListener = new AdapterView.OnItemClickListener() {
		@Override
		public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
			// A tap ends any pending correction and restores prediction from the saved setting.
			suggestionPending = false;
			predictionEnabled = AppSettings.wordPrediction;
			correctionPending = false;
			// Bar items are strings. SuggestionTask may put the typed word first in double quotes,
			// and a "Touch to add" item marks a word the dictionary lacks.
			String itemAtPosition = (String) parent.getItemAtPosition(position);
			// An empty bestSuggestion means this list was already handled, so the tap does
			// nothing.
			if (!bestSuggestion.equals("")) {
				lastCommittedWord = bestSuggestion;
				// Ordinary pick: neither the add marker nor a quoted word.
				if (!itemAtPosition.equals("Touch to add")
						&& (!itemAtPosition.startsWith("\"") || !itemAtPosition.endsWith("\""))) {
					// While the marker is in the list, any tap saves bestSuggestion in lower case
					// to AppSettings.userWords instead of inserting text. The bar then gives way
					// to the add-word panel.
					if (suggestions.contains("Touch to add")) {
						if (!AppSettings.userWords.contains(bestSuggestion.toLowerCase())) {
							AppSettings.userWords.add(bestSuggestion.toLowerCase());
						}
						Toast.makeText(SimpleGreenIME.this, "Word Added Successfully", Toast.LENGTH_LONG).show();
						bestSuggestion = "";
						suggestionBar.setVisibility(View.GONE);
						addWordPanel.setVisibility(View.VISIBLE);
					} else {
						// First pick after typing: the partly typed word is deleted and the pick
						// takes its place.
						if (!suggestionCommitted) {
							CharSequence textBeforeCursor = getCurrentInputConnection()
									.getTextBeforeCursor(Integer.MAX_VALUE, 0);
							previousText = "" + textBeforeCursor;
							// Trimming drops trailing spaces before the last space is searched, so
							// the deletion spans the space before the word and the word itself.
							String trimmed = ("" + textBeforeCursor).trim();
							String replacement;
							if (trimmed.contains(" ")) {
								getCurrentInputConnection()
										.deleteSurroundingText(trimmed.substring(trimmed.lastIndexOf(" ")).length(), 0);
								replacement = " " + itemAtPosition;
							} else {
								// A lone word is replaced whole, and the pick is capitalised and
								// followed by a space, e.g. "helo" becomes "Hello ".
								getCurrentInputConnection().deleteSurroundingText(trimmed.length(), 0);
								replacement = itemAtPosition.substring(0, 1).toUpperCase() + itemAtPosition.substring(1) + " ";
							}
							getCurrentInputConnection().commitText(replacement, 1);
							suggestionCommitted = true;
						} else {
							// Later picks for the same word are appended after what is there, with
							// a leading space unless the field holds a single word.
							CharSequence textBeforeCursor = getCurrentInputConnection()
									.getTextBeforeCursor(Integer.MAX_VALUE, 0);
							previousText = "" + textBeforeCursor;
							String replacement = ("" + textBeforeCursor).trim().contains(" ") ? " " + itemAtPosition
									: itemAtPosition;
							getCurrentInputConnection().commitText(replacement, 1);
						}
						bestSuggestion = "";
						// If the pick is a WordPairs pair value, the next prediction is keyed on
						// its partner key (the last matching entry); otherwise it is keyed on the
						// pick itself.
						if (WordPairs.pairValues.contains(itemAtPosition.trim())) {
							bestSuggestion = ((String) WordPairs.pairKeys.get(WordPairs.pairValues.lastIndexOf(itemAtPosition.trim())))
									.trim();
						} else {
							bestSuggestion = itemAtPosition.trim();
						}
						// Keeps the template filter in step. When the frame shows and currentWord
						// no longer contains the field's whole text, currentWord is reset to that
						// text before filtering.
						if (suggestionAdapter != null && suggestionFrame.getVisibility() == View.VISIBLE
								&& currentWord.length() > 0) {
							wordList.setVisibility(View.VISIBLE);
							noResultPanel.setVisibility(View.GONE);
							if (!currentWord.contains(inputService.getCurrentInputConnection()
									.getExtractedText(new ExtractedTextRequest(), 0).text)) {
								currentWord = (String) inputService.getCurrentInputConnection()
										.getExtractedText(new ExtractedTextRequest(), 0).text;
							}
							suggestionAdapter.getFilter().filter(getLastSentencePart());
						}
						// FetchTask then predicts the next word from bestSuggestion. With useApply
						// it runs on the thread pool; otherwise AsyncTask.execute uses its default
						// executor.
						if (AppSettings.useApply) {
							new FetchTask().executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, new Void[0]);
						} else {
							new FetchTask().execute(new Void[0]);
						}
					}
				} else {
					// Marker or quoted word tapped: the word joins the bar list unless it is
					// already a user word, and it is saved to userWords either way.
					if (!AppSettings.userWords.contains(bestSuggestion.toLowerCase())) {
						try {
							suggestions.add(bestSuggestion.toLowerCase());
						} catch (Exception ignored) {
							// suggestion list may not be ready
						}
					}
					AppSettings.userWords.add(bestSuggestion.toLowerCase());
					Toast.makeText(SimpleGreenIME.this, "Word Added Successfully", Toast.LENGTH_LONG).show();
					bestSuggestion = "";
					suggestionBar.setVisibility(View.GONE);
					addWordPanel.setVisibility(View.VISIBLE);
				}
			}
		}
	};

	/**
	 * Set by the selection toggle (-2254). While it is true, the home key (-2257) and the
	 * right-step key (-2259) select text instead of moving the cursor, and most other tool keys
	 * clear it.
	 */
	boolean selectionMode = false;
	EmojiGridAdapter emojiGridAdapter = null;
	/**
	 * Padding added to panel heights. It is 6 until updateLayoutMetrics replaces it with 3 dp in
	 * pixels.
	 */
	int bottomPadding = 6;

    /**
     * Static shift flag: when true, the next letter is committed in upper case. Under auto caps,
     * onKey(Keyboard.KEYCODE_SHIFT) flips it, so callers clear it just before that call when they
     * want capitals on.
     */
    public static boolean capitalizeNext;

    /**
     * The last constructed instance, set in the constructor. Static code such as commitSuggestion
     * reaches the input connection through it.
     */
    public static InputMethodService inputService;

    /**
     * Static so that commitSuggestion, invalidateKeyboard and posted runnables can reach the view.
     * It is replaced each time onCreateInputView inflates a new view.
     */
    public static MyKeyboardView keyboardView;

    /**
     * Set per field in onStartInputView. With fancy fonts on, typed letters are mapped through
     * FancyFontData.charMap only while this is true, and suggestion words are mapped back to plain
     * letters.
     */
    public static boolean isMessageField = false;

    /**
     * Hangul composer slots. Entries 0 and 1 are added to 12593 when committed, and entry 2
     * indexes the final table. resetStates zeroes them, and the composer writes -1 to mark a slot
     * as empty.
     */
    private static final int[] jamoIndexes = {0, 0, 0};

    /**
     * Six raw composer slots read by combineJamo and by the delete step-back. combineJamo treats
     * slot 2 as the vowel slot and the others as consonant slots.
     */
    private static final int[] jamoCodes = {0, 0, 0, 0, 0, 0};

    RelativeLayout headerPanel;
    Drawable keyIcon;
    /**
     * Counterpart of decrementTask, for a rising level.
     */
    public Runnable incrementTask = new IncrementRunnable();

    /**
     * The word as typed before an auto-correction replaced it. handleSuggestionKey sets it after a
     * space, and a delete right after a correction puts this word back in place of the correction.
     */
    public String composing = "";

    /**
     * True after an auto-correction or after a spell-checker call failed. handleSuggestionKey does
     * not correct while it is set and clears it on the next non-space key.
     */
    public boolean wordCommitted = false;
    /**
     * Spell-checker suggestions in lower case, rebuilt on each onGetSuggestions. Entry 0 becomes
     * the auto-correction after a space, and SuggestionTask inserts the entries into the bar.
     */
    ArrayList items = new ArrayList();
    /**
     * The five emoji tab buttons. Each button's tag, parsed as an int, is its index into
     * toolbarIconIds and toolbarIconIdsSelected.
     */
    ArrayList modeButtons = new ArrayList();

    /**
     * Capital layouts for layoutStyle 1, read by applyUpperCase with keyboardMode as the index.
     * Entries 13 and 14 hold the same id, so those two modes share a layout.
     */
    int[] primaryLabelIds =  {2132148257, 2132148258, 2132148259, 2132148230, 2132148234, 2132148237, 2132148245, 2132148246, 2132148249, 2132148253, 2132148250, 2132148273, 2132148271, 2132148276, 2132148276, 2132148278, 2132148279, 2132148281, 2132148284, 2132148288, 2132148290, 2132148292, 2132148298, 2132148295, 2132148302, 2132148306, 2132148308, 2132148310, 2132148312, 2132148314, 2132148316, 2132148317, 2132148320, 2132148324, 2132148322, 2132148326, 2132148328, 2132148330, 2132148332, 2132148333, 2132148336, 2132148337, 2132148339, 2132148239, 2132148241, 2132148242, 2132148233, 2132148269, 2132148286, 2132148294, 2132148300, 2132148304};

    /**
     * Caps-lock layouts for layoutStyle 1, read by applyCapsLock with keyboardMode as the index.
     */
    int[] shiftedLabelIds =  {2132148368, 2132148369, 2132148370, 2132148341, 2132148345, 2132148348, 2132148356, 2132148357, 2132148360, 2132148364, 2132148361, 2132148384, 2132148382, 2132148387, 2132148387, 2132148389, 2132148390, 2132148392, 2132148395, 2132148399, 2132148401, 2132148403, 2132148409, 2132148406, 2132148413, 2132148417, 2132148419, 2132148421, 2132148423, 2132148425, 2132148427, 2132148428, 2132148431, 2132148435, 2132148433, 2132148437, 2132148439, 2132148441, 2132148443, 2132148444, 2132148447, 2132148448, 2132148450, 2132148350, 2132148352, 2132148353, 2132148344, 2132148380, 2132148397, 2132148405, 2132148411, 2132148415};
    /**
     * Caps-lock layouts for layoutStyle 0, read by applyCapsLock.
     */
    int[] alternateLabelIds =  {2132148365, 2132148366, 2132148367, 2132148342, 2132148346, 2132148347, 2132148355, 2132148358, 2132148359, 2132148363, 2132148362, 2132148383, 2132148381, 2132148385, 2132148386, 2132148388, 2132148391, 2132148393, 2132148394, 2132148398, 2132148400, 2132148402, 2132148408, 2132148407, 2132148412, 2132148416, 2132148418, 2132148420, 2132148422, 2132148424, 2132148426, 2132148429, 2132148430, 2132148434, 2132148432, 2132148436, 2132148438, 2132148440, 2132148442, 2132148445, 2132148446, 2132148449, 2132148451, 2132148349, 2132148351, 2132148354, 2132148343, 2132148379, 2132148396, 2132148404, 2132148410, 2132148414};

    /**
     * The three-entry tables share their last two values within each group. Only the first entry
     * differs between the variants.
     *
     * These three-entry layout tables, and the styleTwo/Three/Four tables, are indexed by
     * AppSettings.keyboardMode. Only language values 0 to 2 have an entry in them.
     */
    int[] iconIdsA =  {2132148262, 2132148255, 2132148256};

    /**
     * Capital layouts for layoutStyle 4, read by applyUpperCase.
     */
    int[] iconIdsC =  {2132148264, 2132148255, 2132148256};
    /**
     * Caps-lock layouts for layoutStyle 2, read by applyCapsLock.
     */
    int[] capsIconIds =  {2132148373, 2132148366, 2132148367};
    /**
     * Caps-lock layouts for layoutStyle 3, read by applyCapsLock.
     */
    int[] iconIdsD =  {2132148377, 2132148366, 2132148367};
    /**
     * Caps-lock layouts for layoutStyle 4, read by applyCapsLock.
     */
    int[] altLabelIds =  {2132148375, 2132148366, 2132148367};
    /**
     * Cleared whenever setupCandidates or a layout selector sets shift. Only setupCandidates sets
     * it, and only when it finds caps lock on.
     */
    boolean autoCapFlag = false;
    /**
     * Capital layouts for layoutStyle 0, read by applyUpperCase with keyboardMode as the index.
     */
    int[] keyLabelIds =  {2132148254, 2132148255, 2132148256, 2132148231, 2132148235, 2132148236, 2132148244, 2132148247, 2132148248, 2132148252, 2132148251, 2132148272, 2132148270, 2132148274, 2132148275, 2132148277, 2132148280, 2132148282, 2132148283, 2132148287, 2132148289, 2132148291, 2132148297, 2132148296, 2132148301, 2132148305, 2132148307, 2132148309, 2132148311, 2132148313, 2132148315, 2132148318, 2132148319, 2132148323, 2132148321, 2132148325, 2132148327, 2132148329, 2132148331, 2132148334, 2132148335, 2132148338, 2132148340, 2132148238, 2132148240, 2132148243, 2132148232, 2132148268, 2132148285, 2132148293, 2132148299, 2132148303};
    boolean composingActive = false;

    /**
     * The 14-entry drawable tables are indexed together as well. keyIconIds, keyBackgroundIds,
     * keyDrawableIdsB, keyDrawableIdsD, altIconIds and the mode icon tables must stay the same
     * length.
     *
     * Parallel to altIconIds: both arrays hold 14 entries, and entry i of one pairs with
     * entry i of the other. Keep the two the same length and order.
     */
    private final int[] keyIconIds = {2131232478, 2131232517, 2131232517, 2131232523, 2131232511, 2131232523, 2131232517, 2131232523, 2131232530, 2131232530, 2131232478, 2131232523, 2131232523, 2131232511};

    private int iconCycleIndex = 0;
    /**
     * Letter layouts for layoutStyle 1. reloadKeyboard, createCurrentKeyboard and the -2830 and
     * -2831 keys read them with keyboardMode as the index.
     */
    int[] lowerLabelIds =  {2132148474, 2132148475, 2132148476, 2132148224, 2132148228, 2132148453, 2132148461, 2132148462, 2132148465, 2132148469, 2132148466, 2132148490, 2132148488, 2132148493, 2132148493, 2132148496, 2132148497, 2132148499, 2132148502, 2132148507, 2132148509, 2132148511, 2132148517, 2132148514, 2132148525, 2132148531, 2132148534, 2132148540, 2132148542, 2132148544, 2132148549, 2132148550, 2132148553, 2132148557, 2132148555, 2132148559, 2132148565, 2132148567, 2132148569, 2132148570, 2132148573, 2132148574, 2132148576, 2132148455, 2132148457, 2132148458, 2132148227, 2132148486, 2132148504, 2132148513, 2132148519, 2132148529};
    /**
     * Letter layouts for layoutStyle 0, used the same way as lowerLabelIds.
     */
    int[] upperLabelIds =  {2132148471, 2132148472, 2132148473, 2132148225, 2132148229, 2132148452, 2132148460, 2132148463, 2132148464, 2132148468, 2132148467, 2132148489, 2132148487, 2132148491, 2132148492, 2132148495, 2132148498, 2132148500, 2132148501, 2132148506, 2132148508, 2132148510, 2132148516, 2132148515, 2132148524, 2132148530, 2132148533, 2132148539, 2132148541, 2132148543, 2132148548, 2132148551, 2132148552, 2132148556, 2132148554, 2132148558, 2132148564, 2132148566, 2132148568, 2132148571, 2132148572, 2132148575, 2132148577, 2132148454, 2132148456, 2132148459, 2132148226, 2132148485, 2132148503, 2132148512, 2132148518, 2132148528};
    private final int[] keyBackgroundIds = {2131231094, 2131231094, 2131231094, 2131231094, 2131231094, 2131231094, 2131231094, 2131231094, 2131231094, 2131231094, 2131231094, 2131231094, 2131231094, 2131231094};
    Dialog currentDialog = null;

    private final int[] emojiButtonIds = {2131232476, 2131232476, 2131232476, 2131232476, 2131232476, 2131232528, 2131232445, 2131232445, 2131232476, 2131232476, 2131232476, 2131232528, 2131232476, 2131232528, 2131232476, 2131232476, 2131232476, 2131232476, 2131232476, 2131232476};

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

    /**
     * Fourteen entries in a fixed order, and several values repeat, so this cannot be treated as a
     * set of distinct ids.
     *
     * Pressed-state counterpart of keyIconIds, index for index.
     */
    private final int[] altIconIds = {2131232479, 2131232518, 2131232518, 2131232524, 2131232512, 2131232524, 2131232518, 2131232524, 2131232531, 2131232531, 2131232479, 2131232524, 2131232524, 2131232512};

    String composedText = "";
    int[] langIconIds =  {2132148479, 2132148472, 2132148473};
    int[] capsLabelIds =  {2132148483, 2132148472, 2132148473};
    int[] langIconIdsBold =  {2132148481, 2132148472, 2132148473};
    public Handler decrementHandler = new Handler();
    private int jamoState = 0;

    private final long startTime;

    private int shownMicLevel;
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
    private final int[] themeModeIconIds;
    boolean afterSpace;
    static LinearLayout suggestionBar;
    static boolean autoSpace = true;
    static String currentWord = "";
    public static boolean enabled = true;
    private LayoutCache settings;
    int headerHeight;
    View candidateView;
    ImageView gCallIcon;
    ImageButton backspaceButton;
    ListView candidateList;
    boolean inSelection;
    int candidateWidth;
    int maxHeight;
    private int activeKeyIndex;
    ImageView logoView2;
    ImageButton actionButton;
    BitmapDrawable normalIcon;
    BitmapDrawable disabledIcon;

    View.OnClickListener backClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            micPanel.setVisibility(View.GONE);
            idlePanel.setVisibility(View.VISIBLE);
        }
    };

    EmojiGridAdapter composer = null;
    public RelativeLayout animatedPanel, idlePanel;
    boolean appendSpace;
    boolean hasPending;
    LinearLayout extraBar;
    boolean suggestionsBusy, emojiBarOpen;
    String label;
    ArrayList entries = new ArrayList<>();
    boolean switchPending = false;
    boolean autoCorrectApplied = false;
    String inputLanguageCode = "";
	public static boolean isInitialized;
	public static boolean isStarted;
	private static final int[] keyStates = {0, 0, 0};
	Drawable micDrawable;
	Drawable spaceDrawable;
	FancyFontData fancyFonts;
	BitmapDrawable numberBitmap;
	RelativeLayout voicePanel;
	ImageView expandImage;
	Drawable highlightDrawable;
	ImageButton voiceButton;
	ImageView sendImage;
	public ProgressBar loadingBar;
	private RelativeLayout backgroundFrame;
	Drawable candidateDrawable;
	int cursorPos;
	Drawable keyIcon2;
	Drawable backgroundDrawable;
	Drawable keyIcon3;
	Drawable buttonDrawable;
	int keyTextColor;

	View.OnClickListener backClicked = new View.OnClickListener() {
		public void onClick(View view) {
			micPanel.setVisibility(View.GONE);
			idlePanel.setVisibility(View.VISIBLE);
		}
	};

	int[] iconIdsB = {2132148266, 2132148255, 2132148256};

	boolean afterSpaceFlag = false;
	boolean afterSpaceFlag2 = false;
	boolean keyboardLocked = false;
	public boolean longPressHandledFlag = false;
    public static boolean clearInputBlock;
    public static boolean clearInputBlockOnKey;
    public static boolean resetWordOnType;
    RelativeLayout topContainer;
    ImageView headerIcon;
    ImageView actionIcon;
    LinearLayout emojiPanel;
    ImageView extraIcon;
    ImageButton rightButton;
    public RelativeLayout emojiContainer;
    boolean editPanelOpen;
    LinearLayout toolsPanel;
    int deleteCount;
    LinearLayout footerLayout;
    ImageButton switchButton;
    RelativeLayout popupPanel;
    Drawable pressedBackground;
    ArrayList transliterationParts = new ArrayList<>();
    String buffer = "";
    boolean symbolsShown = false;
    private int lookupCount = 0;
    Dialog dialog = null;
    boolean emojiOpen = false;
    boolean composingReplaced = false;
    boolean keyHeld = false;
    boolean emojiShowing;
    String textSnapshot;
    boolean snapshotTaken;
    boolean shiftLocked;
    StringBuilder responseBuffer;
    String pendingCommit;
    boolean undoAvailable;
    boolean inputViewCreated, menuShown;
    public Map wordMap;
    String pendingText = "";
    boolean isShifted = false;
    ListView listView;
    int menuExtraHeight = 6;
    LinearLayout topLayout;
    String lastKeyText;
    public String composingWord = "";
    ImageView toolbarIcon;
    LinearLayout secondaryLayout;
    boolean capsFlag = false;
    private int iconIndex = 0;
    boolean languagePanelShown = false;
    private boolean fullscreen;
    public static boolean autoShiftOn = false, isEmailField = false, fontStyleOpened = false, settingsOpened = false;
    public static boolean suggestionsDisabled;
    RelativeLayout mainLayout;
    public static boolean isNumberField = false;
    public static boolean showMicKey;
    static boolean previewAllowed = true;
    static String typedText = "";
    public int silenceCountdown;
    CountDownTimer timeoutTimer;

    public SimpleGreenIME() {
        startTime = -1L;
        shownMicLevel = 0;
        incrementHandler = new Handler();
        secondModeIconIds = new int[]{2131232480, 2131232519, 2131232519, 2131232525, 2131232513, 2131232525, 2131232519, 2131232525, 2131232532, 2131232532, 2131232480, 2131232525, 2131232525, 2131232513};
        signalReceived = false;
        themePanelIds = new int[]{2131232931, 2131232931, 2131232931, 2131232931, 2131232931, 2131232931, 2131232931, 2131232931, 2131232931, 2131232931, 2131232931, 2131232931, 2131232931, 2131232931, 2131232931, 2131232931, 2131232931, 2131232931, 2131232931, 2131232931};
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

    private void enableShiftIfEmpty(String textBeforeCursor, char lastChar) {
        if (textBeforeCursor.length() <= 0) {
            if (AppSettings.isAutoCapsEnabled()) {
                capitalizeNext = true;
                autoCapFlag = false;
                AppSettings.shifted = true;
                keyboardView.setShifted(true);
                keyboardView.invalidate();
            }
        }

    }

    private void requestSuggestions() {

        try {
            // The plain path runs unless the fancy-font feature, isMessageField and fancyFontOn
            // are all true.
            if (!AppSettings.hasFancyFont() || !isMessageField || !AppSettings.fancyFontOn) {
                try {
                    if (!AppSettings.suggestionsEnabled) {
                        return;
                    }
                    int mode = AppSettings.keyboardMode;
                    if (mode == 0 || mode == 1 || mode == 2) {
                        if (!AppSettings.fancyFontOn || isAlphabetMode()) {
                            if (AppSettings.suggestionsEnabled) {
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
            this.bestSuggestion = "";
            for (int i = 0; i < charArray.length; i++) {
                String charText = "" + charArray[i];
                Iterator it = FancyFontData.charMap.entrySet().iterator();
                while (true) {
                    if (it.hasNext()) {
                        Map.Entry entry = (Map.Entry) it.next();
                        if (charText.equals(entry.getValue())) {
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
                int mode = AppSettings.keyboardMode;
                if (mode == 0 || mode == 1 || mode == 2) {
                    if (!AppSettings.fancyFontOn || isAlphabetMode()) {
                        if (AppSettings.suggestionsEnabled) {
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
    private void handleComposedKey(int code, int[] keyCodes) {

        // Letter keys take the table path instead of the jamo state machine and commit their jamo.
        // The offsets 97, 71 and 39 map lower-case, shifted and upper-case codes into one table.
        if (code >= 97 && code <= 122) {
            if (!capitalizeNext) {
                int index = jamoOffsets[code - 97];
                getCurrentInputConnection().commitText(String.valueOf((char) (12593 + index)), 1);
            } else {
                int index = jamoOffsets[code - 71];
                getCurrentInputConnection().commitText(String.valueOf((char) (12593 + index)), 1);
                keyboardView.setKeyboard(currentKeyboard);
            }
        } else if (code >= 65 && code <= 90) {
            int index = jamoOffsets[code - 39];
            getCurrentInputConnection().commitText(String.valueOf((char) (12593 + index)), 1);
        } else {
            switch (jamoState) {
                case 0:
                    commitJamo(12592, 1);
                    jamoCodes[0] = -1;
                    jamoIndexes[0] = -1;
                    jamoState = 1;
                    return;
                case 1:
                    int combined = combineJamo(0, -1);
                    if (combined > 0) {
                        jamoCodes[1] = -1;
                        jamoIndexes[0] = combined;
                        commitJamo(12593 + combined, 3);
                        jamoState = 2;
                        return;
                    } else {
                        commitJamo(jamoIndexes[0] + 12593, 3);
                        commitJamo(12592, 2);
                        jamoCodes[0] = -1;
                        jamoIndexes[0] = -1;
                        jamoState = 1;
                        return;
                    }
                case 2:
                    commitJamo(jamoIndexes[0] + 12593, 3);
                    jamoCodes[0] = -1;
                    jamoIndexes[0] = -1;
                    jamoIndexes[1] = 0;
                    commitJamo(12592, 2);
                    jamoState = 1;
                    return;
                case 3:
                    commitJamo(jamoIndexes[1] + 12593, 3);
                    commitJamo(12592, 2);
                    jamoCodes[0] = -1;
                    jamoIndexes[0] = -1;
                    jamoIndexes[1] = 0;
                    jamoState = 1;
                    return;
                case 4:
                    jamoCodes[4] = -1;
                    jamoIndexes[2] = -1;
                    char initial = primaryChars[jamoIndexes[0]];
                    char finalIndex = secondaryChars[-1 + 1];
                    commitJamo((initial * 588) + 44032 + ((jamoIndexes[1] - 30) * 28) + finalIndex, 3);
                    if (finalIndex != 0) {
                        jamoState = 5;
                        return;
                    }
                    jamoCodes[0] = -1;
                    jamoCodes[1] = 0;
                    jamoCodes[2] = 0;
                    jamoCodes[3] = 0;
                    jamoCodes[4] = 0;
                    jamoIndexes[0] = -1;
                    jamoIndexes[1] = 0;
                    jamoIndexes[2] = 0;
                    commitJamo(12592, 2);
                    jamoState = 1;
                    return;
                case 5:
                    int combinedFinal = combineJamo(4, -1);
                    if (combinedFinal > 0) {
                        jamoCodes[5] = -1;
                        jamoIndexes[2] = combinedFinal;
                        commitJamo((primaryChars[jamoIndexes[0]] * 588) + (44032 + ((jamoIndexes[1] - 30) * 28)) + secondaryChars[combinedFinal + 1], 3);
                        jamoState = 6;
                        return;
                    } else {
                        commitJamo((primaryChars[jamoIndexes[0]] * 588) + (44032 + ((jamoIndexes[1] - 30) * 28)) + secondaryChars[jamoIndexes[2] + 1], 3);
                        jamoCodes[0] = -1;
                        jamoCodes[1] = 0;
                        jamoCodes[2] = 0;
                        jamoCodes[3] = 0;
                        jamoCodes[4] = 0;
                        jamoIndexes[0] = -1;
                        jamoIndexes[1] = 0;
                        jamoIndexes[2] = 0;
                        commitJamo(12592, 2);
                        jamoState = 1;
                        return;
                    }
                case 6:
                    commitJamo((primaryChars[jamoIndexes[0]] * 588) + (44032 + ((jamoIndexes[1] - 30) * 28)) + secondaryChars[jamoIndexes[2] + 1], 3);
                    jamoCodes[0] = -1;
                    jamoCodes[1] = 0;
                    jamoCodes[2] = 0;
                    jamoCodes[3] = 0;
                    jamoCodes[4] = 0;
                    jamoIndexes[0] = -1;
                    jamoIndexes[1] = 0;
                    jamoIndexes[2] = 0;
                    commitJamo(12592, 2);
                    jamoState = 1;
                    return;
                // Any other jamoState value is ignored, so an out-of-range state leaves
                // composition stuck until jamoState is set elsewhere.
                default:
                    return;
            }
        }
    }

    private void commitJamo(int code, int mode) {
        if (mode == 1) {
            this.composeBuffer.append((char) code);
            getCurrentInputConnection().setComposingText(this.composeBuffer, 1);
            composeMode = 1;
            return;
        }
        if (mode == 2) {
            composeMode = 2;
            if (this.composeBuffer.length() > 0) {
                this.composeBuffer.setLength(0);
                getCurrentInputConnection().finishComposingText();
            }
            this.composeBuffer.append((char) code);
            getCurrentInputConnection().setComposingText(this.composeBuffer, 1);
            return;
        }
        if (mode == 3) {
            this.composeBuffer.setCharAt(0, (char) code);
            getCurrentInputConnection().setComposingText(this.composeBuffer, 1);
            composeMode = 3;
        } else if (mode == 4) {
            this.composeBuffer.append((char) code);
            getCurrentInputConnection().setComposingText(this.composeBuffer, 1);
            composeMode = 4;
        } else if (mode == 0) {
            if (code == -1) {
                sendKeyPress(KeyEvent.KEYCODE_DEL);
                resetStates();
            } else {
                if (code == -2) {
                    // Step the Hangul composition state back by one jamo
                    switch (this.jamoState) {
                        case 0:
                            sendKeyPress(KeyEvent.KEYCODE_DEL);
                            return;
                        case 1:
                            this.composeBuffer.setLength(0);
                            getCurrentInputConnection().commitText("", 0);
                            resetStates();
                            this.jamoState = 0;
                            return;
                        case 2: {
                            commitJamo(jamoCodes[0] + '\u3131', 3);
                            jamoCodes[1] = 0;
                            SimpleGreenIME.jamoIndexes[0] = jamoCodes[0];
                            this.jamoState = 1;
                            return;
                        }
                        case 3: {
                            if (jamoCodes[3] == 0) {
                                this.composeBuffer.setLength(0);
                                getCurrentInputConnection().commitText("", 0);
                                resetStates();
                                this.jamoState = 0;
                                return;
                            }
                            jamoCodes[3] = 0;
                            commitJamo(jamoCodes[2] + '\u3131', 3);
                            SimpleGreenIME.jamoIndexes[1] = jamoCodes[2];
                            this.jamoState = 3;
                            return;
                        }
                        case 4: {
                            if (jamoCodes[3] == 0) {
                                jamoCodes[2] = 0;
                                SimpleGreenIME.jamoIndexes[1] = 0;
                                commitJamo(SimpleGreenIME.jamoIndexes[0] + '\u3131', 3);
                                this.jamoState = 1;
                                return;
                            }
                            SimpleGreenIME.jamoIndexes[1] = jamoCodes[2];
                            jamoCodes[3] = 0;
                            // Compose a Hangul syllable from its initial, medial and final jamo
                            commitJamo(primaryChars[jamoIndexes[0]] * 588 + 44032 + (jamoIndexes[1] - 30) * 28 + secondaryChars[jamoIndexes[2]], 3);
                            return;
                        }
                        case 5:
                            SimpleGreenIME.jamoIndexes[2] = 0;
                            jamoCodes[4] = 0;
                            // Removing the final consonant recomputes the syllable with
                            // secondaryChars[0], which drops back to initial plus medial only, and
                            // then moves the state to 4.
                            commitJamo(primaryChars[jamoIndexes[0]] * 588 + 44032 + (jamoIndexes[1] - 30) * 28 + secondaryChars[0], 3);
                            this.jamoState = 4;
                            return;
                        case 6: {
                            jamoCodes[5] = 0;
                            SimpleGreenIME.jamoIndexes[2] = jamoCodes[4];
                            commitJamo(primaryChars[jamoIndexes[0]] * 588 + 44032 + (jamoIndexes[1] - 30) * 28 + secondaryChars[jamoIndexes[2] + 1], 3);
                            this.jamoState = 5;
                            return;
                        }
                        default:
                            return;
                    }
                }
                if (code == -3) {
                    int length = this.composeBuffer.length();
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
                if (SimpleGreenIME.currentWord.startsWith(" ")) {
                    SimpleGreenIME.currentWord = SimpleGreenIME.currentWord.substring(1);
                }
                SimpleGreenIME.inputService.getCurrentInputConnection().deleteSurroundingText(SimpleGreenIME.currentWord.length(), 0);
                SimpleGreenIME.this.prefEditor = SimpleGreenIME.this.prefs.edit();

                String lastSentence = SimpleGreenIME.this.getLastSentencePart();

                if (!SimpleGreenIME.currentWord.startsWith("?", SimpleGreenIME.currentWord.length() - 1) &&
                        !SimpleGreenIME.currentWord.startsWith(".", SimpleGreenIME.currentWord.length() - 1)) {
                    SimpleGreenIME.currentWord += ".";
                    lastSentence += ".";
                }
                AppSettings.templates.add(lastSentence.trim());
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
                if (!SimpleGreenIME.this.candidatesVisible) {
                    SimpleGreenIME.this.candidatesVisible = true;
                    SimpleGreenIME.this.inputActive = false;
                    SimpleGreenIME.this.emojiBarOpen = true;
                    AppSettings.panelOpened = true;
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
                    SimpleGreenIME.this.emojiContainer.setLayoutParams(new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, keyboardView.getHeight() + SimpleGreenIME.this.bottomPadding));
                    if (SimpleGreenIME.this.dataGrid != null) {
                        SimpleGreenIME.this.emojiContainer.setAnimation(AnimationUtils.loadAnimation(SimpleGreenIME.this, android.R.anim.fade_in));
                        if (SimpleGreenIME.this.emojiContainer != null) {
                            SimpleGreenIME.this.emojiContainer.removeView(SimpleGreenIME.this.dataGrid);
                            SimpleGreenIME.this.emojiContainer.removeAllViews();
                        }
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
        int screenHeight;
        int defaultHeight;
        Display display = ((WindowManager) getSystemService(Context.WINDOW_SERVICE)).getDefaultDisplay();
        DisplayMetrics metrics = new DisplayMetrics();
        display.getMetrics(metrics);
        if (getResources().getConfiguration().orientation == Configuration.ORIENTATION_PORTRAIT) {
            this.backgroundReset = false;
            if (AppSettings.keyboardHeight == -1) {
                screenHeight = metrics.heightPixels;
                defaultHeight = screenHeight / 3;
                this.keyboardHeight = defaultHeight;
                this.maxHeight = defaultHeight + (screenHeight / 10);
                resizeHeader(defaultHeight);
                resizeSymbolPanel(this.keyboardHeight);
                resizeKeyboardPanel(this.keyboardHeight);
            } else {
                this.keyboardHeight = AppSettings.keyboardHeight;
                this.maxHeight = this.keyboardHeight + (metrics.heightPixels / 10);
                resizeHeader(this.keyboardHeight);
                resizeSymbolPanel(this.keyboardHeight);
                resizeKeyboardPanel(this.keyboardHeight);
            }
        } else if (AppSettings.keyboardHeightLand == -1) {
            screenHeight = metrics.heightPixels;
            defaultHeight = screenHeight / 2;
            this.keyboardHeight = defaultHeight;
            this.maxHeight = defaultHeight + (screenHeight / 10);
            AppSettings.landscapeDefaultHeight = defaultHeight;
            resizeHeader(this.keyboardHeight);
            resizeSymbolPanel(this.keyboardHeight);
            resizeKeyboardPanel(this.keyboardHeight);
        } else {
            this.keyboardHeight = AppSettings.keyboardHeightLand;
            this.maxHeight = this.keyboardHeight + (metrics.heightPixels / 10);
            resizeHeader(this.keyboardHeight);
            resizeSymbolPanel(this.keyboardHeight);
            resizeKeyboardPanel(this.keyboardHeight);
        }
        this.buttonSize = AppSettings.dpToPx(this, 40);
        enabled = true;
        this.bottomPadding = AppSettings.dpToPx(this, 3.0f);
    }

    private int combineJamo(int slot, int code) {
        if (slot == 2) {
            int vowel = jamoCodes[slot];
            if (vowel != 38) {
                if (vowel == 43) {
                    if (code == 34) {
                        return 44;
                    }
                    if (code == 35) {
                        return 45;
                    }
                    if (code == 50) {
                        return 46;
                    }
                } else if (vowel == 48 && code == 50) {
                    return 49;
                }
            } else if (code == 30) {
                return 39;
            } else {
                if (code == 31) {
                    return 40;
                }
                if (code == 50) {
                    return 41;
                }
            }
            return 0;
        }
        int consonant = jamoCodes[slot];
        if (consonant != 0) {
            if (consonant != 3) {
                if (consonant != 8) {
                    if (consonant == 17 && code == 20) {
                        return 19;
                    }
                } else if (code == 0) {
                    return 9;
                } else {
                    if (code == 16) {
                        return 10;
                    }
                    if (code == 17) {
                        return 11;
                    }
                    if (code == 20) {
                        return 12;
                    }
                    if (code == 27) {
                        return 13;
                    }
                    if (code == 28) {
                        return 14;
                    }
                    if (code == 29) {
                        return 15;
                    }
                }
                return 0;
            } else if (code == 23) {
                return 4;
            } else {
                if (code == 29) {
                    return 5;
                }
                return 0;
            }
        } else if (code == 20) {
            return 2;
        }
        return 0;
    }

    private void sendKeyPress(int keyCode) {
        getCurrentInputConnection().sendKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, keyCode));
        getCurrentInputConnection().sendKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, keyCode));
    }

    private void setupCandidates(View view) {
        this.composingActive = false;
        ListView list = this.candidateList = (ListView) view.findViewById(2131362266);
        ListAdapter adapter = AppSettings.dictionaryAdapter;
        if (adapter != null) {
            list.setAdapter(adapter);
        }
        try {
            if (this.inSelection) {
                capitalizeNext = true;
                this.autoCapFlag = true;
                return;
            }
            char lastChar = getCurrentInputConnection().getTextBeforeCursor(1, 0).charAt(0);
            if (Character.isLetter(lastChar) && Character.isUpperCase(lastChar) && AppSettings.autoCaps) {
                this.autoCapFlag = false;
                capitalizeNext = false;
                onKey(Keyboard.KEYCODE_SHIFT, new int[]{-1, -1, -1, -1, -1, -1, -1, -1, -1, -1, -1, -1});
            }
        } catch (Exception e) {
            if (!this.inSelection) {
                capitalizeNext = true;
                this.autoCapFlag = false;
                applyUpperCase();
            }
        }
    }

    private void loadDictionary() {
        try {
            String filenameWithoutExtension = AppSettings.selectedLangName;
            if (filenameWithoutExtension.contains("(")) {
                filenameWithoutExtension = filenameWithoutExtension.substring(0, filenameWithoutExtension.indexOf("("));
            } else if (filenameWithoutExtension.indexOf(".") >= 0) {
                filenameWithoutExtension = filenameWithoutExtension.substring(0, filenameWithoutExtension.indexOf("."));
            }
            File dictFile = new File(AppSettings.filesDirPath + "/dictionaries/" + filenameWithoutExtension + ".txt");
            Log.d("main", "file exist? " + dictFile.exists() + "  FilePAth: " + dictFile.getAbsolutePath());
            if (dictFile.exists()) {
                new DictionaryLoadTask(this).execute(new File[]{dictFile});
            }
        } catch (Exception e) {
        }
    }

    private void resizeKeyboardPanel(int height) {
        this.headerHeight = AppSettings.dpToPx(this, 45);
        RelativeLayout panel = (RelativeLayout) this.inputView.findViewById(2131362489);
        ViewGroup.LayoutParams params = panel.getLayoutParams();
        params.height = this.headerHeight + height;
        params.width = ViewGroup.LayoutParams.MATCH_PARENT;
        panel.setLayoutParams(params);
    }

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
        // The first letter is capitalised at sentence start: at the start of the field or after a full stop.
        String textBefore = SimpleGreenIME.inputService.getCurrentInputConnection().getTextBeforeCursor(Integer.MAX_VALUE, 0).toString().trim();
        if (textBefore.length() == 0 || textBefore.endsWith(".")) {
            capitalizedWord = suggestedWord.substring(0, 1).toUpperCase() + suggestedWord.substring(1);
        }
        SimpleGreenIME.inputService.getCurrentInputConnection().commitText(capitalizedWord + " ", 1);
        if (!SimpleGreenIME.currentWord.contains(SimpleGreenIME.inputService.getCurrentInputConnection().getExtractedText(new ExtractedTextRequest(), 0).text)) {
            SimpleGreenIME.currentWord = (String) SimpleGreenIME.inputService.getCurrentInputConnection().getExtractedText(new ExtractedTextRequest(), 0).text;
        }
        SimpleGreenIME.suggestionFrame.setVisibility(View.GONE);
    }

    private void playKeySound(int primaryCode) {
        if (AppSettings.soundEnabled) {
            int sound;
            switch (primaryCode) {
                case Keyboard.KEYCODE_DELETE:
                    sound = AudioManager.FX_KEYPRESS_DELETE;
                    break;
                case Keyboard.KEYCODE_DONE:
                    sound = AudioManager.FX_KEYPRESS_RETURN;
                    break;
                case 32:
                    sound = AudioManager.FX_KEYPRESS_SPACEBAR;
                    break;
                default:
                    sound = AudioManager.FX_KEYPRESS_STANDARD;
                    break;
            }
            if (AppSettings.soundLevel != 0.0f) {
                this.audioManager.playSoundEffect(sound, AppSettings.soundLevel);
            }
        }
    }

    public static void invalidateKeyboard() {
        if (SimpleGreenIME.keyboardView != null) {
            SimpleGreenIME.keyboardView.invalidate();
            SimpleGreenIME.keyboardView.invalidateAllKeys();
        }
    }

    private void resizeSymbolPanel(int height) {
        this.headerHeight = AppSettings.dpToPx(this, 45);
        RelativeLayout panel = (RelativeLayout) this.inputView.findViewById(2131362490);
        ViewGroup.LayoutParams params = panel.getLayoutParams();
        params.height = this.headerHeight + height;
        params.width = ViewGroup.LayoutParams.MATCH_PARENT;
        panel.setLayoutParams(params);
    }

    private void setupSuggestionList() {
        suggestionBar = (LinearLayout) this.inputView.findViewById(2131362210);
        this.suggestionList = (HorizontalListView) this.inputView.findViewById(2131362215);
        this.suggestionList.setVisibility(View.VISIBLE);
        Drawable divider = getResources().getDrawable(2131231271);
        if (AppSettings.showDivider) {
            this.suggestionList.setDivider(divider);
        }
        this.suggestionList.setDividerWidth(2);
        this.suggestionList.setOnItemClickListener(this.suggestionClickListener);
    }

    private void applyUpperCase() {
        KeyboardLayout keyboard;
        if (altLayoutEnabled) {
            keyboard = new KeyboardLayout(this, IconResources.shiftedLayouts[AppSettings.layoutStyle], keyboardHeight, 0);
            currentKeyboard = keyboard;
            keyboardView.setKeyboard(keyboard);
        } else if (AppSettings.layoutStyle == 0) {
            keyboard = new KeyboardLayout(this, keyLabelIds[AppSettings.keyboardMode], keyboardHeight, 0);
            currentKeyboard = keyboard;
            keyboardView.setKeyboard(keyboard);
        } else if (AppSettings.layoutStyle == 1) {
            keyboard = new KeyboardLayout(this, primaryLabelIds[AppSettings.keyboardMode], keyboardHeight, 0);
            currentKeyboard = keyboard;
            keyboardView.setKeyboard(keyboard);
        } else if (AppSettings.layoutStyle == 2) {
            keyboard = new KeyboardLayout(this, iconIdsA[AppSettings.keyboardMode], keyboardHeight, 0);
            currentKeyboard = keyboard;
            keyboardView.setKeyboard(keyboard);
        } else if (AppSettings.layoutStyle == 3) {
            keyboard = new KeyboardLayout(this, iconIdsB[AppSettings.keyboardMode], keyboardHeight, 0);
            currentKeyboard = keyboard;
            keyboardView.setKeyboard(keyboard);
        } else if (AppSettings.layoutStyle == 4) {
            keyboard = new KeyboardLayout(this, iconIdsC[AppSettings.keyboardMode], keyboardHeight, 0);
            currentKeyboard = keyboard;
            keyboardView.setKeyboard(keyboard);
        }

        for (Keyboard.Key key : currentKeyboard.getKeys()) {
            int keyCode = key.codes[0];

            if (keyCode == -978903) {
                key.icon = null;
            } else if (keyCode == -2264) {
                key.icon = null;
            } else if (keyCode == Keyboard.KEYCODE_SHIFT) {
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
            } else if (keyCode == Keyboard.KEYCODE_DELETE) {
                key.icon = null;
            } else if (keyCode == Keyboard.KEYCODE_DONE) {
                key.icon = null;
            }
        }

        keyboardView.invalidateAllKeys();
    }

    private void restoreSuggestions() {
        showSuggestions();
        inputActive = false;
    }

    // Header height is 45dp plus the given extra height.
    private void resizeHeader(int extraHeight) {
        headerHeight = AppSettings.dpToPx(this, 45);
        View header = inputView.findViewById(2131362491);
        ViewGroup.LayoutParams layoutParams = header.getLayoutParams();
        layoutParams.height = headerHeight + extraHeight;
        layoutParams.width = ViewGroup.LayoutParams.MATCH_PARENT;
        header.setLayoutParams(layoutParams);
    }

    private void setupEmojiTabs() {
        backIcon.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                suggestionFrame.setVisibility(View.GONE);
                inputActive = false;
                highlightTab(0, 0);
                onKey(-5000, new int[]{-1, -1, -1, -1, -1, -1, -1, -1, -1, -1, -1, -1});
            }
        });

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
                gridItems = null;
                gridItems = new ArrayList<>();
                keyboardContainer.removeView(emojiGrid);
                highlightTab(Integer.parseInt((String) view.getTag()), 0);
                showIconGridP();
                keyboardContainer.addView(emojiGrid);
            }
        });
    }

    private void resetStates() {
        composeMode = 0;
        jamoState = 0;
        activeKeyIndex = -1;
        jamoCodes[0] = 0;
        jamoCodes[1] = 0;
        jamoCodes[2] = 0;
        jamoCodes[3] = 0;
        jamoCodes[4] = 0;
        jamoCodes[5] = 0;
        jamoIndexes[0] = 0;
        jamoIndexes[1] = 0;
        jamoIndexes[2] = 0;
    }

    private void dismissDialog() {
        if (currentDialog != null) currentDialog.dismiss();
    }

    public void clearKeyIcons(boolean clearIcon) {
        for (Keyboard.Key key : currentKeyboard.getKeys()) {
            int keyCode = key.codes[0];

            if (keyCode == -978903) {
                key.icon = null;
            } else if (keyCode == -2264) {
                key.icon = null;
            } else if (keyCode == Keyboard.KEYCODE_SHIFT) {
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
            } else if (keyCode == Keyboard.KEYCODE_DELETE) {
                key.icon = null;
            } else if (keyCode == Keyboard.KEYCODE_DONE) {
                key.icon = null;
            }
        }
    }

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

                char ch = ic.getTextBeforeCursor(2, 0).charAt(0);
                if (Character.isHighSurrogate(ch)) {
                    Log.d("main", "isEmoji");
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

        builder.setMessage("Install Google Voice For Voice Translate")

                .setCancelable(false)

                .setPositiveButton("Install Now!", new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int id) {
                        try {
                            startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=com.google.android.googlequicksearchbox")).addFlags(Intent.FLAG_ACTIVITY_NEW_TASK));
                        } catch (ActivityNotFoundException anfe) {
                            startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("http://play.google.com/store/apps/details?id=com.google.android.googlequicksearchbox")).addFlags(Intent.FLAG_ACTIVITY_NEW_TASK));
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

        return builder.create();
    }

    /**
     * Steps shownMicLevel down by 100 per call and reposts decrementTask every 10 ms while the level is
     * still at or above targetLevel. Example: from 1000 to 500, that is about six steps. The last
     * step goes below the target, then posting stops and peakLevel is set to targetLevel.
     */
    public void decrementVolume(int previousLevel, int targetLevel) {
        shownMicLevel -= 100 ;
        progressDrawable.setLevel(shownMicLevel);

        //decrease the value within the limit
        if (shownMicLevel >= targetLevel) {
            decrementHandler.postDelayed(decrementTask, 10);

        } else {
            decrementHandler.removeCallbacks(decrementTask);
            peakLevel = targetLevel;
        }
    }

    /**
     * The mirror of decrementVolume. It rises by 100 every 10 ms through incrementTask until shownMicLevel
     * passes targetLevel, so the final level overshoots by up to 100 before peakLevel is set.
     */
    public void incrementVolume(int previousLevel, int targetLevel) {
        shownMicLevel += 100;
        progressDrawable.setLevel(shownMicLevel);

        //increase the value within the limit
        if (shownMicLevel <= targetLevel) {
            incrementHandler.postDelayed(incrementTask, 10);

        } else {
            incrementHandler.removeCallbacks(incrementTask);
            peakLevel = targetLevel;
        }

    }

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

        RelativeLayout.LayoutParams gridLayoutParams = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, keyboardView.getHeight() - this.buttonSize + this.bottomPadding);
        emojiGrid.setLayoutParams(gridLayoutParams);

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

        RelativeLayout.LayoutParams gridLayoutParams = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, keyboardView.getHeight() - this.buttonSize + this.bottomPadding);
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

        RelativeLayout.LayoutParams gridLayoutParams = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, keyboardView.getHeight() - this.buttonSize + this.bottomPadding);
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

        RelativeLayout.LayoutParams gridLayoutParams = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, keyboardView.getHeight() - this.buttonSize + this.bottomPadding);
        emojiGrid.setLayoutParams(gridLayoutParams);

        composer = new EmojiGridAdapter(this, gridItems, IconResources.iconsC, 3);
        emojiGrid.setAdapter(composer);

        keyboardContainer.addView(emojiGrid);

    }

    public void openAppSettings() {
        Uri uri = Uri.parse("package:com.google.android.googlequicksearchbox");
        Intent intent = new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS, uri);
        intent.addCategory(Intent.CATEGORY_DEFAULT);
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        startActivity(intent);
    }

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

        RelativeLayout.LayoutParams gridLayoutParams = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, keyboardView.getHeight() - this.buttonSize + this.bottomPadding);
        emojiGrid.setLayoutParams(gridLayoutParams);

        composer = new EmojiGridAdapter(this, gridItems, IconResources.iconsP, 0);
        emojiGrid.setAdapter(composer);

    }

    public void showSpeechLanguageList() {

        dataGrid = new GridView(this);

        dataGrid.setPadding(0, 5, 0, 5);
        dataGrid.setVerticalSpacing(3);
        dataGrid.setNumColumns(1);

        AppSettings.afterSpace = true;

        LanguagePanelAdapter languageAdapter = new LanguagePanelAdapter(SimpleGreenIME.this, AppSettings.languages, keyboardView.getWidth());
        dataGrid.setAdapter(languageAdapter);
    }

    public boolean isAlphabetMode() {
        return AppSettings.keyboardMode == 0 || AppSettings.keyboardMode == 1 || AppSettings.keyboardMode == 2 ||
                AppSettings.keyboardMode == 4 || AppSettings.keyboardMode == 5 || AppSettings.keyboardMode == 6 ||
                AppSettings.keyboardMode == 7 || AppSettings.keyboardMode == 8 || AppSettings.keyboardMode == 9;
    }

    public boolean isNetworkConnected() {
        ConnectivityManager cm =
                (ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE);

        NetworkInfo activeNetwork = cm.getActiveNetworkInfo();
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
                if (everything.toString().contains(" ")) {
                    text = ic.getTextBeforeCursor(Integer.MAX_VALUE, 0);
                }

                ic.deleteSurroundingText(everything.toString().length(), 0);
                String newText;
                if (appendSpace)
                    newText = composingWord;
                else
                    newText = text.toString().contains(" ") ?
                            text.toString().substring(0, text.toString().lastIndexOf(" ")) + " " + composingWord : composingWord;

                ic.commitText(newText, 1);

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
     * Same selection as applyUpperCase but with the caps-lock tables. It also clears
     * capitalizeNext first, so the next key is not capitalised.
     */
    public void applyCapsLock() {
        capitalizeNext = false;

        KeyboardLayout keyboard;
        if (altLayoutEnabled) {
            keyboard = new KeyboardLayout(this, IconResources.unshiftedLayouts[AppSettings.layoutStyle], keyboardHeight, 0);
            currentKeyboard = keyboard;
            keyboardView.setKeyboard(keyboard);
        } else if (AppSettings.layoutStyle == 0) {
            keyboard = new KeyboardLayout(this, alternateLabelIds[AppSettings.keyboardMode], keyboardHeight, 0);
            currentKeyboard = keyboard;
            keyboardView.setKeyboard(keyboard);
        } else if (AppSettings.layoutStyle == 1) {
            keyboard = new KeyboardLayout(this, shiftedLabelIds[AppSettings.keyboardMode], keyboardHeight, 0);
            currentKeyboard = keyboard;
            keyboardView.setKeyboard(keyboard);
        } else if (AppSettings.layoutStyle == 2) {
            keyboard = new KeyboardLayout(this, capsIconIds[AppSettings.keyboardMode], keyboardHeight, 0);
            currentKeyboard = keyboard;
            keyboardView.setKeyboard(keyboard);
        } else if (AppSettings.layoutStyle == 3) {
            keyboard = new KeyboardLayout(this, iconIdsD[AppSettings.keyboardMode], keyboardHeight, 0);
            currentKeyboard = keyboard;
            keyboardView.setKeyboard(keyboard);
        } else if (AppSettings.layoutStyle == 4) {
            keyboard = new KeyboardLayout(this, altLabelIds[AppSettings.keyboardMode], keyboardHeight, 0);
            currentKeyboard = keyboard;
            keyboardView.setKeyboard(keyboard);
        }

        for (Keyboard.Key key : currentKeyboard.getKeys()) {
            int keyCode = key.codes[0];

            if (keyCode == -978903) {
                key.icon = null;
            } else if (keyCode == -2264) {
                key.icon = null;
            } else if (keyCode == Keyboard.KEYCODE_SHIFT) {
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
            } else if (keyCode == Keyboard.KEYCODE_DELETE) {
                key.icon = null;
            } else if (keyCode == Keyboard.KEYCODE_DONE) {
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
        switch (AppSettings.keyboardMode) {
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

    public void reloadKeyboard() {
        if (altLayoutEnabled) {
            currentKeyboard = new KeyboardLayout(this, IconResources.altLayoutIds[AppSettings.layoutStyle], keyboardHeight, 0);
            keyboardView.setKeyboard(currentKeyboard);
        } else {
            int layoutType = AppSettings.layoutStyle;
            if (layoutType == 0) {
                currentKeyboard = new KeyboardLayout(this, upperLabelIds[AppSettings.keyboardMode], keyboardHeight, 0);
                keyboardView.setKeyboard(currentKeyboard);
            } else if (layoutType == 1) {
                currentKeyboard = new KeyboardLayout(this, lowerLabelIds[AppSettings.keyboardMode], keyboardHeight, 0);
                keyboardView.setKeyboard(currentKeyboard);
            } else if (layoutType == 2) {
                currentKeyboard = new KeyboardLayout(this, langIconIds[AppSettings.keyboardMode], keyboardHeight, 0);
                keyboardView.setKeyboard(currentKeyboard);
            } else if (layoutType == 3) {
                currentKeyboard = new KeyboardLayout(this, capsLabelIds[AppSettings.keyboardMode], keyboardHeight, 0);
                keyboardView.setKeyboard(currentKeyboard);
            } else if (layoutType == 4) {
                currentKeyboard = new KeyboardLayout(this, langIconIdsBold[AppSettings.keyboardMode], keyboardHeight, 0);
                keyboardView.setKeyboard(currentKeyboard);
            }
        }
        clearKeyIcons(false);
        keyboardView.invalidateAllKeys();
    }

    public void highlightTab(int selected, int unused) {
        Iterator iterator = modeButtons.iterator();

        while(iterator.hasNext()) {
            ImageButton button = (ImageButton)iterator.next();
            int tag = Integer.parseInt((String)button.getTag());
            if (tag == selected) {
                button.setBackgroundResource(this.toolbarIconIdsSelected[selected]);
            } else {
                button.setBackgroundResource(this.toolbarIconIds[tag]);
            }
        }

    }

    /**
     * Same selection as reloadKeyboard, but it does not touch the view and does not check
     * altLayoutEnabled.
     */
    public void createCurrentKeyboard() {
        int layoutType = AppSettings.layoutStyle;
        if (layoutType == 0) {
            currentKeyboard = new KeyboardLayout(this, upperLabelIds[AppSettings.keyboardMode], keyboardHeight, 0);
        } else if (layoutType == 1) {
            currentKeyboard = new KeyboardLayout(this, lowerLabelIds[AppSettings.keyboardMode], keyboardHeight, 0);
        } else if (layoutType == 2) {
            currentKeyboard = new KeyboardLayout(this, langIconIds[AppSettings.keyboardMode], keyboardHeight, 0);
        } else if (layoutType == 3) {
            currentKeyboard = new KeyboardLayout(this, capsLabelIds[AppSettings.keyboardMode], keyboardHeight, 0);
        } else if (layoutType == 4) {
            currentKeyboard = new KeyboardLayout(this, langIconIdsBold[AppSettings.keyboardMode], keyboardHeight, 0);
        }
    }

    public void showSwitchLoading() {
        updateHintVisibility();
        setupCandidates(this.inputView);
        if (animatedPanel.getVisibility() == View.VISIBLE) {
            animatedPanel.setVisibility(View.GONE);
        }
        if (AppSettings.panelMode == 0) {
            bottomBar.setVisibility(View.VISIBLE);
            bottomBar.setLayoutParams(new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, this.keyboardView.getHeight() + this.bottomPadding));
            bottomBar.setAnimation(AnimationUtils.loadAnimation(this, 2130771999));
            keyboardView.setVisibility(View.GONE);
            keyboardContainer.removeView(emojiGrid);
            micPanel.setVisibility(View.GONE);
            capitalizeNext = false;
        }
    }

    public void selectDefaultLayout() {
        emojiBarOpen = false;
        inSelection = false;
        bottomBar.setVisibility(View.GONE);
        keyboardView.setVisibility(View.VISIBLE);
        keyboardContainer.removeView(emojiGrid);
        micPanel.setVisibility(View.GONE);
        AppSettings.layoutStyle = 0;

        if (!inSelection) {
            if (AppSettings.autoCaps) {
                autoCapFlag = false;
                capitalizeNext = false;
                onKey(Keyboard.KEYCODE_SHIFT, new int[]{-1, -1, -1, -1, -1, -1, -1, -1, -1, -1, -1, -1});
            }
        }
        this.prefEditor.putInt("flg_lang_change", 0);
        prefEditor.commit();
        this.keyboardView.setAnimation(AnimationUtils.loadAnimation(this, 2130771999));
    }

    public void showMessage(String message, int duration) {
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
        onKey(-2830, new int[]{-1, -1, -1, -1, -1, -1, -1, -1, -1, -1, -1, -1});
        this.bottomBar.setVisibility(View.GONE);
        this.keyboardView.setVisibility(View.VISIBLE);
        this.keyboardContainer.removeView(this.emojiGrid);
        this.micPanel.setVisibility(View.GONE);
        AppSettings.layoutStyle = 1;
        if (!this.inSelection) {
            if (AppSettings.autoCaps) {
                this.autoCapFlag = false;
                capitalizeNext = false;
                onKey(Keyboard.KEYCODE_SHIFT, new int[]{-1, -1, -1, -1, -1, -1, -1, -1, -1, -1, -1, -1});
            }
        }

        this.prefEditor.putInt("flg_lang_change", 1);
        this.prefEditor.commit();
        this.keyboardView.setAnimation(AnimationUtils.loadAnimation(this, 2130771999));
    }

    public void handleSuggestionKey(int keyCode, InputConnection connection) {
        bestSuggestion = "";
        CharSequence textBeforeCursor = connection.getTextBeforeCursor(Integer.MAX_VALUE, 0);
        if (textBeforeCursor != null) {
            String before = textBeforeCursor.toString();
            // enter, period or comma
            if (keyCode == 10 || keyCode == 46 || keyCode == 44) {
                AppSettings.textChanged = true;
                if (AppSettings.suggestionsEnabled) {
                    suggestionBar.setVisibility(View.GONE);
                    addWordPanel.setVisibility(View.VISIBLE);
                }
            }  else {

                if (keyCode != 32) {
                    this.autoCorrectApplied = false;
                    AppSettings.textChanged = true;
                    this.composing = "";
                    this.wordCommitted = false;
                    // A picked suggestion then replaces this word instead of following it.
                    this.suggestionCommitted = false;
                    if (before.contains(" ")) {
                        this.bestSuggestion = before.substring(before.lastIndexOf(" ") + 1);
                    } else {
                        this.bestSuggestion = before;
                    }
                    this.bestSuggestion = this.bestSuggestion.trim();
                    if (AppSettings.suggestionsEnabled) {
                        if (isAlphabetMode() && AppSettings.fancyFontOn) {
                            this.suggestionBar.setVisibility(View.VISIBLE);
                            this.addWordPanel.setVisibility(View.GONE);
                        }
                        else if (!isAlphabetMode() && AppSettings.fancyFontOn) {

                            this.suggestionBar.setVisibility(View.GONE);
                            this.addWordPanel.setVisibility(View.VISIBLE);

                        }

                        else {

                            this.suggestionBar.setVisibility(View.VISIBLE);
                            this.addWordPanel.setVisibility(View.GONE);

                        }
                    }
                    if (!this.suggestionsBusy && this.bestSuggestion.length() >= 1) {
                        if (this.bestSuggestion.length() <= 20) {
                            SuggestionTask task = new SuggestionTask();
                            if (AppSettings.useApply) {
                                task.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, new Void[0]);
                            } else {
                                task.execute(new Void[0]);
                            }
                        } else {
                            this.suggestionBar.setVisibility(View.GONE);
                            this.addWordPanel.setVisibility(View.VISIBLE);
                        }
                    }
                } else {
                    this.suggestionsBusy = false;
                    this.afterSpace = true;
                    if (AppSettings.suggestionsEnabled) {
                        this.suggestionBar.setVisibility(View.VISIBLE);
                        this.addWordPanel.setVisibility(View.GONE);
                    }
                    if (AppSettings.suggestionsEnabled) {
                        String composingText = before.trim().toLowerCase();
                        if (composingText.contains(" ")) {
                            this.bestSuggestion = composingText.substring(composingText.lastIndexOf(" ") + 1);
                        } else {
                            this.bestSuggestion = composingText;
                        }
                        if (AppSettings.hasFancyFont() && isMessageField && AppSettings.fancyFontOn) {
                            // map styled characters back to their plain characters
                            char[] charArray = this.bestSuggestion.toCharArray();
                            String converted = "";
                            for (int i = 0; i < charArray.length; i++) {
                                String charText = "" + charArray[i];
                                Iterator it = FancyFontData.charMap.entrySet().iterator();
                                while (it.hasNext()) {
                                    Map.Entry pair = (Map.Entry) it.next();
                                    if (charText.equals(pair.getValue())) {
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
                            int mode = AppSettings.keyboardMode;
                            if (mode != 0 && mode != 1 && mode != 2 || this.wordCommitted || this.items.contains(this.bestSuggestion.toLowerCase()) || !AppSettings.autoSpellEnabled || this.items.size() <= 1 || !this.autoCorrectApplied) {
                                this.composing = "";
                                this.wordCommitted = false;
                                this.bestSuggestion = "";
                            } else {
                                // Deletes the typed word as the field holds it (a styled character
                                // may take two chars) plus one character, which is the space
                                // that triggered this branch. For "helo " that is 4 + 1 = 5
                                // characters removed before the replacement goes in.
                                getCurrentInputConnection().deleteSurroundingText(composingText.length() - composingText.lastIndexOf(" "), 0);
                                this.bestSuggestion = (String) this.items.get(0);
                                String replacement;
                                if (AppSettings.hasFancyFont() && isMessageField && AppSettings.fancyFontOn) {
                                    // render the suggestion and the typed word in the styled font
                                    char[] suggestionChars = this.bestSuggestion.toCharArray();
                                    int length = suggestionChars.length;
                                    String styledSuggestion = "";
                                    for (int i = 0; i < length; i++) {
                                        char letter = suggestionChars[i];
                                        if (FancyFontData.charMap.containsKey(Integer.valueOf((int) letter))) {
                                            styledSuggestion = styledSuggestion + ((String) FancyFontData.charMap.get(Integer.valueOf((int) letter)));
                                        }
                                    }
                                    char[] composingChars = this.composing.toCharArray();
                                    int composingLength = composingChars.length;
                                    String styledComposing = "";
                                    for (int i = 0; i < composingLength; i++) {
                                        char letter = composingChars[i];
                                        if (FancyFontData.charMap.containsKey(Integer.valueOf((int) letter))) {
                                            styledComposing = styledComposing + ((String) FancyFontData.charMap.get(Integer.valueOf((int) letter)));
                                        }
                                    }
                                    this.composing = styledComposing;
                                    replacement = styledSuggestion;
                                } else {
                                    replacement = this.bestSuggestion;
                                    try {
                                        if (!connection.getExtractedText(new ExtractedTextRequest(), 0).text.toString().contains(" ") && AppSettings.autoCaps) {
                                            replacement = replacement.substring(0, 1).toUpperCase() + replacement.substring(1);
                                        }
                                        CharSequence beforeCursor = connection.getTextBeforeCursor(Integer.MAX_VALUE, 0);
                                        if (beforeCursor.length() >= 1) {
                                            String sentenceEnd = "";
                                            String currentText = beforeCursor.toString().trim();
                                            if (currentText.contains(".")) {
                                                sentenceEnd = beforeCursor.toString().substring(currentText.lastIndexOf("."), currentText.length());
                                            }
                                            if (sentenceEnd.equals(".")) {
                                                replacement = replacement.substring(0, 1).toUpperCase() + replacement.substring(1);
                                                // substring(0, 1) throws on an empty composing
                                                // string. The catch below swallows that, and replacement
                                                // keeps whatever it already held.
                                                this.composing = this.composing.substring(0, 1).toUpperCase() + this.composing.substring(1);
                                            }
                                        }
                                    } catch (Exception e) {

                                    }
                                }
                                String committedText = this.composing.contains(".") ? replacement + "." : replacement;
                                getCurrentInputConnection().commitText(committedText + " ", 1);
                                this.wordCommitted = true;
                                if (!isAlphabetMode() && AppSettings.fancyFontOn && AppSettings.autoSpellEnabled) {
                                    this.bestSuggestion = "";
                                }
                                // A committed suggestion starts FetchTask for the next word. An
                                // empty or one-letter one switches the bar back to the add-word panel.
                                if (this.bestSuggestion.length() <= 1) {
                                    this.bestSuggestion = "";
                                    this.suggestionBar.setVisibility(View.GONE);
                                    this.addWordPanel.setVisibility(View.VISIBLE);
                                } else if (AppSettings.useApply) {
                                    new FetchTask().executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, new Void[0]);
                                } else {
                                    new FetchTask().execute(new Void[0]);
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
        this.bottomBar.setVisibility(View.GONE);
        this.keyboardView.setVisibility(View.VISIBLE);
        this.keyboardContainer.removeView(this.emojiGrid);
        this.micPanel.setVisibility(View.GONE);
        AppSettings.layoutStyle = 2;
        if (!this.inSelection) {
            if (AppSettings.autoCaps) {
                this.autoCapFlag = false;
                capitalizeNext = false;
                onKey(Keyboard.KEYCODE_SHIFT, new int[]{-1, -1, -1, -1, -1, -1, -1, -1, -1, -1, -1, -1});
            }
        }

        this.prefEditor.putInt("flg_lang_change", 2);
        this.prefEditor.commit();
        this.keyboardView.setAnimation(AnimationUtils.loadAnimation(this, 2130771999));
    }

    public void applySpeechLanguage(int position) {
        AppSettings.speakLangPosition = position;
        this.prefEditor = prefs.edit();
        this.prefEditor.putInt("SelectspeakLangPosition", AppSettings.speakLangPosition);
        this.prefEditor.putString("selectSpeakLangName", AppSettings.selectedSpeakLangName);
        try {
            String speechLanguage = (String) AppSettings.languageCodes.get(AppSettings.selectedSpeakLangName);
            if (speechLanguage.equals(null)) {
                Toast.makeText(this, "Sorry, This Language Is Not Suported", Toast.LENGTH_SHORT).show();
                AppSettings.speakLangCode = "en";
            } else {
                AppSettings.speakLangCode = (String) AppSettings.languageCodes.get(AppSettings.selectedSpeakLangName);
            }
        } catch (Exception e) {
            Toast.makeText(this, "Sorry, This Language Is Not Suported", Toast.LENGTH_SHORT).show();
            AppSettings.speakLangCode = "en";
        }
        this.languageLabel.setText(AppSettings.speakLangCode.toUpperCase());
        this.prefEditor = prefs.edit();
        this.prefEditor.putString("speakLangName", AppSettings.speakLangCode);
        AppSettings.useApply = true;
        this.prefEditor.apply();
        this.bottomBar.setVisibility(View.GONE);
        this.keyboardView.setVisibility(View.VISIBLE);
        this.keyboardContainer.removeView(this.emojiGrid);
        this.micPanel.setVisibility(View.GONE);
        this.keyboardView.setAnimation(AnimationUtils.loadAnimation(this, 2130771999));
        this.emojiContainer.removeAllViews();
        this.emojiContainer.setVisibility(View.GONE);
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
        this.bottomBar.setVisibility(View.GONE);
        this.keyboardView.setVisibility(View.VISIBLE);
        this.keyboardContainer.removeView(this.emojiGrid);
        this.micPanel.setVisibility(View.GONE);
        AppSettings.layoutStyle = 3;
        if (!this.inSelection ) {
            if (AppSettings.autoCaps) {
                this.autoCapFlag = false;
                capitalizeNext = false;
                onKey(Keyboard.KEYCODE_SHIFT, new int[]{-1, -1, -1, -1, -1, -1, -1, -1, -1, -1, -1, -1});
            }
        }
        this.prefEditor.putInt("flg_lang_change", 3);
        this.prefEditor.commit();
        this.keyboardView.setAnimation(AnimationUtils.loadAnimation(this, 2130771999));
    }

    /**
     * Shows the no-result panel and hides the word list, and only while the suggestion frame is
     * visible.
     */
    public void showNoResultPanel() {
        if (suggestionAdapter != null && suggestionFrame.getVisibility() == View.VISIBLE) {
            noResultPanel.setVisibility(View.VISIBLE);
            wordList.setVisibility(View.GONE);
        }
    }

    public void selectLayoutFour() {
        emojiBarOpen = false;
        inSelection = false;
        onKey(-2830, new int[]{-1, -1, -1, -1, -1, -1, -1, -1, -1, -1, -1, -1});
        this.bottomBar.setVisibility(View.GONE);
        this.keyboardView.setVisibility(View.VISIBLE);

        this.keyboardContainer.removeView(this.emojiGrid);

        this.micPanel.setVisibility(View.GONE);
        AppSettings.layoutStyle = 4;
        if (!this.inSelection) {
            if (AppSettings.autoCaps) {
                this.autoCapFlag = false;
                capitalizeNext = false;
                onKey(Keyboard.KEYCODE_SHIFT, new int[]{-1, -1, -1, -1, -1, -1, -1, -1, -1, -1, -1, -1});
            }
        }
        this.prefEditor.putInt("flg_lang_change", 4);
        this.prefEditor.commit();
        this.keyboardView.setAnimation(AnimationUtils.loadAnimation(this, 2130771999));
    }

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
        this.keyboardView.resetPaints();
        inSelection = false;
        int mode = AppSettings.keyboardMode;
        if(mode!=0)
            altLayoutEnabled = false;
        if (mode == 0 && isSearching)
            altLayoutEnabled = true;
        bottomBar.setVisibility(View.GONE);
        keyboardView.setVisibility(View.VISIBLE);
        keyboardContainer.removeView(emojiGrid);
        micPanel.setVisibility(View.GONE);
        AppSettings.layoutStyle = 0;
        onKey(-2830, new int[]{-1, -1, -1, -1, -1, -1, -1, -1, -1, -1, -1, -1});
        if (!inSelection) {
            if (AppSettings.autoCaps) {
                autoCapFlag = false;
                capitalizeNext = false;
                onKey(Keyboard.KEYCODE_SHIFT, new int[]{-1, -1, -1, -1, -1, -1, -1, -1, -1, -1, -1, -1});
            } else {
                autoCapFlag = false;
                capitalizeNext = false;
                onKey(Keyboard.KEYCODE_SHIFT, new int[]{-1, -1, -1, -1, -1, -1, -1, -1, -1, -1, -1, -1});
            }
        }
        prefEditor.putInt("flg_lang_change", 0);
        prefEditor.commit();
        try{
            this.suggestions.clear();
            suggestionBar.setVisibility(View.GONE);
            addWordPanel.setVisibility(View.VISIBLE);
        }catch (Exception e){

        }
        keyboardView.setAnimation(AnimationUtils.loadAnimation(this, 2130771999));
    }

    @Override
    public void onCreate() {
        super.onCreate();
    }

	@Override
	public View onCreateInputView() {
		cursorPos = 0;
		afterSpace = false;
		isNumericMode = true;
		// Loads the dictionary only when it is empty, so later recreations of the view reuse the
		// words already loaded.
		// Its path needs the files folder and chosen dictionary, unread if the app never ran.
		if (AppSettings.filesDirPath == null) AppSettings.loadSettings(this);
		if (AppSettings.dictionaryWords.size() < 1) {
			loadDictionary();
		}
		if (AppSettings.autoSpellEnabled) {
			try {
				spellSession = ((TextServicesManager) this.getSystemService(TEXT_SERVICES_MANAGER_SERVICE)).newSpellCheckerSession(null, Locale.ENGLISH, this, true);
			} catch (Exception e) {
				wordCommitted = true;
			}
		}

		fancyFonts = new FancyFontData();
		wordCommitted = false;
		afterSpace = false;
		AppSettings.loadSettings(this);
		FancyFontData.load();
		inputView = getLayoutInflater().inflate(R.layout.jav_aow_html, null);
		headerLayout = inputView.findViewById(R.id.menu_content);
		updateLayoutMetrics();
		autoSpace = true;
		AppSettings.popupShown = false;
		inputActive = false;
		altLayoutEnabled = false;
		isSoundOn = false;
		isStarted = false;
		keyboardLocked = false;
		clearPending = false;
		appendSpace = false;
		hasPending = false;
		composingWord = "";
		AppSettings.refreshNeeded = true;
		currentWord = "";
		emojiBarOpen = false;
		dismissDialog();

		// SharedPreferences Editor initialize
		if (this.prefs == null) {
			this.prefs = getSharedPreferences(AppSettings.prefsName, MODE_PRIVATE);
			this.prefEditor = this.prefs.edit();
		}
		try {
			if (AppSettings.autoSpellEnabled) {
				int language = AppSettings.keyboardMode;
				if (language == 0 || language == 1 || language == 2) {
					// test query; a failure turns auto spell checking off below
					spellSession.getSuggestions(new TextInfo("hellp"), 5);
					this.items.clear();
				}
			}
		} catch (Exception e) {
			wordCommitted = true;
			AppSettings.autoSpellEnabled = false;
			prefEditor.putBoolean("isAutoSpellEnable", false);
			// AppSettings.useApply chooses between a background write (apply) and a blocking write
			// (commit) of the disabled flag.
			if (AppSettings.useApply) prefEditor.apply();
			else prefEditor.commit();
			Toast.makeText(this, "Please! Enable Android Spell Checker From Android Setting", Toast.LENGTH_LONG).show();
		}

		LinearLayout emojiBar = inputView.findViewById(R.id.key_edit_left);
		AppSettings.onlineThemeSelected = prefs.getBoolean("onlineThemeSelected", false);
		leftButton = inputView.findViewById(2131361949);
		leftButton.setOnClickListener(voiceCloseListener);
		languageLabel = inputView.findViewById(2131362702);
		languageLabel.setText(AppSettings.languageName.toUpperCase());
		extraBar = inputView.findViewById(2131362034);
		extraBar.setOnClickListener(themeClickListener);
		closeButton = inputView.findViewById(2131362051);
		emojiImage = inputView.findViewById(2131361976);
		shiftIcon = inputView.findViewById(2131361954);
		backIcon = inputView.findViewById(2131361973);
		backIcon.setOnClickListener(new View.OnClickListener() {
			public void onClick(View view) {
				Intent intent = new Intent(SimpleGreenIME.this, HomeActivity.class);
				intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
				startActivity(intent);
			}
		});
		logoView2 = inputView.findViewById(2131361958);
		logoView2.setOnClickListener(new View.OnClickListener() {
			public void onClick(View view) {
				SimpleGreenIME.this.showSwitchLoading();
				SimpleGreenIME.this.inputActive = false;
			}
		});
		deleteIcon = inputView.findViewById(2131361960);
		deleteIcon.setOnClickListener(new View.OnClickListener() {
			public void onClick(View view) {
				Intent intent = new Intent(SimpleGreenIME.this, GeneralSettingActivity.class);
				SimpleGreenIME.isEmojiShown = true;
				intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_GRANT_READ_URI_PERMISSION);
				startActivity(intent);
			}
		});
		voiceButton = inputView.findViewById(2131361977);
		enterButton = inputView.findViewById(2131361957);
		iconView = inputView.findViewById(2131362265);
		updateVoiceButton();
		if (!AppSettings.onlineThemeSelected) {
			this.prefs.getInt("theme_no", 0);
			AppSettings.folderPosition = this.prefs.getInt("folderPosition", 0) + 1;
			AppSettings.themePosition = this.prefs.getInt("tmpPos", 0);
			int themeIndex = AppSettings.themePosition;
			candidateWidth = themeIndex;
			this.numberDrawable = getResources().getDrawable(this.firstThemeKeyIds[themeIndex]);
			this.toggleDrawable = getResources().getDrawable(this.secondThemeKeyIds[themeIndex]);
			this.selectDrawable = getResources().getDrawable(this.themeExtraIds[themeIndex]);
			this.bubbleDrawable = getResources().getDrawable(this.themeIconIds[themeIndex]);
			this.backgroundDrawable = getResources().getDrawable(this.thirdThemeKeyIds[themeIndex]);
			this.spaceDrawable = getResources().getDrawable(this.keyDrawableIdsC[themeIndex]);
			this.keyIcon3 = getResources().getDrawable(this.keyBackgroundIds[themeIndex]);
			this.separatorDrawable = getResources().getDrawable(this.secondModeIconIds[themeIndex]);
			this.keyBackground = getResources().getDrawable(this.keyDrawableIdsB[themeIndex]);
			this.micDrawable = getResources().getDrawable(this.fourthModeIconIds[themeIndex]);
			this.candidateDrawable = getResources().getDrawable(this.altIconIds[themeIndex]);
			this.keyIcon = getResources().getDrawable(this.thirdModeIconIds[themeIndex]);
			this.keyHighlight = getResources().getDrawable(this.themeModeIconIds[themeIndex]);
			this.buttonDrawable = getResources().getDrawable(this.emojiButtonIds[themeIndex]);
			this.keyIcon2 = getResources().getDrawable(this.keyIconIds[themeIndex]);
			this.iconDrawable = getResources().getDrawable(this.themeBarIds[themeIndex]);
			this.iconDrawable.setAlpha(AppSettings.transparentTopBg);
			this.iconView.setAlpha((float) AppSettings.transparentBlackBg / 255.0F);
			if (isNumericMode) {
				emojiBar.setBackground(this.iconDrawable);
			} else {
				emojiBar.setBackgroundDrawable(this.iconDrawable);
			}
			keyTextColor = keyColors[themeIndex];
			this.symbolBitmap = (BitmapDrawable) getResources().getDrawable(this.keyDrawableIdsE[themeIndex]);
			this.searchBitmap = (BitmapDrawable) getResources().getDrawable(this.keyDrawableIdsD[themeIndex]);
			this.micBitmap = (BitmapDrawable) getResources().getDrawable(this.firstThemeKeyIds[themeIndex]);
			this.numberBitmap = (BitmapDrawable) getResources().getDrawable(this.secondThemeKeyIds[themeIndex]);
			this.settingsBitmap = (BitmapDrawable) getResources().getDrawable(this.themeExtraIds[themeIndex]);
			this.closeBitmap = (BitmapDrawable) getResources().getDrawable(this.themeIconIds[themeIndex]);
			this.undoBitmap = (BitmapDrawable) getResources().getDrawable(this.thirdThemeKeyIds[themeIndex]);
			this.emojiBitmap = (BitmapDrawable) getResources().getDrawable(this.keyBackgroundIds[themeIndex]);
			this.globeBitmap = (BitmapDrawable) getResources().getDrawable(this.keyDrawableIdsC[themeIndex]);
			// highlightDrawable is kept as a plain Drawable but is cast to BitmapDrawable when
			// passed to setKeyDrawables, so its resource must be a bitmap too.
			this.highlightDrawable = getResources().getDrawable(this.themePanelIds[themeIndex]);
			this.deleteBitmap = (BitmapDrawable) getResources().getDrawable(R.drawable.delete);
			this.disabledIcon = (BitmapDrawable) getResources().getDrawable(R.drawable.capsline);
			this.enterBitmap = (BitmapDrawable) getResources().getDrawable(R.drawable.enter);
			this.normalIcon = (BitmapDrawable) getResources().getDrawable(R.drawable.earth);
			if (themeIndex == 0) {
				this.languageLabel.setTextColor(Color.WHITE);
				this.emojiImage.setBackgroundResource(R.drawable.onut_img1);
			} else if (themeIndex == 1) {
				this.languageLabel.setTextColor(Color.WHITE);
				this.emojiImage.setBackgroundResource(R.drawable.onut_img1);
			} else if (themeIndex == 2) {
				this.languageLabel.setTextColor(Color.WHITE);
				this.emojiImage.setBackgroundResource(R.drawable.onut_img1);
			} else if (themeIndex == 3) {
				this.languageLabel.setTextColor(Color.WHITE);
				this.emojiImage.setBackgroundResource(R.drawable.onut_img1);
			} else if (themeIndex == 4) {
				this.languageLabel.setTextColor(Color.WHITE);
				this.emojiImage.setBackgroundResource(R.drawable.onut_img1);
			} else if (themeIndex == 5) {
				this.languageLabel.setTextColor(Color.parseColor("#25FFFC"));
				this.emojiImage.setBackgroundResource(2131232528);
			} else if (themeIndex == 6) {
				this.languageLabel.setTextColor(Color.BLACK);
				this.emojiImage.setBackgroundResource(R.drawable.onut_img2);
			} else if (themeIndex == 7) {
				this.languageLabel.setTextColor(Color.BLACK);
				this.emojiImage.setBackgroundResource(R.drawable.onut_img2);
			} else if (themeIndex == 8) {
				this.languageLabel.setTextColor(Color.WHITE);
				this.emojiImage.setBackgroundResource(R.drawable.onut_img1);
			} else if (themeIndex == 9) {
				this.languageLabel.setTextColor(Color.WHITE);
				this.emojiImage.setBackgroundResource(R.drawable.onut_img1);
			} else if (themeIndex == 10) {
				this.languageLabel.setTextColor(Color.WHITE);
				this.emojiImage.setBackgroundResource(R.drawable.onut_img1);
			} else if (themeIndex == 11) {
				this.languageLabel.setTextColor(Color.parseColor("#00fffc"));
				this.emojiImage.setBackgroundResource(2131232528);
			} else if (themeIndex == 12) {
				this.languageLabel.setTextColor(Color.WHITE);
				this.emojiImage.setBackgroundResource(R.drawable.onut_img1);
			} else if (themeIndex == 13) {
				this.languageLabel.setTextColor(Color.parseColor("#1DDFD9"));
				this.emojiImage.setBackgroundResource(2131232528);
			} else if (themeIndex == 14) {
				this.languageLabel.setTextColor(Color.WHITE);
				this.emojiImage.setBackgroundResource(R.drawable.onut_img1);
			} else if (themeIndex == 15) {
				this.languageLabel.setTextColor(Color.WHITE);
				this.emojiImage.setBackgroundResource(R.drawable.onut_img1);
			} else if (themeIndex == 16) {
				this.languageLabel.setTextColor(Color.WHITE);
				this.emojiImage.setBackgroundResource(R.drawable.onut_img1);
			} else if (themeIndex == 17) {
				this.languageLabel.setTextColor(Color.WHITE);
				this.emojiImage.setBackgroundResource(R.drawable.onut_img1);
			} else if (themeIndex == 18) {
				this.languageLabel.setTextColor(Color.WHITE);
				this.emojiImage.setBackgroundResource(R.drawable.onut_img1);
			} else if (themeIndex == 19) {
				this.languageLabel.setTextColor(Color.WHITE);
				this.emojiImage.setBackgroundResource(R.drawable.onut_img1);
			} else if (themeIndex == 20) {
				this.languageLabel.setTextColor(Color.WHITE);
				this.emojiImage.setBackgroundResource(R.drawable.onut_img1);
			}
			if (AppSettings.colorCodeChanged) {
				this.languageLabel.setTextColor(AppSettings.textColorCode);
			}
			if (AppSettings.colorCodeChanged) {
				this.keyIcon2.setColorFilter(new PorterDuffColorFilter(AppSettings.textColorCode, PorterDuff.Mode.SRC_IN));
				this.separatorDrawable.setColorFilter(new PorterDuffColorFilter(AppSettings.textColorCode, PorterDuff.Mode.SRC_IN));
				this.keyBackground.setColorFilter(new PorterDuffColorFilter(AppSettings.textColorCode, PorterDuff.Mode.SRC_IN));
				this.micDrawable.setColorFilter(new PorterDuffColorFilter(AppSettings.textColorCode, PorterDuff.Mode.SRC_IN));
				this.candidateDrawable.setColorFilter(new PorterDuffColorFilter(AppSettings.textColorCode, PorterDuff.Mode.SRC_IN));
				this.keyIcon.setColorFilter(new PorterDuffColorFilter(AppSettings.textColorCode, PorterDuff.Mode.SRC_IN));
				this.keyHighlight.setColorFilter(new PorterDuffColorFilter(AppSettings.textColorCode, PorterDuff.Mode.SRC_IN));
				this.buttonDrawable.setColorFilter(new PorterDuffColorFilter(AppSettings.textColorCode, PorterDuff.Mode.SRC_IN));
				this.languageLabel.setTextColor(AppSettings.textColorCode);
			}
			if (isNumericMode) {
				this.leftButton.setBackground(this.separatorDrawable);
				this.shiftIcon.setBackground(this.keyBackground);
				this.backIcon.setBackground(this.micDrawable);
				this.logoView2.setBackground(this.candidateDrawable);
				this.deleteIcon.setBackground(this.keyIcon);
				this.voiceButton.setBackground(this.keyHighlight);
				this.closeButton.setBackground(this.keyIcon2);
				this.emojiImage.setBackground(this.buttonDrawable);
			} else {
				this.leftButton.setBackgroundDrawable(this.separatorDrawable);
				this.shiftIcon.setBackgroundDrawable(this.keyBackground);
				this.backIcon.setBackgroundDrawable(this.micDrawable);
				this.logoView2.setBackgroundDrawable(this.candidateDrawable);
				this.deleteIcon.setBackgroundDrawable(this.keyIcon);
				this.voiceButton.setBackgroundDrawable(this.keyHighlight);
				this.closeButton.setBackgroundDrawable(this.keyIcon2);
				this.emojiImage.setBackgroundDrawable(this.buttonDrawable);
			}
		} else {
			try {
				ArrayList themes = AppSettings.onlineThemes;
				ArrayList themeList = AppSettings.onlineThemes;
				int dpi = getResources().getDisplayMetrics().densityDpi;
			} catch (Exception e) {
				AppSettings.onlineThemeSelected = false;
				prefEditor.putBoolean("onlineThemeSelected", false);
				AppSettings.saveThemeIndex(this, 0);
				AppSettings.saveStyleIndex(this, 0);
				prefEditor.putBoolean("isSelectedAll", false);
				prefEditor.putBoolean("staticTheme", true);
				prefEditor.putString("selectedTheme", "staticTheme/static 1.png");
				prefEditor.putString("folderName", "staticTheme");
				prefEditor.putInt("folderPosition", 0);
				prefEditor.putString("packName", this.getPackageName());
				prefEditor.putBoolean("isFirst", false);
				prefEditor.putInt("textColorCode", Color.WHITE);
				prefEditor.putInt("tmpPos", 0);
				prefEditor.commit();
				onCreateInputView();
			}
		}

		voiceButton.setOnClickListener(voiceClickListener);
		micPanel = inputView.findViewById(R.id.mic_layout);
		hintText = inputView.findViewById(R.id.candidates_hint);
		idlePanel = inputView.findViewById(R.id.float_keyboard_top_padding);
		timerText = inputView.findViewById(R.id.faite_style_tiame);
		micButton = inputView.findViewById(R.id.mic_button);
		micButton.setOnClickListener(voiceClickListener);
		actionButton = inputView.findViewById(R.id.back_button);
		actionButton.setOnClickListener(backClicked);

		vibrator = (Vibrator) getSystemService(VIBRATOR_SERVICE);
		loadingBar = inputView.findViewById(R.id.candidates);
		sendImage = inputView.findViewById(R.id.mic_image);
		progressDrawable = (ClipDrawable) sendImage.getDrawable();
		progressDrawable.setLevel(0);

		recognitionAvailable = SpeechRecognizer.isRecognitionAvailable(getBaseContext());
		if (recognitionAvailable) {
			speechRecognizer = SpeechRecognizer.createSpeechRecognizer(SimpleGreenIME.this, ComponentName.unflattenFromString("com.google.android.googlequicksearchbox/com.google.android.voicesearch.serviceapi.GoogleRecognitionService"));
		}
		recognitionListener = new SpeechListener();
		languageSupport = new LanguageList(this);
		inputProcessor = new InputHelper(this);
		inputLanguageCode = inputProcessor.getLanguageCode();
		suggestionHelper = new SuggestionHelper(this, inputLanguageCode);
		voicePanel = inputView.findViewById(R.id.mic_mirror);

		headerPanel = inputView.findViewById(R.id.mic_frame);
		expandImage = inputView.findViewById(R.id.mic_image2);
		logoView = inputView.findViewById(R.id.mic_imagemic);
		pendingSelections = new HashMap();
		selectionMode = false;
		AppSettings.initKeyboard(this);
		// The names and codes come from the app's table, which only the home screen fills.
		if (AppSettings.languageCodes.isEmpty()) {
			HomeActivity.populateLanguageCodes();
			HomeActivity.populateLanguages();
		}
		afterSpaceFlag2 = false;
		isInitialized = false;
		bottomBar = inputView.findViewById(R.id.bottom_layout);
		backgroundFrame = inputView.findViewById(R.id.candidates_frame);

		keyboardContainer = inputView.findViewById(R.id.keyboard_frame);
		keyboardView = inputView.findViewById(R.id.keyboard_base);
		candidateBar = inputView.findViewById(R.id.candidates_ll);
		wordList = inputView.findViewById(R.id.word_list);
		emojiPanel = inputView.findViewById(R.id.emoji_panel);
		toolsPanel = inputView.findViewById(R.id.tools_panel);
		popupPanel = inputView.findViewById(R.id.popup_panel);
		setupControls(inputView);
		enterButton.setOnClickListener(emojiClickListener);
		setupEmojiTabs();

		// The custom image takes priority over the header image, and only one of the two panels is
		// shown. Paths starting with "/storage" or "http" are passed to Glide as strings. Anything
		// else is parsed as a Uri. R.drawable.header is given to Glide in the .placeholder() call of each
		// branch.
		if (AppSettings.isGifOn) {
			voicePanel.setVisibility(View.VISIBLE);
			expandImage.setVisibility(View.VISIBLE);
			headerPanel.setVisibility(View.GONE);
			logoView.setVisibility(View.GONE);
			if (AppSettings.selectedGifPath.startsWith("/storage")) {
				Glide.with(this)
						.asGif()
						.load(AppSettings.selectedGifPath)
						.placeholder(R.drawable.header).into(expandImage);
			} else if (AppSettings.selectedGifPath.startsWith("http")) {
				Glide.with(this)
						.asGif()
						.load(AppSettings.selectedGifPath)
						.placeholder(R.drawable.header).into(expandImage);
			} else {
				Glide.with(this)
						.asGif()
						.load(Uri.parse(AppSettings.selectedGifPath))
						.placeholder(R.drawable.header).into(expandImage);
			}
		}
		else if (AppSettings.isBgOn) {
			voicePanel.setVisibility(View.GONE);
			expandImage.setVisibility(View.GONE);
			headerPanel.setVisibility(View.VISIBLE);
			logoView.setVisibility(View.VISIBLE);
			if (AppSettings.selectedBgPath.startsWith("/storage")) {
				Glide.with(this)
						.asGif()
						.load(AppSettings.selectedBgPath)
						.placeholder(R.drawable.header).into(logoView);
			} else if (AppSettings.selectedBgPath.startsWith("http")) {
				Glide.with(this)
						.load(AppSettings.selectedBgPath)
						.placeholder(R.drawable.header).into(logoView);
			} else {
				Glide.with(this)
						.load(Uri.parse(AppSettings.selectedBgPath))
						.placeholder(R.drawable.header).into(logoView);
			}
		}
		else {
			voicePanel.setVisibility(View.GONE);
			expandImage.setVisibility(View.GONE);
			headerPanel.setVisibility(View.GONE);
			logoView.setVisibility(View.GONE);
			if (getResources().getConfiguration().orientation == Configuration.ORIENTATION_PORTRAIT) {
				if (!AppSettings.isPortraitBgColorChange) {
					Bitmap keyboardImage = BitmapFactory.decodeFile(getFilesDir().getAbsolutePath() + "/keyboard_image.png");
					if (keyboardImage != null) {
						backgroundFrame.setBackgroundDrawable(new BitmapDrawable(keyboardImage));
					}
				} else {
					backgroundFrame.setBackgroundColor(AppSettings.defaultBgColor);
				}
			} else {
				if (!AppSettings.isLandscapeBgColorChange) {
					Bitmap keyboardImage = BitmapFactory.decodeFile(getFilesDir().getAbsolutePath() + "/keyboard_image_land.png");
					if (keyboardImage != null) {
						backgroundFrame.setBackgroundDrawable(new BitmapDrawable(keyboardImage));
					}
				} else {
					backgroundFrame.setBackgroundColor(AppSettings.defaultBgColor);
				}
			}
		}

		// Strips the icon from the keys with these codes (including 32, -1, -4 and -5), so the
		// view draws them from the theme bitmaps passed to setKeyDrawables below. The keys
		// with codes -6003, -6002, -2831 and -2830 keep their label. Keys with any other code keep
		// both icon and label. The letter keyboard of the current language and style is built first.
		createCurrentKeyboard();
		for (Keyboard.Key key : this.currentKeyboard.getKeys()) {
			// Only codes[0] is checked; any other codes of a key are ignored.
			int code = key.codes[0];
			if (code == -978903) {
				key.icon = null;
			} else if (code == -2264) {
				key.icon = null;
			} else if (code == Keyboard.KEYCODE_SHIFT) {
				key.icon = null;
			} else if (code == 32) {
				key.icon = null;
			} else if (code == -6004) {
				key.icon = null;
			} else if (code == -6003) {
				key.label = key.label;
			} else if (code == -6002) {
				key.label = key.label;
			} else if (code == -2831) {
				key.label = key.label;
			} else if (code == -2830) {
				key.label = key.label;
			} else if (code == Keyboard.KEYCODE_DELETE) {
				key.icon = null;
			} else if (code == Keyboard.KEYCODE_DONE) {
				key.icon = null;
			}
		}

		this.symbolBitmap.setAlpha(AppSettings.keyTransparency);
		this.searchBitmap.setAlpha(AppSettings.keyTransparency);
		this.keyboardView.setKeyDrawables(this.symbolBitmap, this.searchBitmap, keyTextColor, this.undoBitmap, this.micBitmap, this.numberBitmap,
				this.emojiBitmap, this.globeBitmap, (BitmapDrawable) this.highlightDrawable,
				this.deleteBitmap, this.disabledIcon, this.enterBitmap, this.normalIcon,
				this.closeBitmap);
		this.keyboardView.setBackgroundDrawable(new BitmapDrawable());
		// The keyboard is set after setKeyDrawables, so the view already holds the theme
		// drawables when the keyboard is attached.
		this.keyboardView.setKeyboard(this.currentKeyboard);
		this.keyboardView.setOnKeyboardActionListener(this);
		this.keyboardView.invalidate();
		inputViewCreated = true;
		return inputView;
	}

    @Override
    public void onDestroy() {
        super.onDestroy();
        if (ImageCache.isActive()) {
            ImageCache.release();
        }
        composingWord = "";
    }

    @Override
    public boolean onEvaluateInputViewShown() {
        try {
            if (AppSettings.isGifOn) {
                if (inputView != null) {
                    if (getResources().getConfiguration().orientation == Configuration.ORIENTATION_PORTRAIT) {

                        backgroundReset = false;

                        // In color mode only backgroundFrame changes, and no image load is started
                        // for this orientation.
                        if (AppSettings.isPortraitBgColorChange) {
                            backgroundFrame.setBackgroundColor(AppSettings.defaultBgColor);

                        } else {
                            if (AppSettings.selectedGifPath.startsWith("/storage")) {
                                Glide.with(this)
                                        .asGif()
                                        .load(AppSettings.selectedGifPath)
                                        .placeholder(2131233159)
                                        .into(expandImage); // Target ImageView
                            } else if(AppSettings.selectedGifPath.startsWith("http")) {
                                Glide.with(this)
                                        .asGif()
                                        .load(AppSettings.selectedGifPath)
                                        .placeholder(2131233159)
                                        .into(expandImage); // Target ImageView
                            } else {
                                Glide.with(this)
                                        .asGif()
                                        .load(Uri.parse(AppSettings.selectedGifPath))
                                        .placeholder(2131233159)
                                        .into(expandImage); // Target ImageView
                            }

                        }

                    } else {

                        backgroundReset = false;

                        if (AppSettings.isLandscapeBgColorChange) {
                            backgroundFrame.setBackgroundColor(AppSettings.defaultBgColor);

                        } else {
                            if (AppSettings.selectedGifPath.startsWith("/storage")) {
                                Glide.with(this)
                                        .asGif()
                                        .load(AppSettings.selectedGifPath)
                                        .placeholder(2131233159)
                                        .into(expandImage); // Target ImageView
                            } else if(AppSettings.selectedGifPath.startsWith("http")) {
                                Glide.with(this)
                                        .asGif()
                                        .load(AppSettings.selectedGifPath)
                                        .placeholder(2131233159)
                                        .into(expandImage); // Target ImageView
                            } else {
                                Glide.with(this)
                                        .asGif()
                                        .load(Uri.parse(AppSettings.selectedGifPath))
                                        .placeholder(2131233159)
                                        .into(expandImage); // Target ImageView
                            }

                        }

                    }
                }
            } else if(AppSettings.isBgOn) {

                if (inputView != null) {
                    if (getResources().getConfiguration().orientation == Configuration.ORIENTATION_PORTRAIT) {

                        backgroundReset = false;

                        if (AppSettings.isPortraitBgColorChange) {
                            backgroundFrame.setBackgroundColor(AppSettings.defaultBgColor);

                        } else {
                            if (AppSettings.selectedBgPath.startsWith("/storage")) {
                                // Unlike the bitmap theme branch, this chain has no asGif() call
                                // before load.
                                Glide.with(this)
                                        .load(AppSettings.selectedBgPath)
                                        .placeholder(2131233159)
                                        .into(logoView); // Target ImageView
                            } else if(AppSettings.selectedBgPath.startsWith("http")) {
                                Glide.with(this)
                                        .load(AppSettings.selectedBgPath)
                                        .placeholder(2131233159)
                                        .into(logoView); // Target ImageView
                            } else {
                                Glide.with(this)
                                        .load(Uri.parse(AppSettings.selectedBgPath))
                                        .placeholder(2131233159)
                                        .into(logoView); // Target ImageView
                            }

                        }

                    } else {

                        backgroundReset = false;

                        if (AppSettings.isLandscapeBgColorChange) {
                            backgroundFrame.setBackgroundColor(AppSettings.defaultBgColor);

                        } else {
                            if (AppSettings.selectedBgPath.startsWith("/storage")) {
                                Glide.with(this)
                                        .load(AppSettings.selectedBgPath)
                                        .placeholder(2131233159)
                                        .into(logoView); // Target ImageView
                            } else if(AppSettings.selectedBgPath.startsWith("http")) {
                                Glide.with(this)
                                        .load(AppSettings.selectedBgPath)
                                        .placeholder(2131233159)
                                        .into(logoView); // Target ImageView
                            } else {
                                Glide.with(this)
                                        .load(Uri.parse(AppSettings.selectedBgPath))
                                        .placeholder(2131233159)
                                        .into(logoView); // Target ImageView
                            }

                        }

                    }
                }
            } else {

                if (inputView != null) {

                    if (getResources().getConfiguration().orientation == Configuration.ORIENTATION_PORTRAIT) {

                        backgroundReset = false;

                        if (!AppSettings.isPortraitBgColorChange) {

                            String imagePath = getFilesDir().getAbsolutePath() + "/keyboard_image.png";
                            Bitmap bitmap = BitmapFactory.decodeFile(imagePath);

                            if (bitmap != null) {
                                backgroundFrame.setBackgroundDrawable(new BitmapDrawable(bitmap));
                            }

                        } else {
                            backgroundFrame.setBackgroundColor(AppSettings.defaultBgColor);

                        }

                    } else {

                        backgroundReset = false;

                        if (!AppSettings.isLandscapeBgColorChange) {

                            String imagePath = getFilesDir().getAbsolutePath() + "/keyboard_image_land.png";
                            Bitmap bitmap = BitmapFactory.decodeFile(imagePath);

                            if (bitmap != null) {
                                backgroundFrame.setBackgroundDrawable(new BitmapDrawable(bitmap));
                            }
                        } else {
                            backgroundFrame.setBackgroundColor(AppSettings.defaultBgColor);

                        }
                    }
                }
            }

        } catch (Exception e) {
            e.printStackTrace();
        }
        return super.onEvaluateInputViewShown();
    }

    @Override
    public void onFinishInput() {
        super.onFinishInput();
    }

    @Override
    public void onGetSuggestions(SuggestionsInfo[] results) {
        items.clear();

        for (int j = 0; j < results.length; j++) {
            final int len = results[j].getSuggestionsCount();
            for (int i = 0; i < len; i++) {
                if (results[j].getSuggestionAt(i).length() > 0 && results[j].getSuggestionAt(i) != null) {
                    items.add(results[j].getSuggestionAt(i).toLowerCase());
                }
            }
        }
    }

    @Override
    public void onKey(int primaryCode, int[] keyCodes) {
        int cursorOffset = 1;
        AppSettings.lastKeyCode = primaryCode;
        int noDelay = 0;
        keyHeld = false;
        InputConnection ic = getCurrentInputConnection();
        emojiShowing = false;
        // Any key press closes the emoji grid and shows the keyboard again.
        keyboardContainer.removeView(emojiGrid);
        keyboardView.setVisibility(View.VISIBLE);
        if (emojiPanel.getVisibility() == View.VISIBLE) {
            emojiPanel.setVisibility(View.GONE);
        }
        if (!AppSettings.skipNextKey) {
            if (primaryCode == -6003) {
                symbolsShown = true;
                AppSettings.keyboardChanged = true;
                int style = AppSettings.layoutStyle;
                if (style == 0) {
                    currentKeyboard = new KeyboardLayout(this, 2132148536, this.keyboardHeight, 1);
                } else if (style == 2) {
                    currentKeyboard = new KeyboardLayout(this, 2132148520, this.keyboardHeight, 1);
                } else if (style == 3) {
                    currentKeyboard = new KeyboardLayout(this, 2132148546, this.keyboardHeight, 1);
                } else if (style == 4) {
                    currentKeyboard = new KeyboardLayout(this, 2132148522, this.keyboardHeight, 1);
                }
                keyboardView.setKeyboard(currentKeyboard);
                clearKeyIcons(false);
                keyboardView.invalidateAllKeys();
                capitalizeNext = false;
            } else if (primaryCode == -6004) {
                showSwitchLoading();
            } else if (primaryCode == -6002) {
                AppSettings.keyboardChanged = true;
                symbolsShown = true;
                KeyboardLayout keyboard = currentKeyboard = new KeyboardLayout(this, 2132148535, this.keyboardHeight, 1);
                keyboardView.setKeyboard(keyboard);
                clearKeyIcons(false);
                keyboardView.invalidateAllKeys();
                capitalizeNext = false;
            } else if (primaryCode == -2831) {
                AppSettings.keyboardChanged = true;
                symbolsShown = false;
                int style = AppSettings.layoutStyle;
                if (style == 0) {
                    currentKeyboard = new KeyboardLayout(this, upperLabelIds[AppSettings.keyboardMode], this.keyboardHeight, 0);
                } else if (style == 1) {
                    currentKeyboard = new KeyboardLayout(this, lowerLabelIds[AppSettings.keyboardMode], this.keyboardHeight, 0);
                } else if (style == 2) {
                    currentKeyboard = new KeyboardLayout(this, langIconIds[AppSettings.keyboardMode], this.keyboardHeight, 0);
                } else if (style == 3) {
                    currentKeyboard = new KeyboardLayout(this, capsLabelIds[AppSettings.keyboardMode], this.keyboardHeight, 0);
                } else if (style == 4) {
                    currentKeyboard = new KeyboardLayout(this, langIconIdsBold[AppSettings.keyboardMode], this.keyboardHeight, 0);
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
                    // If the character before the cursor is an upper-case letter, shift is turned
                    // on again by calling onKey(Keyboard.KEYCODE_SHIFT). The flags are cleared first so that the
                    // toggle lands in the capital state.
                    if (Character.isLetter(lastChar) && Character.isUpperCase(lastChar) && !inSelection && AppSettings.autoCaps) {
                        inputActive = false;
                        capitalizeNext = false;
                        onKey(Keyboard.KEYCODE_SHIFT, new int[]{-1, -1, -1, -1, -1, -1, -1, -1, -1, -1, -1, -1});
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
                int style = AppSettings.layoutStyle;
                if (style == 0) {
                    currentKeyboard = new KeyboardLayout(this, upperLabelIds[AppSettings.keyboardMode], this.keyboardHeight, 0);
                } else if (style == 1) {
                    currentKeyboard = new KeyboardLayout(this, lowerLabelIds[AppSettings.keyboardMode], this.keyboardHeight, 0);
                } else if (style == 2) {
                    currentKeyboard = new KeyboardLayout(this, langIconIds[AppSettings.keyboardMode], this.keyboardHeight, 0);
                } else if (style == 3) {
                    currentKeyboard = new KeyboardLayout(this, capsLabelIds[AppSettings.keyboardMode], this.keyboardHeight, 0);
                } else if (style == 4) {
                    currentKeyboard = new KeyboardLayout(this, langIconIdsBold[AppSettings.keyboardMode], this.keyboardHeight, 0);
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
                        onKey(Keyboard.KEYCODE_SHIFT, new int[]{-1, -1, -1, -1, -1, -1, -1, -1, -1, -1, -1, -1});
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
                int style = AppSettings.layoutStyle;
                if (style == 0) {
                    currentKeyboard = new KeyboardLayout(this, 2132148537, this.keyboardHeight, 1);
                } else if (style == 2) {
                    currentKeyboard = new KeyboardLayout(this, 2132148521, this.keyboardHeight, 1);
                } else if (style == 3) {
                    currentKeyboard = new KeyboardLayout(this, 2132148547, this.keyboardHeight, 1);
                } else if (style == 4) {
                    currentKeyboard = new KeyboardLayout(this, 2132148523, this.keyboardHeight, 1);
                }
                keyboardView.setKeyboard(currentKeyboard);
                clearKeyIcons(false);
                keyboardView.invalidateAllKeys();
                capitalizeNext = false;
            } else if (primaryCode == -1762) {
                AppSettings.keyboardChanged = true;
                symbolsShown = true;
                KeyboardLayout keyboard = currentKeyboard = new KeyboardLayout(this, 2132148560, this.keyboardHeight, 1);
                keyboardView.setKeyboard(keyboard);
                clearKeyIcons(false);
                keyboardView.invalidateAllKeys();
                capitalizeNext = false;
            } else if (primaryCode == Keyboard.KEYCODE_DELETE) {
                suggestionBar.setVisibility(View.GONE);
                if (addWordPanel.getVisibility() == View.GONE) {
                    addWordPanel.setVisibility(View.VISIBLE);
                }
                int language = AppSettings.keyboardMode;
                if ((language == 0 || language == 1 || language == 2) && AppSettings.autoSpellEnabled && composing.length() > 0) {
                    try {
                        composingReplaced = false;
                        if (!ic.getExtractedText(new ExtractedTextRequest(), 0).text.toString().trim().contains(" ")
                                && AppSettings.autoCaps && composing.length() > 0 && composing != null) {
                            String word;
                            try {
                                String before = ic.getTextBeforeCursor(Integer.MAX_VALUE, 0).toString().trim();
                                word = before.length() > 1 && AppSettings.autoSpellEnabled ? before.trim() : "";
                            } catch (Exception e) {
                                word = composing;
                            }
                            getCurrentInputConnection().deleteSurroundingText(word.length() + 1, 0);
                            if (!AppSettings.fancyFontOn) {
                                composing = composing.substring(0, 1).toUpperCase() + composing.substring(1);
                            }
                            getCurrentInputConnection().commitText(composing + " ", 1);
                            undoAvailable = true;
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
                                word = before.length() > 1 && AppSettings.autoSpellEnabled ? before.substring(before.lastIndexOf(" ")).trim() : "";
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
                // Normal delete path. It only runs when a character stands before the cursor.
                if (ic.getTextBeforeCursor(1, 0).length() >= 1) {
                    deleteCount = 0;
                    char lastChar = ic.getTextBeforeCursor(1, 0).charAt(0);
                    if (!this.snapshotTaken) {
                        undoAvailable = true;
                        textSnapshot = getCurrentInputConnection().getTextBeforeCursor(Integer.MAX_VALUE, 0).toString();
                        this.snapshotTaken = true;
                    }
                    if (suggestionAdapter != null && suggestionFrame.getVisibility() == View.VISIBLE && SimpleGreenIME.currentWord.length() > 0) {
                        wordList.setVisibility(View.VISIBLE);
                        noResultPanel.setVisibility(View.GONE);
                        String word = SimpleGreenIME.currentWord;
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
                    int currentLanguage = AppSettings.keyboardMode;
                    // Languages 22 and 23 delete through commitJamo. All other languages
                    // delete one char directly.
                    if (currentLanguage != 22 && currentLanguage != 23) {
                        ic.deleteSurroundingText(1, 0);
                        String before = ic.getTextBeforeCursor(Integer.MAX_VALUE, 0).toString().trim();
                        Log.e("====", "onKey: " + before.length());
                        if (before.length() > 1 && AppSettings.autoSpellEnabled) {
                            if (before.contains(" ")) {
                                bestSuggestion = before.trim();
                            } else {
                                bestSuggestion = before.substring(0, before.length() - 1);
                            }
                            requestSuggestions();
                        }
                        int action = getCurrentInputEditorInfo().imeOptions & (EditorInfo.IME_MASK_ACTION | EditorInfo.IME_FLAG_NO_ENTER_ACTION);
                        if (action != EditorInfo.IME_ACTION_GO && action != EditorInfo.IME_ACTION_SEARCH && action != EditorInfo.IME_ACTION_SEND && action != EditorInfo.IME_ACTION_NEXT && action != EditorInfo.IME_ACTION_DONE && !inSelection && !symbolsShown && AppSettings.autoCaps) {
                            enableShiftIfEmpty(ic.getExtractedText(new ExtractedTextRequest(), 0).text.toString(), lastChar);
                        }
                        return;
                    }
                    commitJamo(-2, 0);
                    try {
                        ic.getTextBeforeCursor(Integer.MAX_VALUE, 0).toString().trim().contains(" ");
                        requestSuggestions();
                    } catch (Exception e) {
                        bestSuggestion = composing;
                    }
                    int imeOptions = getCurrentInputEditorInfo().imeOptions;
                    return;
                }
                SimpleGreenIME.currentWord = "";
                try {
                    suggestionAdapter.getFilter().filter(SimpleGreenIME.currentWord);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            } else {
                if (primaryCode != Keyboard.KEYCODE_DONE) {
                    switch (primaryCode) {
                        case -9789020:
                            {
                                AppSettings.keyboardChanged = true;
                                symbolsShown = true;
                                KeyboardLayout keyboard = currentKeyboard = new KeyboardLayout(this, 2132148562, this.keyboardHeight, 1);
                                keyboardView.setKeyboard(keyboard);
                                clearKeyIcons(false);
                                keyboardView.invalidateAllKeys();
                                return;
                            }
                        case -9789001:
                            {
                                AppSettings.keyboardChanged = true;
                                symbolsShown = true;
                                KeyboardLayout keyboard = currentKeyboard = new KeyboardLayout(this, 2132148562, this.keyboardHeight, 1);
                                keyboardView.setKeyboard(keyboard);
                                clearKeyIcons(false);
                                keyboardView.invalidateAllKeys();
                                return;
                            }
                        case -972550:
                            {
                                AppSettings.keyboardChanged = true;
                                symbolsShown = true;
                                KeyboardLayout keyboard = currentKeyboard = new KeyboardLayout(this, 2132148563, this.keyboardHeight, 1);
                                keyboardView.setKeyboard(keyboard);
                                clearKeyIcons(false);
                                keyboardView.invalidateAllKeys();
                                return;
                            }
                        case -99255:
                            {
                                AppSettings.keyboardChanged = true;
                                symbolsShown = true;
                                KeyboardLayout keyboard = currentKeyboard = new KeyboardLayout(this, 2132148560, this.keyboardHeight, 1);
                                keyboardView.setKeyboard(keyboard);
                                clearKeyIcons(false);
                                keyboardView.invalidateAllKeys();
                                return;
                            }
                        case -97890:
                            {
                                AppSettings.keyboardChanged = true;
                                symbolsShown = true;
                                KeyboardLayout keyboard = currentKeyboard = new KeyboardLayout(this, 2132148561, this.keyboardHeight, 1);
                                keyboardView.setKeyboard(keyboard);
                                clearKeyIcons(false);
                                keyboardView.invalidateAllKeys();
                                return;
                            }
                        case -97255:
                            {
                                AppSettings.keyboardChanged = true;
                                symbolsShown = true;
                                KeyboardLayout keyboard = currentKeyboard = new KeyboardLayout(this, 2132148563, this.keyboardHeight, 1);
                                keyboardView.setKeyboard(keyboard);
                                clearKeyIcons(false);
                                keyboardView.invalidateAllKeys();
                                return;
                            }
                        case -5242:
                            {
                                // While capitals are pending, ".COM" is committed. If shift is not
                                // yet active, it is toggled on through onKey(Keyboard.KEYCODE_SHIFT).
                                if (capitalizeNext) {
                                    if (!inputActive) {
                                        inputActive = true;
                                        if (AppSettings.autoCaps) {
                                            onKey(Keyboard.KEYCODE_SHIFT, new int[]{-1, -1, -1, -1, -1, -1, -1, -1, -1, -1, -1, -1});
                                        }
                                    }
                                    ic.commitText(".COM", 1);
                                    return;
                                }
                                ic.commitText(".com", 1);
                                return;
                            }
                        case -5000:
                            AppSettings.fancyFontOn = false;
                            keyboardView.dismissPopup();
                            autoSpace = true;
                            resetWordOnType = false;
                            if (!emojiOpen) {
                                emojiOpen = true;
                                emojiShowing = true;
                                AppSettings.keyboardChanged = true;
                                if (addWordPanel.getVisibility() == View.GONE) {
                                    suggestionBar.setVisibility(View.GONE);
                                    addWordPanel.setVisibility(View.VISIBLE);
                                }
                                if (toolsPanel.getVisibility() == View.VISIBLE) {
                                    toolsPanel.setVisibility(View.GONE);
                                }
                                if (animatedPanel.getVisibility() == View.VISIBLE) {
                                    animatedPanel.setVisibility(View.GONE);
                                }
                                if (popupPanel.getVisibility() == View.VISIBLE) {
                                    popupPanel.removeAllViews();
                                    popupPanel.setVisibility(View.GONE);
                                }
                                emojiPanel.setVisibility(View.VISIBLE);
                                AppSettings.emojiCategory = 0;
                                showIconGridP();
                                keyboardView.setVisibility(View.GONE);
                                emojiContainer.setAnimation(AnimationUtils.loadAnimation(this, android.R.anim.fade_in));
                                keyboardContainer.addView(emojiGrid);
                                return;
                            }
                            if (popupPanel.getVisibility() == View.VISIBLE) {
                                popupPanel.removeAllViews();
                                popupPanel.setVisibility(View.GONE);
                            }
                            emojiOpen = false;
                            emojiShowing = false;
                            keyboardView.setAnimation(AnimationUtils.loadAnimation(this, 2130771999));
                            if (AppSettings.keyboardChanged) {
                                AppSettings.keyboardChanged = false;
                                createCurrentKeyboard();
                                keyboardView.setKeyboard(currentKeyboard);
                            }
                            return;
                        case Keyboard.KEYCODE_SHIFT:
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
                                    reloadKeyboard();
                                    inputActive = true;
                                    keyboardView.invalidateAllKeys();
                                }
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
                                reloadKeyboard();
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
                                        KeyboardLayout keyboard = currentKeyboard = new KeyboardLayout(this, 2132148561, this.keyboardHeight, 1);
                                        keyboardView.setKeyboard(keyboard);
                                        clearKeyIcons(false);
                                        keyboardView.invalidateAllKeys();
                                        return;
                                    }
                                case -978901:
                                    {
                                        AppSettings.keyboardChanged = true;
                                        symbolsShown = true;
                                        KeyboardLayout keyboard = currentKeyboard = new KeyboardLayout(this, 2132148560, this.keyboardHeight, 1);
                                        keyboardView.setKeyboard(keyboard);
                                        clearKeyIcons(false);
                                        keyboardView.invalidateAllKeys();
                                        return;
                                    }
                                default:
                                    switch (primaryCode) {
                                        case -2264:
                                            try {
                                                if (addWordPanel.getVisibility() == View.GONE) {
                                                    suggestionBar.setVisibility(View.GONE);
                                                    addWordPanel.setVisibility(View.VISIBLE);
                                                }
                                                selectionMode = false;
                                                // Clears the shift and sym meta states left by
                                                // selection mode before the key event is sent.
                                                getCurrentInputConnection().clearMetaKeyStates(KeyEvent.META_SHIFT_ON | KeyEvent.META_SYM_ON);
                                                sendDownUpKeyEvents(KeyEvent.KEYCODE_DEL);
                                            } catch (Exception e) {}
                                            return;
                                        case -2263:
                                            try {
                                                selectionMode = false;
                                                getCurrentInputConnection().clearMetaKeyStates(KeyEvent.META_SHIFT_ON | KeyEvent.META_SYM_ON);
                                                InputConnection currentConnection = getCurrentInputConnection();
                                                currentConnection.setSelection(currentConnection.getExtractedText(new ExtractedTextRequest(),
                                                        0).selectionStart + 5, 0);
                                                // Edits done from the tools panel discard
                                                // pendingSelections.
                                                pendingSelections.clear();
                                            } catch (Exception e) {}
                                            return;
                                        case -2262:
                                            try {
                                                selectionMode = false;
                                                getCurrentInputConnection().clearMetaKeyStates(KeyEvent.META_SHIFT_ON | KeyEvent.META_SYM_ON);
                                                getCurrentInputConnection().performContextMenuAction(android.R.id.paste);
                                            } catch (Exception e) {}
                                            return;
                                        case -2261:
                                            try {
                                                selectionMode = false;
                                                getCurrentInputConnection().clearMetaKeyStates(KeyEvent.META_SHIFT_ON | KeyEvent.META_SYM_ON);
                                                getCurrentInputConnection().performContextMenuAction(android.R.id.cut);
                                            } catch (Exception e) {}
                                            return;
                                        case -2260:
                                            try {
                                                selectionMode = false;
                                                getCurrentInputConnection().clearMetaKeyStates(KeyEvent.META_SHIFT_ON | KeyEvent.META_SYM_ON);
                                                getCurrentInputConnection().performContextMenuAction(android.R.id.copy);
                                            } catch (Exception e) {}
                                            return;
                                        case -2259:
                                            try {
                                                pendingSelections.clear();
                                                if (selectionMode) {
                                                    selectionMode = true;
                                                    InputConnection currentConnection = getCurrentInputConnection();
                                                    ExtractedText extractedText = currentConnection.getExtractedText(new ExtractedTextRequest(),
                                                            1);
                                                    currentConnection.setSelection(extractedText.selectionStart,
                                                            extractedText.text.length());
                                                    return;
                                                }
                                                if (getCurrentInputConnection() != null) {
                                                    CharSequence textAfterCursor = getCurrentInputConnection()
                                                            .getTextAfterCursor(1024, 0);
                                                    if (TextUtils.isEmpty(textAfterCursor)) {
                                                        return;
                                                    }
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
                                                        cursorOffset += getCurrentInputConnection()
                                                                .getTextBeforeCursor(Integer.MAX_VALUE, 0).length();
                                                        getCurrentInputConnection().setSelection(cursorOffset, cursorOffset);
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
                                                sendDownUpKeyEvents(KeyEvent.KEYCODE_DPAD_DOWN);
                                            } catch (Exception e) {}
                                            return;
                                        case -2257:
                                            try {
                                                if (!selectionMode) {
                                                    getCurrentInputConnection().setSelection(0, 0);
                                                } else {
                                                    selectionMode = true;
                                                    String before = getCurrentInputConnection()
                                                            .getTextBeforeCursor(Integer.MAX_VALUE, 0).toString();
                                                    if (before.length() > 0) {
                                                        getCurrentInputConnection().setSelection(before.length(), 0);
                                                    }
                                                }
                                                pendingSelections.clear();
                                            } catch (Exception e) {}
                                            return;
                                        case -2256:
                                            try {
                                                selectionMode = false;
                                                getCurrentInputConnection().clearMetaKeyStates(KeyEvent.META_SHIFT_ON | KeyEvent.META_SYM_ON);
                                                animatedPanel.setVisibility(View.GONE);
                                                animatedPanel.removeAllViews();
                                                popupPanel.setVisibility(View.GONE);
                                                popupPanel.removeAllViews();
                                                toolsPanel.setVisibility(View.GONE);
                                                keyboardView.setVisibility(View.VISIBLE);
                                                createCurrentKeyboard();
                                                keyboardView.setKeyboard(currentKeyboard);
                                                keyboardView.setAnimation(AnimationUtils.loadAnimation(this, 2130771999));
                                                AppSettings.keyboardChanged = false;
                                                editPanelOpen = false;
                                                if (AppSettings.usesShiftState()) {
                                                    AppSettings.shifted = false;
                                                }
                                                int action = getCurrentInputEditorInfo().imeOptions & (EditorInfo.IME_MASK_ACTION | EditorInfo.IME_FLAG_NO_ENTER_ACTION);
                                                if (action != EditorInfo.IME_ACTION_GO && action != EditorInfo.IME_ACTION_SEARCH && action != EditorInfo.IME_ACTION_SEND && action != EditorInfo.IME_ACTION_NEXT && action != EditorInfo.IME_ACTION_DONE) {
                                                    try {
                                                        getCurrentInputConnection().getTextBeforeCursor(1, 0).charAt(0);
                                                        return;
                                                    } catch (Exception e) {
                                                        // Empty field: start with a capital letter
                                                        if (AppSettings.autoCaps && enabled) {
                                                            inputActive = false;
                                                            capitalizeNext = false;
                                                            onKey(Keyboard.KEYCODE_SHIFT,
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
                                                if (ic.getTextBeforeCursor(Integer.MAX_VALUE, 1).toString().length()
                                                        != ic.getExtractedText(new ExtractedTextRequest(), 0).text
                                                        .toString().length()) {
                                                    sendDownUpKeyEvents(KeyEvent.KEYCODE_DPAD_RIGHT);
                                                }
                                            } catch (Exception e) {}
                                            return;
                                        case -2254:
                                            try {
                                                // Toggles selection mode. On, it sends only a
                                                // SHIFT_LEFT key-down, so later arrow keys extend
                                                // the selection. Off, it clears the meta states
                                                // instead.
                                                boolean wasSelecting = selectionMode;
                                                if (!wasSelecting) {
                                                    selectionMode = true;
                                                    getCurrentInputConnection().sendKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_SHIFT_LEFT));
                                                    Toast.makeText(this, "on", Toast.LENGTH_SHORT).show();
                                                    return;
                                                }
                                                if (wasSelecting) {
                                                    selectionMode = false;
                                                    pendingSelections.clear();
                                                    getCurrentInputConnection().clearMetaKeyStates(KeyEvent.META_SHIFT_ON | KeyEvent.META_SYM_ON);
                                                    Toast.makeText(this, "off", Toast.LENGTH_SHORT).show();
                                                }
                                            } catch (Exception e) {}
                                            return;
                                        case -2253:
                                            try {
                                                if (ic.getTextBeforeCursor(Integer.MAX_VALUE, 1).toString().length() > 0) {
                                                    sendDownUpKeyEvents(KeyEvent.KEYCODE_DPAD_LEFT);
                                                }
                                            } catch (Exception e) {}
                                            return;
                                        case -2252:
                                            try {
                                                selectionMode = false;
                                                getCurrentInputConnection().clearMetaKeyStates(KeyEvent.META_SHIFT_ON | KeyEvent.META_SYM_ON);
                                                ic.performContextMenuAction(android.R.id.selectAll);
                                                ic.commitText("", 1);
                                            } catch (Exception e) {}
                                            return;
                                        case -2251:
                                            try {
                                                sendDownUpKeyEvents(KeyEvent.KEYCODE_DPAD_UP);
                                            } catch (Exception e) {}
                                            return;
                                        case -2250:
                                            try {
                                                ic.setSelection(0,
                                                        ic.getExtractedText(new ExtractedTextRequest(), 1).text.length());
                                            } catch (Exception e) {}
                                            return;
                                        default:
                                            {
                                                if (AppSettings.keyboardMode == 0 && AppSettings.transliterate) {
                                                    if (lookupCount == 0 && primaryCode == 32) {
                                                        // Replace the last typed word with its transliteration
                                                        String before = "" + ic.getTextBeforeCursor(Integer.MAX_VALUE, 0);
                                                        buffer = before;
                                                        ic.deleteSurroundingText((this.composedText = before.substring(before.lastIndexOf(" ")
                                                                + 1)).length() + 1, 0);
                                                        new AsyncTask<Void, Void, Void>() {
                                                            // This lookup's own word: the next space sets composedText again.
                                                            final String word = SimpleGreenIME.this.composedText;

                                                            @Override
                                                            public Void doInBackground(Void... params) {
                                                                try {
                                                                    SimpleGreenIME.this.connection = null;
                                                                    URL url = new URL("https://www.google.com/inputtools/request");
                                                                    SimpleGreenIME.this.pendingCommit = "text="
                                                                            + URLEncoder.encode(word, "UTF-8")
                                                                            + "&ime=transliteration_en_" + AppSettings.languageCode;
                                                                    SimpleGreenIME.this.connection = (HttpURLConnection) url.openConnection();
                                                                    SimpleGreenIME.this.connection.setRequestMethod("GET");
                                                                    SimpleGreenIME.this.connection.setConnectTimeout(5000);
                                                                    SimpleGreenIME.this.connection.setReadTimeout(5000);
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
                                                                Matcher matcher = Pattern.compile("\"([^\"]*)\"")
                                                                        .matcher("" + SimpleGreenIME.this.responseBuffer);
                                                                while (matcher.find()) {
                                                                    SimpleGreenIME.this.transliterationParts.add(matcher.group(1));
                                                                }
                                                                // With fewer than three quoted strings, get(2)
                                                                // throws and the typed word is committed unchanged.
                                                                // Both paths clear composedText and transliterationParts for
                                                                // the next lookup.
                                                                try {
                                                                    ic.commitText((String) SimpleGreenIME.this.transliterationParts.get(2)
                                                                            + " ", 1);
                                                                    SimpleGreenIME.this.composedText = "";
                                                                    SimpleGreenIME.this.transliterationParts.clear();
                                                                } catch (Exception e) {
                                                                    // No transliteration: keep the typed word
                                                                    ic.commitText(word + " ", 1);
                                                                    SimpleGreenIME.this.composedText = "";
                                                                    SimpleGreenIME.this.transliterationParts.clear();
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
                                                char code = (char) primaryCode;
                                                if (clearInputBlock) {
                                                    AppSettings.swipeTyping = false;
                                                }
                                                if (clearInputBlockOnKey) {
                                                    AppSettings.swipeTyping = false;
                                                }
                                                this.snapshotTaken = false;
                                                if (Character.isLetter(code) && capitalizeNext) {
                                                    char upper = Character.toUpperCase(code);
                                                    if (!AppSettings.swipeTyping) {
                                                        if (AppSettings.hasFancyFont() && isMessageField && AppSettings.fancyFontOn) {
                                                            int mappedCode;
                                                            if (primaryCode >= 65) {
                                                                mappedCode = primaryCode - 32;
                                                            } else {
                                                                mappedCode = primaryCode;
                                                            }
                                                            if (FancyFontData.charMap.containsKey(mappedCode)) {
                                                                ic.commitText((CharSequence) FancyFontData.charMap.get(Integer.valueOf(mappedCode)),
                                                                        1);
                                                            } else {
                                                                int currentLanguage = AppSettings.keyboardMode;
                                                                if (currentLanguage != 22 && currentLanguage != 23) {
                                                                    ic.commitText(String.valueOf(upper), 1);
                                                                } else {
                                                                    handleComposedKey(primaryCode, keyCodes);
                                                                }
                                                            }
                                                        } else {
                                                            int currentLanguage = AppSettings.keyboardMode;
                                                            if (currentLanguage != 22 && currentLanguage != 23) {
                                                                ic.commitText(String.valueOf(upper), 1);
                                                            } else {
                                                                handleComposedKey(primaryCode, keyCodes);
                                                            }
                                                        }
                                                        keyboardView.swipeActive = false;
                                                        if (!inputActive) {
                                                            int delay = AppSettings.layoutStyle == 1 && !inSelection ? 800 : noDelay;
                                                            inputActive = true;
                                                            // Return to lower case after the capital letter
                                                            new Handler().postDelayed(new Runnable() {
                                                                @Override
                                                                public void run() {
                                                                    // Layouts with a shift state are reset directly.
                                                                    // Otherwise onKey(Keyboard.KEYCODE_SHIFT) toggles capitalizeNext from
                                                                    // true back to false.
                                                                    if (AppSettings.autoCaps) {
                                                                        if (AppSettings.usesShiftState()) {
                                                                            SimpleGreenIME.this.reloadKeyboard();
                                                                            SimpleGreenIME.capitalizeNext = false;
                                                                            AppSettings.shifted = false;
                                                                            SimpleGreenIME.keyboardView.setShifted(false);
                                                                            SimpleGreenIME.keyboardView.invalidate();
                                                                            return;
                                                                        }
                                                                        SimpleGreenIME.this.onKey(Keyboard.KEYCODE_SHIFT,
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
                                                    if (suggestionAdapter != null && suggestionFrame.getVisibility() == View.VISIBLE && !AppSettings.swipeTyping) {
                                                        SimpleGreenIME.currentWord = SimpleGreenIME.currentWord + upper;
                                                        suggestionAdapter.getFilter().filter("" + getLastSentencePart());
                                                    }
                                                    return;
                                                }
                                                if (!AppSettings.swipeTyping) {
                                                    if (AppSettings.hasFancyFont() && isMessageField && AppSettings.fancyFontOn) {
                                                        if (FancyFontData.charMap.containsKey(primaryCode)) {
                                                            ic.commitText((CharSequence) FancyFontData.charMap.get(Integer.valueOf(primaryCode)),
                                                                    1);
                                                        } else {
                                                            int currentLanguage = AppSettings.keyboardMode;
                                                            if (currentLanguage != 22 && currentLanguage != 23) {
                                                                ic.commitText(String.valueOf(code), 1);
                                                            } else {
                                                                handleComposedKey(primaryCode, keyCodes);
                                                            }
                                                        }
                                                    } else {
                                                        int currentLanguage = AppSettings.keyboardMode;
                                                        if (currentLanguage != 22 && currentLanguage != 23) {
                                                            ic.commitText(String.valueOf(code), 1);
                                                        } else {
                                                            handleComposedKey(primaryCode, keyCodes);
                                                        }
                                                    }
                                                    keyboardView.swipeActive = false;
                                                    if (suggestionAdapter != null && suggestionFrame.getVisibility() == View.VISIBLE) {
                                                        SimpleGreenIME.currentWord = SimpleGreenIME.currentWord + code;
                                                        suggestionAdapter.getFilter().filter("" + getLastSentencePart());
                                                    } else {
                                                        SimpleGreenIME.currentWord = "";
                                                    }
                                                }
                                                // A full stop starts a new sentence, but not in number, phone and date fields
                                                if (primaryCode == 46 && AppSettings.autoCaps && enabled && !isNumberField) {
                                                    capitalizeNext = true;
                                                    AppSettings.shifted = true;
                                                    inputActive = false;
                                                    applyUpperCase();
                                                }
                                                if (AppSettings.suggestionsEnabled && enabled) {
                                                    handleSuggestionKey(primaryCode, ic);
                                                }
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
                if (addWordPanel.getVisibility() == View.GONE) {
                    suggestionBar.setVisibility(View.GONE);
                    addWordPanel.setVisibility(View.VISIBLE);
                }
                // Same mask as for delete. Search, send, next and done are passed to the editor.
                // Any other action sends only an ENTER key-down, and then shift is turned on for
                // the new line.
                int action = getCurrentInputEditorInfo().imeOptions & (EditorInfo.IME_MASK_ACTION | EditorInfo.IME_FLAG_NO_ENTER_ACTION);
                if (action != EditorInfo.IME_ACTION_GO) {
                    if (action == EditorInfo.IME_ACTION_SEARCH) {
                        ic.performEditorAction(EditorInfo.IME_ACTION_SEARCH);
                    } else if (action == EditorInfo.IME_ACTION_SEND) {
                        ic.performEditorAction(EditorInfo.IME_ACTION_SEND);
                    } else if (action == EditorInfo.IME_ACTION_NEXT) {
                        ic.performEditorAction(EditorInfo.IME_ACTION_NEXT);
                    } else if (action != EditorInfo.IME_ACTION_DONE) {
                        ic.sendKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_ENTER));
                        if (!inSelection && AppSettings.autoCaps) {
                            inputActive = false;
                            capitalizeNext = true;
                            bestSuggestion = "";
                            AppSettings.shifted = true;
                            applyUpperCase();
                        }
                    } else {
                        ic.performEditorAction(EditorInfo.IME_ACTION_DONE);
                    }
                } else if (AppSettings.searchOnGo) {
                    Intent intent = new Intent(Intent.ACTION_VIEW);
                    // FLAG_ACTIVITY_NEW_TASK is required when an activity is started from a
                    // service context.
                    intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    intent.setData(Uri.parse("https://www.google.co.in/search?hl=en&ie=ISO-8859-1&q="
                            + getCurrentInputConnection().getExtractedText(new ExtractedTextRequest(), 0).text
                            .toString()));
                    startActivity(intent);
                } else {
                    ic.performEditorAction(EditorInfo.IME_ACTION_GO);
                }
            }
        } else {
            keyboardView.invalidateAllKeys();
            AppSettings.skipNextKey = false;
        }
    }

    @Override
    public void onWindowHidden() {
        super.onWindowHidden();
        // The next opening builds the input view again, so a theme chosen in the app meanwhile shows.
        inputViewCreated = false;
    }

    @Override
    public void onStartInputView(EditorInfo editorinfo, boolean restarting) {
        super.onStartInputView(editorinfo, restarting);
        predictionEnabled = AppSettings.wordPrediction;
        isMessageField = false;
        suggestionsDisabled = false;
        isEmailField = false;
        isNumberField = false;
        if (ImeHelper.shouldStart(this)) {
            ImeHelper.start(this);
        }
        int inputClass = editorinfo.inputType;
        if (!inputViewCreated) {
            setInputView(onCreateInputView());
        }
        // Each field starts on the letter keyboard; the field type below may swap it.
        capitalizeNext = false;
        reloadKeyboard();
        int variation = inputClass & InputType.TYPE_MASK_VARIATION;
        inputClass &= InputType.TYPE_MASK_CLASS;
        if (inputClass == InputType.TYPE_CLASS_TEXT) {
            showMicKey = false;
            if (!(variation != InputType.TYPE_TEXT_VARIATION_PASSWORD && variation != InputType.TYPE_TEXT_VARIATION_VISIBLE_PASSWORD)) {
                predictionEnabled = false;
                showMicKey = false;
            }
            if (variation == InputType.TYPE_TEXT_VARIATION_EMAIL_ADDRESS) {
                predictionEnabled = false;
                if (AppSettings.keyboardMode == 0) {
                    suggestionsDisabled = true;
                    isEmailField = true;
                    KeyboardLayout keyboard = (currentKeyboard = new KeyboardLayout(this, IconResources.keyboardLayouts[AppSettings.layoutStyle], keyboardHeight, 1));
                    keyboardView.setKeyboard(keyboard);
                }
            } else if (variation == InputType.TYPE_TEXT_VARIATION_URI) {
                suggestionsDisabled = false;
                predictionEnabled = false;
            } else {
                if (variation == InputType.TYPE_TEXT_VARIATION_SHORT_MESSAGE) {
                    isMessageField = true;
                } else {
                    if (variation == InputType.TYPE_TEXT_VARIATION_FILTER) {
                        suggestionsDisabled = false;
                        predictionEnabled = false;
                    }
                }
            }
            if ((editorinfo.inputType & InputType.TYPE_TEXT_FLAG_NO_SUGGESTIONS) != 0) {
                suggestionsDisabled = false;
                predictionEnabled = false;
            }
            if ((editorinfo.inputType & InputType.TYPE_TEXT_FLAG_AUTO_COMPLETE) != 0) {
                suggestionsDisabled = false;
                predictionEnabled = false;
                fullscreen = isFullscreenMode();
            }
            if (AppSettings.hasPrivateImeOption(getPackageName(), "noMicrophoneKey", editorinfo) || AppSettings.hasPrivateImeOption(null, "nm", editorinfo)) {
                showMicKey = false;
            }
        } else {
            if (inputClass == InputType.TYPE_CLASS_NUMBER) {
                isNumberField = true;
                showMicKey = false;
                KeyboardLayout keyboard = (currentKeyboard = new KeyboardLayout(this, 2132148538, keyboardHeight, 0));
                keyboardView.setKeyboard(keyboard);
                predictionEnabled = false;
            } else {
                if (inputClass == InputType.TYPE_CLASS_PHONE) {
                    isNumberField = true;
                    KeyboardLayout keyboard = (currentKeyboard = new KeyboardLayout(this, 2132148538, keyboardHeight, 0));
                    keyboardView.setKeyboard(keyboard);
                    suggestionsDisabled = false;
                    showMicKey = false;
                } else {
                    if (inputClass == InputType.TYPE_CLASS_DATETIME) {
                        showMicKey = false;
                        KeyboardLayout keyboard = (currentKeyboard = new KeyboardLayout(this, 2132148538, keyboardHeight, 0));
                        keyboardView.setKeyboard(keyboard);
                        isNumberField = true;
                    }
                }
            }
        }
        if (AppSettings.isAutoCapsEnabled()) {
            AppSettings.capsApplied = false;
        }
        ActivityManager activityManager = (ActivityManager) getSystemService(Context.ACTIVITY_SERVICE);
        String foregroundPackage;
        UsageStatsManager usageStatsManager = null;
        // Package name of the most recently used app, falling back to the first running process
        try {
            usageStatsManager = (UsageStatsManager) getSystemService(Context.USAGE_STATS_SERVICE);
            List stats = usageStatsManager.queryUsageStats(0, 0, System.currentTimeMillis());
            if (stats != null) {
                TreeMap treeMap = new TreeMap();
                Iterator it = stats.iterator();
                while (it.hasNext()) {
                    UsageStats usageStats = (UsageStats) it.next();
                    treeMap.put(usageStats.getLastTimeUsed(), usageStats);
                }
                foregroundPackage = ((UsageStats) treeMap.get(treeMap.lastKey())).getPackageName();
            } else {
                foregroundPackage = "";
            }
        } catch (Exception e) {
            foregroundPackage = ((ActivityManager.RunningAppProcessInfo) activityManager.getRunningAppProcesses().get(0)).processName;
        }
        // IME action bits plus the no-enter-action flag
        switch (getCurrentInputEditorInfo().imeOptions & (EditorInfo.IME_MASK_ACTION | EditorInfo.IME_FLAG_NO_ENTER_ACTION)) {
            case EditorInfo.IME_ACTION_GO:
            case EditorInfo.IME_ACTION_SEARCH:
            case EditorInfo.IME_ACTION_NEXT:
            case EditorInfo.IME_ACTION_DONE:
                break;
            case EditorInfo.IME_ACTION_SEND:
                if (foregroundPackage.startsWith("com.whatsapp")) {
                    isMessageField = true;
                }
                break;
            default:
                isMessageField = true;
                try {
                    getCurrentInputConnection().getTextBeforeCursor(1, 0).charAt(0);
                } catch (Exception e) {
                    if (AppSettings.autoCaps && predictionEnabled) {
                        capsFlag = false;
                        autoShiftOn = false;
                        onKey(Keyboard.KEYCODE_SHIFT, new int[]{-1, -1, -1, -1, -1, -1, -1, -1, -1, -1, -1, -1});

                    }
                }
                break;
        }
        this.ngramModel = new NgramModel(this);
        if (AppSettings.useApply) {
            new NgramLoadTask(this, this.ngramModel).executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, new Void[0]);
        } else {
            new NgramLoadTask(this, this.ngramModel).execute(new Void[0]);
        }
        // Orientation 2 is landscape. There the no-extract-UI flag is added to the editor's
        // options, which keeps the fullscreen extract view from showing.
        if (getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE) {
            editorinfo.imeOptions |= EditorInfo.IME_FLAG_NO_EXTRACT_UI;
        }
        // Each field starts with the kept templates, filtered as its sentence is typed.
        currentWord = "";
        suggestionAdapter = new SuggestionAdapter(this, AppSettings.templates);
        wordList.setAdapter(suggestionAdapter);
        wordList.setVisibility(View.VISIBLE);
        noResultPanel.setVisibility(View.GONE);
        suggestionFrame.setVisibility(View.VISIBLE);
        if (keyboardView != null) {
            keyboardView.resetPaints();
            keyboardView.dismissPreview();
        }

        if (isMessageField) {
            updateVoiceButton();
        }
    }

    @Override
    public boolean onKeyUp(int keyCode, KeyEvent event) {
        if (ImeHelper.isActive()) {
            ImeHelper.stop();
        }
        lastKeyText = "";
        return super.onKeyUp(keyCode, event);
    }

    public void hideMicKey() {
        showMicKey = false;
    }

    @Override
    public void onPress(int primaryCode) {
        AppSettings.pressedKeyCode = primaryCode;
        if (AppSettings.previewEnabled && previewAllowed) {
            keyboardView.setPreviewEnabled(false);
            keyboardView.onKeyTyped(primaryCode, getCurrentInputConnection());
        } else {
            keyboardView.setPreviewEnabled(false);
        }
        if (AppSettings.soundEnabled) {
            playKeySound(primaryCode);
        }
        if (AppSettings.vibrationEnabled) {
            performKeyHaptic();
        }
    }

    public void performKeyHaptic() {
        if (keyboardView != null) {
            // The flag ignores the global haptic setting, so the tap vibrates even when system
            // haptics are off.
            keyboardView.performHapticFeedback(HapticFeedbackConstants.KEYBOARD_TAP, HapticFeedbackConstants.FLAG_IGNORE_GLOBAL_SETTING);
        }
    }

    @Override
    public void onRelease(int primaryCode) {
        // Suggestions are fetched only after a one-finger swipe in swipe mode, and never while
        // suggestions are disabled for the field.
        if (!suggestionsDisabled && keyboardView.pointerCount == 1 && keyboardView.isSwipeMode) {
            AsyncTask<Void, Boolean, String> task = new AsyncTask<Void, Boolean, String>() {
                SuggestionSorter suggester;

                public void onPreExecute() {
                    if (AppSettings.suggestionsReady) {
                        suggestionBar.setVisibility(View.VISIBLE);
                        suggestionList.setVisibility(View.VISIBLE);
                        ArrayList arrayList = new ArrayList();
                        arrayList.add("");
                        suggestionList.setAdapter(AppSettings.createSuggestionAdapter(SimpleGreenIME.this, arrayList, candidateWidth, suggestionList.getWidth()));
                    }
                    super.onPreExecute();
                }

                public String doInBackground(Void... params) {
                    String previousChar = "" + ((char) AppSettings.lastKeyCode);
                    String pressedChar = "" + ((char) AppSettings.pressedKeyCode);
                    if (AppSettings.suggestionsReady) {
                        predictionEnabled = true;
                        ArrayList candidates = AppSettings.getSuggestions(pressedChar, previousChar);
                        String[] candidateArray = (String[]) candidates.toArray(new String[candidates.size()]);
                        if (candidateArray.length > 0) {
                            this.suggester = new SuggestionSorter(candidateArray);
                            SimpleGreenIME.this.bestSuggestion = this.suggester.findBestMatch(candidates, AppSettings.swipedWord.length(), AppSettings.swipedWord.toLowerCase().toCharArray());
                            SimpleGreenIME.this.suggestions = this.suggester.getSortedList();
                            return SimpleGreenIME.this.bestSuggestion;
                        }
                    }
                    return "";
                }

                public void onPostExecute(String bestWord) {
                    try {
                        if (AppSettings.suggestionsReady) {
                            suggestionBar.setVisibility(View.VISIBLE);
                            suggestionList.setVisibility(View.VISIBLE);
                            addWordPanel.setVisibility(View.GONE);
                            if (bestWord.length() > 0) {
                                if (AppSettings.suggestionsEnabled) {
                                    suggestionBar.setVisibility(View.VISIBLE);
                                    addWordPanel.setVisibility(View.GONE);
                                }
                                if (SimpleGreenIME.this.suggestionAdapter != null && suggestionFrame.getVisibility() == View.VISIBLE && (SimpleGreenIME.typedText = SimpleGreenIME.typedText + " " + bestWord.trim()).length() > 0) {
                                    SimpleGreenIME.this.suggestionAdapter.getFilter().filter(SimpleGreenIME.this.getLastSentencePart().trim());
                                }
                                if (AppSettings.hasFancyFont() && SimpleGreenIME.isMessageField && AppSettings.fancyFontOn) {
                                    String converted = "";
                                    char[] letters = bestWord.trim().toCharArray();
                                    int length = letters.length;
                                    for (int i = 0; i < length; i++) {
                                        char c = letters[i];
                                        if (FancyFontData.charMap.containsKey((int) c)) {
                                            converted = converted + FancyFontData.charMap.get((int) c);
                                        }
                                    }
                                    bestWord = converted;
                                }
                                if (getCurrentInputConnection().getTextBeforeCursor(Integer.MAX_VALUE, 0).length() != 0) {
                                    getCurrentInputConnection().commitText(" " + bestWord, 1);
                                } else {
                                    int action = getCurrentInputEditorInfo().imeOptions & (EditorInfo.IME_MASK_ACTION | EditorInfo.IME_FLAG_NO_ENTER_ACTION);
                                    if (action != EditorInfo.IME_ACTION_GO && action != EditorInfo.IME_ACTION_SEARCH && action != EditorInfo.IME_ACTION_SEND && action != EditorInfo.IME_ACTION_NEXT && action != EditorInfo.IME_ACTION_DONE) {
                                        try {
                                            if (!AppSettings.fancyFontOn) {
                                                bestWord = bestWord.substring(0, 1).toUpperCase() + bestWord.substring(1);
                                            }
                                            if (AppSettings.isAutoCapsEnabled()) {
                                                capsFlag = false;
                                                SimpleGreenIME.autoShiftOn = true;
                                                onKey(Keyboard.KEYCODE_SHIFT, new int[]{-1, -1, -1, -1, -1, -1, -1, -1, -1, -1, -1, -1});
                                            }
                                        } catch (Exception e) {
                                        }
                                    }
                                    getCurrentInputConnection().commitText(bestWord, 1);
                                }
                            }
                            suggestionCommitted = true;
                            lastCommittedWord = bestWord;
                            ArrayList list = this.suggester.getSortedList();
                            Iterator it = new ArrayList(list).iterator();
                            while (it.hasNext()) {
                                it.next();
                                if (this.suggester != null) {
                                    try {
                                        if (AppSettings.isAutoCapsEnabled()) {
                                            int pairIndex = 0;
                                            while (pairIndex < WordPairs.pairKeys.size()) {
                                                String word = (String) WordPairs.pairKeys.get(pairIndex);
                                                if (list.contains(word)) {
                                                    int indexOf = list.indexOf(word);
                                                    if (!list.contains(WordPairs.pairValues.get(pairIndex))) {
                                                        list.add(indexOf + 1, (String) WordPairs.pairValues.get(pairIndex));
                                                    }
                                                }
                                                pairIndex++;
                                            }
                                        }
                                    } catch (Exception e) {
                                    }
                                    suggestionList.setAdapter(AppSettings.createSuggestionAdapter(SimpleGreenIME.this, list, candidateWidth, suggestionList.getWidth()));
                                }
                            }
                            AppSettings.suggestionsReady = false;
                        } else {
                            suggestionCommitted = false;
                        }
                    } catch (Exception e) {
                        AppSettings.suggestionsReady = false;
                        suggestionCommitted = false;
                    }
                    composingWord = "";
                }
            };
            if (AppSettings.useApply) {
                task.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, new Void[0]);
            } else {
                task.execute(new Void[0]);
            }
        }
    }

    public void showThemeGrid() {
        animatedPanel.removeAllViews();
        keyboardView.setVisibility(View.GONE);
        LinearLayout linearLayout = new LinearLayout(this);
        RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        layoutParams.setMargins(0, 6, 0, 0);
        linearLayout.setGravity(Gravity.CENTER);
        linearLayout.setBackgroundResource(2131232932);
        linearLayout.setLayoutParams(layoutParams);
        GridView gridView = new GridView(this);
        gridView.setNumColumns(3);
        gridView.setLayoutParams(new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        gridView.setVerticalSpacing(15);
        ArrayList arrayList = new ArrayList();
        if (AppSettings.keyboardMode == 0) {
            arrayList = new ArrayList();
            arrayList.add("1");
            arrayList.add("2");
            arrayList.add("3");
            arrayList.add("4");
            arrayList.add("5");
        } else {
            switch (AppSettings.keyboardMode) {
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
        animatedPanel.setLayoutParams(new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, keyboardView.getHeight() + menuExtraHeight));
        animatedPanel.setBackgroundDrawable(null);
        animatedPanel.setVisibility(View.VISIBLE);
        animatedPanel.addView(linearLayout);
    }

    @SuppressLint("ResourceType")
    @SuppressWarnings("deprecation")
    public void showToolbarMenu() {
        View menuView = getLayoutInflater().inflate(2131558540, null);
        menuView.findViewById(2131361964).setOnClickListener(new View.OnClickListener() {
            public void onClick(View view) {
                emojiBarOpen = false;
                Intent intent = new Intent(SimpleGreenIME.this, DiyCustomActivity.class);
                // Each screen opens as a fresh task, as a service has no activity to start it
                // from.
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_CLEAR_TASK);
                intent.putExtra("NotificationFlg", false);
                startActivity(intent);
                animatedPanel.removeAllViews();
            }
        });
        menuView.findViewById(2131361970).setOnClickListener(new View.OnClickListener() {
            public void onClick(View view) {
                emojiBarOpen = false;
                Intent intent = new Intent(SimpleGreenIME.this, HomeActivity.class);
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_CLEAR_TASK);
                startActivity(intent);
                animatedPanel.removeAllViews();
            }
        });
        menuView.findViewById(2131361967).setOnClickListener(new View.OnClickListener() {
            public void onClick(View view) {
                openExtraPanel();
                emojiBarOpen = false;
            }
        });
        menuView.findViewById(2131361966).setOnClickListener(new View.OnClickListener() {
            public void onClick(View view) {
                emojiBarOpen = false;
                Intent intent = new Intent(SimpleGreenIME.this, FontStyleActivity.class);
                fontStyleOpened = true;
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_CLEAR_TASK);
                startActivity(intent);
                animatedPanel.removeAllViews();
            }
        });
        menuView.findViewById(2131361969).setOnClickListener(new View.OnClickListener() {
            public void onClick(View view) {
                emojiBarOpen = false;
                Intent intent = new Intent(SimpleGreenIME.this, GeneralSettingActivity.class);
                settingsOpened = true;
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_CLEAR_TASK);
                startActivity(intent);
                animatedPanel.removeAllViews();
            }
        });
        menuView.findViewById(R.id.back).setOnClickListener(new View.OnClickListener() {
            @SuppressWarnings("deprecation")
            public void onClick(View view) {
                emojiBarOpen = false;
                suggestionBar.setVisibility(View.GONE);
                addWordPanel.setVisibility(View.VISIBLE);
                if (candidateBar.getVisibility() == View.VISIBLE) {
                    candidateBar.setVisibility(View.GONE);
                }
                keyboardContainer.removeView(emojiGrid);
                keyboardContainer.removeView(candidateView);
                keyboardContainer.removeView(suggestionList2);
                bottomBar.setVisibility(View.GONE);
                animatedPanel.setVisibility(View.GONE);
                emojiContainer.setVisibility(View.GONE);
                keyboardView.setVisibility(View.VISIBLE);
                currentKeyboard = new KeyboardLayout(SimpleGreenIME.this, 2132148470, keyboardHeight, 1);
                clearKeyIcons(true);
                keyboardView.setKeyboard(currentKeyboard);
                AppSettings.keyboardChanged = true;
                emojiBarOpen = false;
            }
        });
        menuView.findViewById(R.id.setting).setOnClickListener(new View.OnClickListener() {
            public void onClick(View view) {
                showThemeGrid();
            }
        });
        hideMicKey();
        if (emojiContainer.getVisibility() == View.VISIBLE) {
            emojiContainer.setVisibility(View.GONE);
        }
        emojiContainer.removeAllViews();
        if (candidateBar.getVisibility() == View.VISIBLE) {
            candidateBar.setVisibility(View.GONE);
        }
        keyboardContainer.removeView(emojiGrid);
        bottomBar.setVisibility(View.GONE);
        animatedPanel.setVisibility(View.VISIBLE);
        animatedPanel.removeAllViews();
        animatedPanel.setGravity(Gravity.LEFT);
        animatedPanel.setLayoutParams(new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, keyboardView.getHeight()));
        animatedPanel.setAnimation(AnimationUtils.loadAnimation(this, 2130771999));
        animatedPanel.addView(menuView);
        emojiBarOpen = true;
    }


    /**
     * The toolbar's language grid: the speech-language panel, listing the languages chosen in the
     * app instead, so that a tap goes to selectLanguage.
     */
    public void openExtraPanel() {
        candidatesVisible = false;
        emojiClickListener.onClick(enterButton);
        AppSettings.afterSpace = false;
        ArrayList<String> names = new ArrayList<>();
        for (String language : AppSettings.selectedLanguages) {
            names.add(language.substring(0, language.lastIndexOf(".")));
        }
        dataGrid.setAdapter(new LanguagePanelAdapter(this, names, keyboardView.getWidth()));
        this.languagePanelShown = true;
    }

    public void selectLanguage(int position) {
        AppSettings.languagePosition = position;
        this.prefEditor = this.prefs.edit();
        this.prefEditor.putInt("SelectChangeLangPosition", AppSettings.languagePosition);
        this.prefEditor.putString("selectChangeLangName", AppSettings.languageName);
        try {
            if (((String) AppSettings.languageCodes.get(AppSettings.languageName)).equals(null)) {
                Toast.makeText(this, "Sorry, This Language Is Not Suported", Toast.LENGTH_SHORT).show();
                AppSettings.languageCode = "en";
            } else {
                AppSettings.languageCode = (String) AppSettings.languageCodes.get(AppSettings.languageName);
            }
        } catch (Exception e) {
            Toast.makeText(this, "Sorry, This Language Is Not Suported", Toast.LENGTH_SHORT).show();
            AppSettings.languageCode = "en";
        }
        this.prefEditor.putString("ChangeLangName", AppSettings.languageCode);
        AppSettings.useApply = true;
        this.prefEditor.apply();
        candidateBar.setVisibility(View.GONE);
        keyboardView.setVisibility(View.VISIBLE);
        keyboardContainer.removeView(emojiGrid);
        bottomBar.setVisibility(View.GONE);
        keyboardView.setAnimation(AnimationUtils.loadAnimation(this, 2130771999));
        emojiContainer.removeAllViews();
        emojiContainer.setVisibility(View.GONE);
        this.languagePanelShown = false;
        try {
            keyboardView.invalidate();
        } catch (Exception e) {
        }
        // The grid lists the chosen languages in their order: the keyboard takes that one's
        // letters and dictionary.
        candidatesVisible = false;
        ((DictionaryListAdapter) AppSettings.dictionaryAdapter).choose(position);
    }

    public void commitEmoticon(int index) {
        getCurrentInputConnection().commitText(IconResources.emoticons[index], 1);
    }

    public void commitSymbol(int index) {
        getCurrentInputConnection().commitText(IconResources.symbols[index], 1);
    }

    public void commitPrimarySymbol(int index) {
        getCurrentInputConnection().commitText(SymbolTables.primarySymbols[index], 1);
    }

    public void commitSecondarySymbol(int index) {
        getCurrentInputConnection().commitText(SymbolTables.secondarySymbols[index], 1);

    }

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

    class DecrementRunnable implements Runnable {
        @Override
        public void run() {
            decrementVolume(peakLevel, micLevel);
        }
    }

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
            silenceCountdown = SpeechCodes.silenceLimit;
            micPanel.setVisibility(View.VISIBLE);
            idlePanel.setVisibility(View.GONE);
            listening = true;
            if (AppSettings.languageCode.equals("en")) {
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

            listening = true;
            int direction = 0;
            if (rmsdB > 0) {
                direction = 1;
            } else if (rmsdB == 0) {
                direction = 0;
            } else {
                direction = -1;
            }
            if (direction < 0) {
                silenceCountdown--;
                if (silenceCountdown <= 0) {
                    onError(SpeechRecognizer.ERROR_CLIENT);
                }
            }

            // Negative levels are shown as a small constant level
            if (direction < 0) {
                rmsdB = 3.0f;
            }

            if (rmsdB > 0) {
                int currentLevel = micLevel;
                int nextLevel = (int) ((rmsdB * 10000) / 10);
                if (currentLevel != nextLevel && nextLevel <= 10000) {
                    micLevel = (nextLevel > 10000 ? 10000 : nextLevel);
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
            micPanel.setVisibility(View.GONE);
            idlePanel.setVisibility(View.VISIBLE);
            if (listening) {
                loadingBar.setVisibility(View.VISIBLE);
            }
        }

        @Override
        public void onError(int error) {
            // While listening, an error ends the session and frees the recognizer, as does any error
            // before the session becomes live other than no match or no speech, which start
            // listening again with the same intent.
            if (listening || (error != SpeechRecognizer.ERROR_NO_MATCH && error != SpeechRecognizer.ERROR_SPEECH_TIMEOUT)) {

                micButton.setVisibility(View.VISIBLE);
                loadingBar.setVisibility(View.GONE);
                if (error == SpeechRecognizer.ERROR_AUDIO && Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                    createPermissionDialog().show();
                } else {
                    showMessage(getErrorMessage(error), Toast.LENGTH_LONG);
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
                // match is committed right away, the cursor after it, and also shown in a toast.
                if (matches.size() == 1) {
                    suggestionHelper.showSuggestion((String) matches.get(0));
                } else {
                    getCurrentInputConnection().commitText(((String) matches.get(0)) + "", 1);
                    Toast matchToast = Toast.makeText(SimpleGreenIME.this, ((String) matches.get(0)) + "", Toast.LENGTH_LONG);
                    matchToast.setGravity(Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0, 0);
                    matchToast.show();

                }
            }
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

        public Void suggestWords(Void... incoming) {
            if (bestSuggestion.equals("")) {
                return null;
            }
            if (AppSettings.hasFancyFont() && isMessageField && AppSettings.fancyFontOn) {
                // Map the styled characters back to plain letters
                char[] word = bestSuggestion.toCharArray();
                bestSuggestion = "";
                for (int i = 0; i < word.length; i++) {
                    String letter = "" + word[i];
                    for (Map.Entry pair : FancyFontData.charMap.entrySet()) {
                        if (letter.equals(pair.getValue())) {
                            bestSuggestion += (char) ((Integer) pair.getKey()).intValue();
                            break;
                        }
                    }
                }
                try {
                    if (AppSettings.suggestionsEnabled && ((AppSettings.keyboardMode == 0 || AppSettings.keyboardMode == 1 || AppSettings.keyboardMode == 2) && ((!AppSettings.fancyFontOn || isAlphabetMode()) && AppSettings.suggestionsEnabled))) {
                        spellSession.getSuggestions(new TextInfo(bestSuggestion.trim().toLowerCase()), 5);
                    }
                } catch (Exception e2) {
                    wordCommitted = true;
                }
            } else {
                try {
                    if (AppSettings.suggestionsEnabled && ((AppSettings.keyboardMode == 0 || AppSettings.keyboardMode == 1 || AppSettings.keyboardMode == 2) && ((!AppSettings.fancyFontOn || isAlphabetMode()) && AppSettings.suggestionsEnabled))) {
                        spellSession.getSuggestions(new TextInfo(bestSuggestion.trim()), 5);
                    }
                } catch (Exception e3) {
                    wordCommitted = true;
                }
            }
            if (!isAlphabetMode() && AppSettings.fancyFontOn && AppSettings.suggestionsEnabled) {
                bestSuggestion = "";
            }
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

                            Set<String> hashSet = new HashSet<String>();
                            hashSet.addAll(suggestions);
                            suggestions.clear();
                            suggestions.addAll(hashSet);
                            Collections.sort(suggestions, new LengthComparator());
                            if (AppSettings.isAutoCorrectOn()) {

                                for (int pairIndex = 0; pairIndex < WordPairs.pairKeys.size(); pairIndex++) {
                                    String key = (String) WordPairs.pairKeys.get(pairIndex);
                                    if (suggestions.contains(key)) {
                                        int insertIndex = suggestions.indexOf(key);
                                        if (!suggestions.contains(WordPairs.pairValues.get(pairIndex))) {
                                            suggestions.add(insertIndex + 1, (String) WordPairs.pairValues.get(pairIndex));
                                        }
                                    }
                                }
                            }

                            if ((AppSettings.keyboardMode == 0 || AppSettings.keyboardMode == 1 || AppSettings.keyboardMode == 2) && AppSettings.suggestionsEnabled && items.size() >= 2) {
                                autoCorrectApplied = true;
                                suggestions.remove(bestSuggestion);
                                for (int i = 0; i < items.size(); i++) {
                                    if (((String) items.get(i)).length() > 0) {
                                        suggestions.add(currentIndex, (String) items.get(i));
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
                                if ((AppSettings.keyboardMode == 0 || AppSettings.keyboardMode == 1 || AppSettings.keyboardMode == 2) && AppSettings.suggestionsEnabled && items.size() >= 2) {
                                    autoCorrectApplied = true;
                                    for (int i = 0; i < items.size(); i++) {
                                        if (((String) items.get(i)).length() > 0) {
                                            suggestions.add(currentIndex, (String) items.get(i));
                                            currentIndex++;
                                        }

                                    }
                                }
                            } catch (Exception e3) {
                            }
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
                    if (AppSettings.keyboardMode == 0 || AppSettings.keyboardMode == 1 || (AppSettings.keyboardMode == 2 && AppSettings.suggestionsEnabled)) {
                        if (items.size() >= 2) {
                            autoCorrectApplied = true;
                            for (int i = 0; i < items.size(); i++) {
                                if (((String) items.get(i)).length() > 0) {
                                    suggestions.add((String) items.get(i));
                                }
                            }

                            suggestions.remove(bestSuggestion.toLowerCase());
                            suggestions.add(0, "\"" + bestSuggestion.toLowerCase() + "\"");
                        } else {
                            suggestions.add(bestSuggestion.toLowerCase());
                            suggestions.add("Touch to add");
                        }
                    } else {
                        suggestions.add(bestSuggestion.toLowerCase());
                        suggestions.add("Touch to add");
                    }
                    suggestionList.setAdapter(AppSettings.createSuggestionAdapter(SimpleGreenIME.this, suggestions, candidateWidth, suggestionList.getWidth()));
                }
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

        public Void predictNextWords(Void... incoming) {
            String[] words;
            try {
                if (bestSuggestion.equals("")) {
                    return null;
                }

                bestSuggestion = bestSuggestion.trim();
                bestSuggestion += " ";
                bestSuggestion += " | ";
                bestSuggestion = bestSuggestion.replaceAll("<s>", "-s-");
                words = bestSuggestion.split(" ");
                String word = words[(words.length - 2)];
                if (words.length < 3) {
                    return null;
                }
                String typedWord = words[(words.length - 3)];

                suggestions = new ArrayList();
                HashSet<String> set = ngramModel.getFollowers(typedWord);
                if (set == null) {
                    return null;
                }

                ArrayList<String> results = new ArrayList<>();
                ArrayList<Integer> weights = new ArrayList<>();
                results.addAll(set);
                languageMap = new HashMap();
                for (String result : results) {
                    weights.add(ngramModel.getCount(typedWord, result));
                    if (!result.equals("-s-")) {
                        languageMap.put(result, ngramModel.getCount(typedWord, result));
                    }
                }

                String prediction = PredictionMath.predict(word, results, weights);
                suggestions = PredictionMath.rankPredictions(languageMap);
                if (!(PredictionMath.score(word, prediction) > 1.0)) {
                    PredictionMath.score(word, prediction);
                }

            } catch (Exception e) {
            }
            return null;
        }

        public void showPredictions(Void result) {
            try {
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

                        if (keyboardView.isHandwritingLayout()) {
                            for (int pairIndex = 0; pairIndex < WordPairs.pairKeys.size(); pairIndex++) {

                                String key = (String) WordPairs.pairKeys.get(pairIndex);
                                if (suggestions.contains(key) || suggestions.contains(key.toLowerCase())) {
                                    int insertIndex = suggestions.indexOf(key) + 1;

                                    if (!suggestions.contains(WordPairs.pairValues.get(pairIndex))) {
                                        suggestions.add(insertIndex, (String) WordPairs.pairValues.get(pairIndex));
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
        public int compare(Object first, Object second) {
            return compareWords((String) first, (String) second);
        }
    }
}
