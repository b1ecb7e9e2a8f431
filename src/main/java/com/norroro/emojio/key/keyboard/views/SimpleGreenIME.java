package com.norroro.emojio.key.keyboard.views;

import app.layouts.EmojiGridAdapter;
import app.layouts.SuggestionAdapter;

import core.AppSettings;
import core.ImeCallbacks;
import core.KeyboardSettings;
import core.WordPairs;
import keyboard.KeyboardLayout;
import suggest.SuggestionHelper;
import prediction.NgramModel;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.ClipDrawable;
import android.graphics.drawable.Drawable;
import android.inputmethodservice.InputMethodService;
import android.inputmethodservice.KeyboardView;
import android.media.AudioManager;
import android.os.AsyncTask;
import android.os.CountDownTimer;
import android.os.Vibrator;
import android.speech.RecognitionListener;
import android.speech.SpeechRecognizer;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.inputmethod.ExtractedTextRequest;
import android.view.textservice.SpellCheckerSession;
import android.widget.AdapterView;
import android.widget.FrameLayout;
import android.widget.GridView;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;
import com.norroro.emojio.key.keyboard.common.FancyFontData;
import com.norroro.emojio.key.keyboard.common.HorizontalListView;
import com.norroro.emojio.key.keyboard.common.InputHelper;
import com.norroro.emojio.key.keyboard.common.LanguageList;
import com.norroro.emojio.key.keyboard.common.SpeechCodes;
import java.net.HttpURLConnection;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Map;

public class SimpleGreenIME extends InputMethodService implements
		KeyboardView.OnKeyboardActionListener, ImeCallbacks,
		SpellCheckerSession.SpellCheckerSessionListener {
	public Runnable repeatRunnable = new RepeatRunnable();
	private final int[] keyIconIds = {};
	private final int[] emptyIndices = {};
	boolean emojiPanelOpen = false;
	GridView extraGrid = null;
	public boolean voiceReady = false;
	boolean suggestionCommitted = false;
	private final int[] altIconIds = {};
	private final StringBuilder composeBuffer = new StringBuilder();
	private final long startTime;
	ArrayList suggestions;
	boolean panelOpen;
	String lastCommittedWord;
	private final int[] keyCodes;
	int voicePanelHeight;
	String currentWord;
	boolean correctionPending;
	static TextView timerText;
	public static boolean capitalizeNext;
	public static boolean isSearching;
	static FrameLayout suggestionFrame;
	static LinearLayout addWordBar;
	public static InputMethodService instance;
	public static boolean isNumericMode;
	public static boolean isSymbolMode;
	public static boolean isEmojiShown;
	public static boolean altLayoutEnabled;
	public static boolean isSoundOn;
	public static boolean isVibrateOn;
	public static MyKeyboardView keyboardView;
	static RelativeLayout suggestionStrip;
	static TextView hintText;
	public static boolean clearPending;
	public static int[] keyColors = {Color.parseColor(""), Color.parseColor(""), Color.parseColor(""),
			Color.parseColor(""), Color.parseColor(""), Color.parseColor(""),
			Color.parseColor(""), Color.parseColor(""), Color.parseColor(""),
			Color.parseColor(""), Color.parseColor(""), Color.parseColor(""),
			Color.parseColor(""), Color.parseColor(""), -1, -1, -1, -1, -1, -1, -1};
	static final int[] specialKeyCodes = {};
	static final char[] primaryChars = {};
	static final char[] secondaryChars = {};
	public static boolean autoSpace = false;
	private static int composeMode = 0;
	private static final int[] defaultModes = {0, 0, 0};
	private static final int[] jamoCodes = {0, 0, 0, 0, 0, 0};
	static boolean refreshPanel = true;
	static String lastExtractedText = "";
	public static boolean predictionEnabled = true;
	public static int micLevel = 0;
	Drawable keyBackground;
	Drawable keyPressedBackground;
	private KeyboardSettings keyboardSettings;
	BitmapDrawable shiftBitmap;
	Drawable spaceBackground;
	public int speechRequestCode;
	BitmapDrawable shiftLockBitmap;
	int keyWidth;
	BitmapDrawable deleteBitmap;
	Drawable enterBackground;
	int keyHeight;
	BitmapDrawable enterBitmap;
	BitmapDrawable spaceBitmap;
	FancyFontData fancyFontData;
	BitmapDrawable emojiBitmap;
	Drawable deleteBackground;
	GridView emojiGrid;
	BitmapDrawable settingsBitmap;
	BitmapDrawable micBitmap;
	View inputView;
	RelativeLayout headerLayout;
	BitmapDrawable globeBitmap;
	public Vibrator vibrator;
	ImageView logoView;
	BitmapDrawable searchBitmap;
	View dividerView;
	NgramModel ngramModel;
	BitmapDrawable closeBitmap;
	Drawable shiftBackground;
	ImageView backIcon;
	RelativeLayout noResultPanel;
	BitmapDrawable undoBitmap;
	RelativeLayout candidateView;
	ImageView deleteIcon;
	BitmapDrawable symbolBitmap;
	public RelativeLayout toolbarLayout;
	LinearLayout toolbarExtras;
	public RelativeLayout themePanel;
	HorizontalListView suggestionList;
	ImageView iconView;
	HttpURLConnection connection;
	Drawable candidateBackground;
	ImageButton leftButton;
	SharedPreferences prefs;
	ImageButton enterButton;
	ImageView shiftIcon;
	ImageButton closeButton;
	boolean inputActive;
	public ProgressBar progressBar;
	ImageView emojiImage;
	boolean backgroundReset;
	public RelativeLayout contentContainer;
	ImageView micImage;
	boolean themePanelActive;
	public Intent recognizerIntent;
	ImageView settingsIcon;
	ImageView themeIcon;
	TextView languageLabel;
	boolean suggestionPending;
	private RelativeLayout headerPanel;
	public KeyboardLayout currentKeyboard;
	LinearLayout extraBar;
	Drawable popupBackground;
	Drawable panelBackground;
	int buttonSize;
	Drawable toolbarBackground;
	ListView panelList;
	Drawable keyHighlight;
	LinearLayout bottomBar;
	ListView fancyTextList;
	private AudioManager audioManager;
	Drawable separatorDrawable;
	Drawable iconDrawable;
	private InputHelper inputHelper;
	String buffer;
	private boolean fullscreenFlag;
	ImageButton micButton;
	Drawable selectDrawable;
	ImageButton altButton;
	Drawable bubbleDrawable;
	public Map languageMap;
	LanguageList languageList;
	private ClipDrawable progressDrawable;
	ListView wordList;
	LinearLayout voicePanel;
	Drawable toggleDrawable;
	private Map pendingSelections;
	ImageButton voiceRetryButton;
	RelativeLayout emojiContainer;
	SuggestionHelper suggestionHelper;
	CountDownTimer voiceTimer;
	public RecognitionListener recognitionListener;
	String previousText;
	Drawable numberDrawable;
	public SpellCheckerSession spellSession;
	SuggestionAdapter suggestionAdapter;
	public SpeechRecognizer speechRecognizer;
	RelativeLayout placeholderLayout;
	SharedPreferences.Editor prefEditor;
	private Toast toast;
	// Toggles between the emoji panel and the keyboard
	View.OnClickListener emojiClickListener = new View.OnClickListener() {
		@Override
		public void onClick(View view) {
			emojiContainer.removeView(emojiGrid);
			emojiContainer.removeAllViews();
			suggestionFrame.setVisibility(View.GONE);
			if (!emojiPanelOpen) {
				emojiPanelOpen = true;
				themePanelActive = false;
				panelOpen = true;
				AppSettings.panelOpened = true;
				preparePanel();
				keyboardView.setVisibility(View.GONE);
				if (extraBar.getVisibility() == View.VISIBLE) {
					extraBar.setVisibility(View.GONE);
				}
				contentContainer.removeView(extraGrid);
				contentContainer.removeView(dividerView);
				contentContainer.removeView(panelList);
				toolbarExtras.setVisibility(View.GONE);
				themePanel.setVisibility(View.GONE);
				emojiContainer.setVisibility(View.VISIBLE);
				try {
					ViewGroup container = emojiContainer;
					if (container != null) {
						container.removeView(emojiGrid);
						emojiContainer.removeAllViews();
					}
				} catch (Exception ignored) {
					// the panel is rebuilt below
				}
				emojiContainer.setLayoutParams(new RelativeLayout.LayoutParams(-1,
						keyboardView.getHeight() + panelExtraHeight));
				if (emojiGrid != null) {
					emojiContainer.setAnimation(AnimationUtils.loadAnimation(SimpleGreenIME.this, android.R.anim.fade_in));
					ViewGroup container = emojiContainer;
					if (container != null) {
						container.removeView(emojiGrid);
						emojiContainer.removeAllViews();
					}
					try {
						emojiContainer.addView(emojiGrid);
					} catch (Exception ignored) {
						// grid may still be attached elsewhere
					}
				}
			} else {
				emojiPanelOpen = false;
				panelOpen = false;
				themePanelActive = false;
				if (extraBar.getVisibility() == View.VISIBLE) {
					extraBar.setVisibility(View.GONE);
				}
				contentContainer.removeView(extraGrid);
				contentContainer.removeView(dividerView);
				contentContainer.removeView(panelList);
				toolbarExtras.setVisibility(View.GONE);
				themePanel.setVisibility(View.GONE);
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
				if (AppSettings.keyboardChanged) {
					AppSettings.keyboardChanged = false;
					reloadKeyboard();
					keyboardView.setKeyboard(currentKeyboard);
				}
			}
		}
	};
	View.OnClickListener voiceCloseListener = new View.OnClickListener() {
		@Override
		public void onClick(View view) {
			voicePanel.setVisibility(View.GONE);
			toolbarLayout.setVisibility(View.VISIBLE);
		}
	};
	ArrayList recentWords = new ArrayList<>();
	String lastWord = "";
	// Opens the theme panel, or closes it and brings the keyboard back
	View.OnClickListener themeClickListener = new View.OnClickListener() {
		@Override
		public void onClick(View view) {
			emojiPanelOpen = false;
			clearPending = false;
			AppSettings.panelOpened = true;
			suggestionFrame.setVisibility(View.GONE);
			if (emojiContainer.getVisibility() == View.VISIBLE) {
				emojiContainer.setVisibility(View.GONE);
			}
			emojiContainer.removeAllViews();
			if (!panelOpen) {
				themePanelActive = true;
				refreshPanel = true;
				openThemePanel();
				panelOpen = true;
			} else {
				if (AppSettings.keyboardChanged) {
					reloadKeyboard();
					keyboardView.setKeyboard(currentKeyboard);
					keyboardView.setAnimation(AnimationUtils.loadAnimation(SimpleGreenIME.this, 2130771999));
				}
				panelOpen = false;
				Animation animation = AnimationUtils.loadAnimation(SimpleGreenIME.this, 2130772001);
				animation.setAnimationListener(new Animation.AnimationListener() {
					@Override
					public void onAnimationEnd(Animation animation) {
						themePanel.setVisibility(View.GONE);
						themePanel.removeAllViews();
						extraBar.setVisibility(View.GONE);
					}

					@Override
					public void onAnimationRepeat(Animation animation) {}

					@Override
					public void onAnimationStart(Animation animation) {}
				});
				themePanel.startAnimation(animation);
				updateToolbar(false);
				if (!themePanelActive) {
					keyboardView.setAnimation(AnimationUtils.loadAnimation(SimpleGreenIME.this, 2130771999));
				}
				keyboardView.setVisibility(View.VISIBLE);
				contentContainer.removeView(extraGrid);
				toolbarExtras.setVisibility(View.GONE);
			}
			AppSettings.keyboardChanged = false;
		}
	};
	// Shows the voice panel with a countdown and starts speech recognition
	View.OnClickListener voiceClickListener = new View.OnClickListener() {
		@Override
		public void onClick(View view) {
			voicePanel.setLayoutParams(new RelativeLayout.LayoutParams(-1, voicePanelHeight));
			hintText.setText("Tap to Speak!!");
			voiceRetryButton.setVisibility(View.GONE);
			voicePanel.setVisibility(View.VISIBLE);
			toolbarLayout.setVisibility(View.GONE);
			CountDownTimer timer = voiceTimer;
			if (timer != null) {
				timer.cancel();
			}
			voiceTimer = new CountDownTimer(14000L, 1000L) {
				@Override
				public void onFinish() {
					timerText.setText("done!");
					voicePanel.setVisibility(View.GONE);
					toolbarLayout.setVisibility(View.VISIBLE);
				}

				@Override
				public void onTick(long millisUntilFinished) {
					timerText.setText("00:" + millisUntilFinished / 1000L);
				}
			}.start();
			if (!voiceReady) {
				try {
					buildVoiceDialog().show();
				} catch (Exception e) {
					e.printStackTrace();
					Toast.makeText(SimpleGreenIME.this, "Install Google Voice For Voice Translate", Toast.LENGTH_SHORT).show();
				}
			} else if (!isNetworkAvailable()) {
				showMessage("Opps! No Internet Access, Please Try Again", 1);
			} else if (Arrays.asList(languageList.getSpeechUnsupported())
					.contains(languageList.getLanguageCodes()[suggestionHelper.getLanguageIndex()])) {
				showMessage("Opps! " + suggestionHelper.getLanguageName()
						+ " language was not supported Speech to Text", 1);
			} else {
				try {
					if (vibrator.hasVibrator()) {
						vibrator.vibrate(40L);
					}
					speechRequestCode = SpeechCodes.requestCode;
					Intent intent = new Intent("android.speech.action.RECOGNIZE_SPEECH");
					intent.putExtra("android.speech.extra.LANGUAGE_MODEL", "web_search");
					intent.putExtra("calling_package", getPackageName());
					intent.putExtra("android.speech.extra.MAX_RESULTS", 5);
					intent.putExtra("android.speech.extras.SPEECH_INPUT_MINIMUM_LENGTH_MILLIS", 3000);
					intent.putExtra("android.speech.extra.LANGUAGE", AppSettings.voiceLanguage);
					recognizerIntent = intent;
					speechRecognizer.setRecognitionListener(recognitionListener);
					speechRecognizer.startListening(intent);
				} catch (Exception e) {
					showMessage(e.getMessage(), 1);
				}
			}
		}
	};
	// Commits a chosen suggestion, or adds the typed word to the user dictionary
	AdapterView.OnItemClickListener suggestionClickListener = new AdapterView.OnItemClickListener() {
		@Override
		public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
			suggestionPending = false;
			predictionEnabled = AppSettings.wordPrediction;
			correctionPending = false;
			String itemAtPosition = (String) parent.getItemAtPosition(position);
			if (!currentWord.equals("")) {
				lastCommittedWord = currentWord;
				if (!itemAtPosition.equals("Touch to add")
						&& (!itemAtPosition.startsWith("\"") || !itemAtPosition.endsWith("\""))) {
					if (suggestions.contains("Touch to add")) {
						if (!AppSettings.userWords.contains(currentWord.toLowerCase())) {
							AppSettings.userWords.add(currentWord.toLowerCase());
						}
						Toast.makeText(SimpleGreenIME.this, "Word Added Successfully", Toast.LENGTH_LONG).show();
						currentWord = "";
						addWordBar.setVisibility(View.GONE);
						suggestionStrip.setVisibility(View.VISIBLE);
					} else {
						if (!suggestionCommitted) {
							CharSequence textBeforeCursor = getCurrentInputConnection()
									.getTextBeforeCursor(Integer.MAX_VALUE, 0);
							previousText = "" + textBeforeCursor;
							String trimmed = ("" + textBeforeCursor).trim();
							String replacement;
							if (trimmed.contains(" ")) {
								getCurrentInputConnection()
										.deleteSurroundingText(trimmed.substring(trimmed.lastIndexOf(" ")).length(), 1);
								replacement = " " + itemAtPosition;
							} else {
								getCurrentInputConnection().deleteSurroundingText(trimmed.length(), 1);
								replacement = itemAtPosition.substring(0, 1).toUpperCase() + itemAtPosition.substring(1) + " ";
							}
							getCurrentInputConnection().commitText(replacement, 1);
							suggestionCommitted = true;
						} else {
							CharSequence textBeforeCursor = getCurrentInputConnection()
									.getTextBeforeCursor(Integer.MAX_VALUE, 0);
							previousText = "" + textBeforeCursor;
							String replacement = ("" + textBeforeCursor).trim().contains(" ") ? " " + itemAtPosition
									: itemAtPosition;
							getCurrentInputConnection().commitText(replacement, 1);
						}
						currentWord = "";
						if (WordPairs.mappedWords.contains(itemAtPosition.trim())) {
							currentWord = ((String) WordPairs.sourceWords.get(WordPairs.mappedWords.lastIndexOf(itemAtPosition.trim())))
									.trim();
						} else {
							currentWord = itemAtPosition.trim();
						}
						if (suggestionAdapter != null && suggestionFrame.getVisibility() == View.VISIBLE
								&& lastExtractedText.length() > 0) {
							fancyTextList.setVisibility(View.VISIBLE);
							placeholderLayout.setVisibility(View.GONE);
							if (!lastExtractedText.contains(instance.getCurrentInputConnection()
									.getExtractedText(new ExtractedTextRequest(), 0).text)) {
								lastExtractedText = (String) instance.getCurrentInputConnection()
										.getExtractedText(new ExtractedTextRequest(), 0).text;
							}
							suggestionAdapter.getFilter().filter(getFilterText());
						}
						if (AppSettings.useThreadPool) {
							new FetchTask().executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, new Void[0]);
						} else {
							new FetchTask().execute(new Void[0]);
						}
					}
				} else {
					if (!AppSettings.userWords.contains(currentWord.toLowerCase())) {
						try {
							suggestions.add(currentWord.toLowerCase());
						} catch (Exception ignored) {
							// suggestion list may not be ready
						}
					}
					AppSettings.userWords.add(currentWord.toLowerCase());
					Toast.makeText(SimpleGreenIME.this, "Word Added Successfully", Toast.LENGTH_LONG).show();
					currentWord = "";
					addWordBar.setVisibility(View.GONE);
					suggestionStrip.setVisibility(View.VISIBLE);
				}
			}
		}
	};
	boolean capsLocked = false;
	EmojiGridAdapter emojiGridAdapter = null;
	int panelExtraHeight = 6;
}
