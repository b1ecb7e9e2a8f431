package com.norroro.emojio.key.keyboard.views;

import app.layouts.EmojiGridAdapter;

import core.AppSettings;
import core.ImeCallbacks;
import keyboards.KeyboardLayout;
import suggestions.SuggestionHelper;
import android.content.ComponentName;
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
import android.net.Uri;
import android.os.Vibrator;
import android.speech.RecognitionListener;
import android.speech.SpeechRecognizer;
import android.view.View;
import android.view.textservice.SpellCheckerSession;
import android.view.textservice.TextInfo;
import android.view.textservice.TextServicesManager;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.bumptech.glide.Glide;
import com.bumptech.glide.RequestBuilder;
import com.norroro.emojio.key.R;
import com.norroro.emojio.key.activity.GeneralSettingActivity;
import com.norroro.emojio.key.activity.HomeActivity;
import com.norroro.emojio.key.keyboard.common.FancyFontData;
import com.norroro.emojio.key.keyboard.common.InputHelper;
import com.norroro.emojio.key.keyboard.common.LanguageList;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Locale;
import java.util.Map;

/*
 * Keyboard input method service. onCreateInputView builds the input view: it picks theme
 * drawables and text colours from the saved theme index, wires the toolbar buttons, sets the
 * background image and adjusts the keyboard keys.
 */
public class SimpleGreenIME extends InputMethodService
		implements KeyboardView.OnKeyboardActionListener, ImeCallbacks,
		SpellCheckerSession.SpellCheckerSessionListener {

	static TextView timerText;
	public static boolean isInitialized;
	public static boolean isStarted;
	public static boolean isNumericMode;
	public static boolean isEmojiShown;
	public static boolean altLayoutEnabled;
	public static boolean isSoundOn;
	public static MyKeyboardView keyboardView;
	static TextView hintText;
	public static boolean clearPending;
	private static final int[] keyStates = {0, 0, 0};
	static boolean autoSpace = true;
	static String currentWord = "";
	Drawable keyBackground;
	Drawable micDrawable;
	BitmapDrawable normalIcon;
	Drawable separatorDrawable;
	BitmapDrawable deleteBitmap;
	BitmapDrawable disabledIcon;
	Drawable spaceDrawable;
	BitmapDrawable enterBitmap;
	BitmapDrawable symbolBitmap;
	FancyFontData keyboardAdapter;
	BitmapDrawable emojiBitmap;
	Drawable iconDrawable;
	BitmapDrawable globeBitmap;
	BitmapDrawable micBitmap;
	View inputView;
	RelativeLayout headerPanel;
	BitmapDrawable numberBitmap;
	public Vibrator vibrator;
	ImageView logoView;
	BitmapDrawable settingsBitmap;
	BitmapDrawable undoBitmap;
	Drawable keyHighlight;
	ImageView iconView;
	RelativeLayout voicePanel;
	BitmapDrawable closeBitmap;
	RelativeLayout headerLayout;
	ImageView expandImage;
	BitmapDrawable searchBitmap;
	public RelativeLayout idlePanel;
	LinearLayout bottomBar;
	ImageView shiftIcon;
	Drawable highlightDrawable;
	ImageButton voiceButton;
	SharedPreferences prefs;
	ImageButton leftButton;
	ImageView sendImage;
	ImageButton enterButton;
	public ProgressBar loadingBar;
	ImageView logoView2;
	public RelativeLayout keyboardContainer;
	ImageView deleteIcon;
	boolean inputActive;
	ImageView backIcon;
	ImageView emojiImage;
	TextView languageLabel;
	private RelativeLayout headerPanel2;
	public KeyboardLayout currentKeyboard;
	LinearLayout candidateBar;
	Drawable keyIcon;
	Drawable candidateDrawable;
	int cursorPos;
	Drawable numberDrawable;
	Drawable toggleDrawable;
	LinearLayout extraBar;
	private AudioManager audioManager;
	Drawable selectDrawable;
	Drawable keyIcon2;
	private InputHelper inputProcessor;
	String lastText;
	private boolean fullscreenFlag;
	ImageButton closeButton;
	Drawable backgroundDrawable;
	Drawable bubbleDrawable;
	public Map languageMap;
	LanguageList languageSupport;
	private ClipDrawable progressDrawable;
	ListView candidateList;
	LinearLayout bottomBar2;
	Drawable keyIcon3;
	private Map pendingSelections;
	ImageButton micButton;
	SuggestionHelper dictionary2;
	public RecognitionListener recognitionListener;
	Drawable buttonDrawable;
	public SpellCheckerSession spellSession;
	public SpeechRecognizer speechRecognizer;
	SharedPreferences.Editor prefEditor;
	/**
	 * Closes the voice panel and shows the idle panel again.
	 */
	View.OnClickListener backClicked = new View.OnClickListener() {
		public void onClick(View paramAnonymousView) {
			bottomBar2.setVisibility(View.GONE);
			idlePanel.setVisibility(View.VISIBLE);
		}
	};
	boolean capsLocked = false;
	EmojiGridAdapter composer = null;
	int bottomPadding = 6;
	public Runnable decrementTask = new FCallRunnable();
	public Runnable gCallTask = new GCallRunnable();
	public boolean wordCommitted = false;
	ArrayList items = new ArrayList<>();
	/**
	 * Raw resource ids. They only match the resources they were compiled against.
	 */
	int[] iconIdsB = {2132148266, 2132148255, 2132148256};
	boolean afterSpaceFlag = false;
	boolean afterSpaceFlag2 = false;
	private final int[] keyIconIds = {R.drawable.ic_action_la, R.drawable.ic_action_person,
			R.drawable.ic_action_person, R.drawable.ic_action_sym,
			R.drawable.ic_action_expand, R.drawable.ic_action_sym,
			R.drawable.ic_action_person, R.drawable.ic_action_sym,
			R.drawable.ic_action_camera, R.drawable.ic_action_camera,
			R.drawable.ic_action_la, R.drawable.ic_action_sym,
			R.drawable.ic_action_sym, R.drawable.ic_action_expand};
	private final int[] keyBackgroundIds = {R.drawable.hardwarebtn, R.drawable.hardwarebtn,
			R.drawable.hardwarebtn, R.drawable.hardwarebtn, R.drawable.hardwarebtn,
			R.drawable.hardwarebtn, R.drawable.hardwarebtn, R.drawable.hardwarebtn,
			R.drawable.hardwarebtn, R.drawable.hardwarebtn, R.drawable.hardwarebtn,
			R.drawable.hardwarebtn, R.drawable.hardwarebtn, R.drawable.hardwarebtn};
	private final int[] emptyIndices = {2131232476, 2131232476, 2131232476, 2131232476, 2131232476,
			2131232528, 2131232445, 2131232445, 2131232476, 2131232476, 2131232476, 2131232528,
			2131232476, 2131232528, 2131232476, 2131232476, 2131232476, 2131232476, 2131232476,
			2131232476};
	private final int[] keyDrawableIdsB = {2131232477, 2131232516, 2131232516, 2131232522,
			2131232510, 2131232522, 2131232516, 2131232522, 2131232529, 2131232529, 2131232477,
			2131232522, 2131232522, 2131232510};
	boolean keyboardLocked = false;
	private final int[] keyDrawableIdsC = {R.drawable.layerlightvoice, R.drawable.layerlightvoice,
			R.drawable.layerlightvoice, R.drawable.layerlightvoice, R.drawable.layerlightvoice,
			R.drawable.layerlightvoice, R.drawable.layerlightvoice, R.drawable.layerlightvoice,
			R.drawable.layerlightvoice, R.drawable.layerlightvoice, R.drawable.layerlightvoice,
			R.drawable.layerlightvoice, R.drawable.layerlightvoice, R.drawable.layerlightvoice,
			R.drawable.layerlightvoice, R.drawable.layerlightvoice, R.drawable.layerlightvoice,
			R.drawable.layerlightvoice, R.drawable.layerlightvoice, R.drawable.layerlightvoice};
	private final int[] keyDrawableIdsD = {R.drawable.more_service_edge, R.drawable.more_service,
			R.drawable.more_service_zero, R.drawable.layerlightlaunch,
			R.drawable.more_service_edge, R.drawable.more_service_edge,
			R.drawable.cantone, R.drawable.more_service_0, R.drawable.only_call,
			R.drawable.more_service_edge, R.drawable.fongimage,
			R.drawable.fongimage, R.drawable.more_service_edge,
			R.drawable.more_service_edge};
	public boolean recognitionAvailable = false;
	public boolean longPressHandledFlag = false;
	boolean afterSpace = false;
	String composedText = "";
	int[] langIconIds = {2132148479, 2132148472, 2132148473};
	private final StringBuilder composeBuffer = new StringBuilder();
	private final int[] keyDrawableIdsG;
	private final int[] keyDrawableIdsH;

	@Override
	public View onCreateInputView() {
		cursorPos = 0;
		afterSpace = false;
		isNumericMode = true;
		// Loads the dictionary only when it is empty, so later recreations of the view reuse the
		// words already loaded.
		if (AppSettings.dictionaryWords.size() < 1) {
			loadDictionary();
		}
		// If the session can't be created, wordCommitted is set to true, but it is set back to
		// false a few lines below. The only lasting effect is that spellSession stays unset.
		if (AppSettings.autoSpellEnabled) {
			try {
				// Passing null as the locale-related argument together with Locale.ENGLISH, and
				// true for referToSpellCheckerLanguageSettings, lets the system spell checker
				// language settings take priority.
				spellSession = ((TextServicesManager) this.getSystemService(TEXT_SERVICES_MANAGER_SERVICE)).newSpellCheckerSession(null, Locale.ENGLISH, this, true);
			} catch (Exception e) {
				wordCommitted = true;
			}
		}

		keyboardAdapter = new FancyFontData();
		wordCommitted = false;
		afterSpace = false;
		// Settings must be loaded before the font is loaded, because the font reads
		// AppSettings.selectedFont.
		AppSettings.loadSettings(this);
		keyboardAdapter.load(AppSettings.selectedFont);
		inputView = getLayoutInflater().inflate(R.layout.jav_aow_html, null);
		headerLayout = inputView.findViewById(R.id.menu_content);
		// Runs once headerLayout is found, since the metrics update comes right after that lookup.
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
		// Probes the spell checker with a misspelled word for language indexes 0–2. If this
		// throws, for example because spellSession is null after a failed creation, auto spell is
		// turned off and the setting is saved. As a result, later views skip the spell checker.
		try {
			if (AppSettings.autoSpellEnabled) {
				int language = AppSettings.languageIndex;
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
			// applyPrefsAsync chooses between a background write (apply) and a blocking write
			// (commit) of the disabled flag.
			if (AppSettings.applyPrefsAsync) prefEditor.apply();
			else prefEditor.commit();
			Toast.makeText(this, "Please! Enable Android Spell Checker From Android Setting", Toast.LENGTH_LONG).show();
		}

		LinearLayout emojiBar = inputView.findViewById(R.id.key_edit_left);
		AppSettings.onlineThemeSelected = prefs.getBoolean("onlineThemeSelected", false);
		leftButton = inputView.findViewById(2131361949);
		leftButton.setOnClickListener(closeClickListener);
		languageLabel = inputView.findViewById(2131362702);
		languageLabel.setText(AppSettings.languageName.toUpperCase());
		extraBar = inputView.findViewById(2131362034);
		extraBar.setOnClickListener(settingsClickListener);
		closeButton = inputView.findViewById(2131362051);
		emojiImage = inputView.findViewById(2131361976);
		shiftIcon = inputView.findViewById(2131361954);
		backIcon = inputView.findViewById(2131361973);
		backIcon.setOnClickListener(new View.OnClickListener() {
			public void onClick(View paramAnonymousView) {
				Intent localIntent = new Intent(SimpleGreenIME.this, HomeActivity.class);
				localIntent.addFlags(268435456);
				startActivity(localIntent);
			}
		});
		logoView2 = inputView.findViewById(2131361958);
		logoView2.setOnClickListener(new View.OnClickListener() {
			public void onClick(View paramAnonymousView) {
				SimpleGreenIME.this.showSwitchLoading();
				SimpleGreenIME.this.inputActive = false;
			}
		});
		deleteIcon = inputView.findViewById(2131361960);
		deleteIcon.setOnClickListener(new View.OnClickListener() {
			public void onClick(View paramAnonymousView) {
				Intent localIntent = new Intent(SimpleGreenIME.this, GeneralSettingActivity.class);
				SimpleGreenIME.isEmojiShown = true;
				localIntent.addFlags(268435457);
				startActivity(localIntent);
			}
		});
		voiceButton = inputView.findViewById(2131361977);
		enterButton = inputView.findViewById(2131361957);
		iconView = inputView.findViewById(2131362265);
		setupToolbar();
		if (!AppSettings.onlineThemeSelected) {
			this.prefs.getInt("theme_no", 0);
			// The stored folder position is zero-based. Here it is kept one-based; for example, a
			// stored 0 becomes 1.
			AppSettings.folderPosition = this.prefs.getInt("folderPosition", 0) + 1;
			AppSettings.themePosition = this.prefs.getInt("tmpPos", 0);
			int themeIndex = AppSettings.themePosition;
			candidateWidth = themeIndex;
			// themeIndex comes straight from the stored "tmpPos" value and indexes every per-theme
			// id array with no bounds check. Every array must have at least themeIndex + 1
			// entries; otherwise this throws ArrayIndexOutOfBoundsException. keyIconIds,
			// keyBackgroundIds and keyDrawableIdsB hold 14 entries, so with these arrays a
			// themeIndex of 14 or more fails. The colour branches below go up to 20.
			this.numberDrawable = getResources().getDrawable(this.keyCodes[themeIndex]);
			this.toggleDrawable = getResources().getDrawable(this.keyDrawableIdsK[themeIndex]);
			this.selectDrawable = getResources().getDrawable(this.keyDrawableIdsL[themeIndex]);
			this.bubbleDrawable = getResources().getDrawable(this.keyDrawableIdsM[themeIndex]);
			this.backgroundDrawable = getResources().getDrawable(this.keyDrawableIdsN[themeIndex]);
			this.spaceDrawable = getResources().getDrawable(this.keyDrawableIdsC[themeIndex]);
			this.keyIcon3 = getResources().getDrawable(this.keyBackgroundIds[themeIndex]);
			this.separatorDrawable = getResources().getDrawable(this.keyDrawableIdsG[themeIndex]);
			this.keyBackground = getResources().getDrawable(this.keyDrawableIdsB[themeIndex]);
			this.micDrawable = getResources().getDrawable(this.keyDrawableIdsO[themeIndex]);
			this.candidateDrawable = getResources().getDrawable(this.altIconIds[themeIndex]);
			this.keyIcon = getResources().getDrawable(this.keyDrawableIdsI[themeIndex]);
			this.keyHighlight = getResources().getDrawable(this.keyDrawableIdsQ[themeIndex]);
			this.buttonDrawable = getResources().getDrawable(this.emptyIndices[themeIndex]);
			this.keyIcon2 = getResources().getDrawable(this.keyIconIds[themeIndex]);
			this.iconDrawable = getResources().getDrawable(this.keyDrawableIdsP[themeIndex]);
			// toolbarAlpha is applied as a 0–255 Drawable alpha. iconAlpha is converted to the 0–1
			// float View alpha; for example, 128 becomes about 0.5.
			this.iconDrawable.setAlpha(AppSettings.toolbarAlpha);
			this.iconView.setAlpha((float) AppSettings.iconAlpha / 255.0F);
			// isNumericMode is set to true at the top of this method, so only the setBackground
			// branch runs here. The same holds for the check further down.
			if (isNumericMode) {
				emojiBar.setBackground(this.iconDrawable);
			} else {
				emojiBar.setBackgroundDrawable(this.iconDrawable);
			}
			lastCandidateIndex = this.keyColors[themeIndex];
			// These casts assume each resource for the chosen theme is a bitmap. A resource of
			// another kind, such as an XML drawable, throws ClassCastException here.
			this.symbolBitmap = (BitmapDrawable) getResources().getDrawable(this.keyDrawableIdsE[themeIndex]);
			this.searchBitmap = (BitmapDrawable) getResources().getDrawable(this.keyDrawableIdsD[themeIndex]);
			this.micBitmap = (BitmapDrawable) getResources().getDrawable(this.keyCodes[themeIndex]);
			this.numberBitmap = (BitmapDrawable) getResources().getDrawable(this.keyDrawableIdsK[themeIndex]);
			this.settingsBitmap = (BitmapDrawable) getResources().getDrawable(this.keyDrawableIdsL[themeIndex]);
			this.closeBitmap = (BitmapDrawable) getResources().getDrawable(this.keyDrawableIdsM[themeIndex]);
			this.undoBitmap = (BitmapDrawable) getResources().getDrawable(this.keyDrawableIdsN[themeIndex]);
			this.emojiBitmap = (BitmapDrawable) getResources().getDrawable(this.keyBackgroundIds[themeIndex]);
			this.globeBitmap = (BitmapDrawable) getResources().getDrawable(this.keyDrawableIdsC[themeIndex]);
			// highlightDrawable is kept as a plain Drawable but is cast to BitmapDrawable when
			// passed to applyThemeDrawables, so its resource must be a bitmap too.
			this.highlightDrawable = getResources().getDrawable(this.keyDrawableIdsH[themeIndex]);
			this.deleteBitmap = (BitmapDrawable) getResources().getDrawable(R.drawable.delete);
			this.disabledIcon = (BitmapDrawable) getResources().getDrawable(R.drawable.capsline);
			this.enterBitmap = (BitmapDrawable) getResources().getDrawable(R.drawable.enter);
			this.normalIcon = (BitmapDrawable) getResources().getDrawable(R.drawable.earth);
			// Sets the per-theme language-label colour and emoji button image. For indexes above
			// 20, both keep their layout defaults. The emojiImage background set here is replaced
			// below by buttonDrawable, so only the text colour lasts.
			if (themeIndex == 0) {
				this.languageLabel.setTextColor(Color.parseColor("#FFFFFF"));
				this.emojiImage.setBackgroundResource(R.drawable.onut_img1);
			} else if (themeIndex == 1) {
				this.languageLabel.setTextColor(Color.parseColor("#FFFFFF"));
				this.emojiImage.setBackgroundResource(R.drawable.onut_img1);
			} else if (themeIndex == 2) {
				this.languageLabel.setTextColor(Color.parseColor("#FFFFFF"));
				this.emojiImage.setBackgroundResource(R.drawable.onut_img1);
			} else if (themeIndex == 3) {
				this.languageLabel.setTextColor(Color.parseColor("#FFFFFF"));
				this.emojiImage.setBackgroundResource(R.drawable.onut_img1);
			} else if (themeIndex == 4) {
				this.languageLabel.setTextColor(Color.parseColor("#FFFFFF"));
				this.emojiImage.setBackgroundResource(R.drawable.onut_img1);
			} else if (themeIndex == 5) {
				this.languageLabel.setTextColor(Color.parseColor("#25FFFC"));
				this.emojiImage.setBackgroundResource(2131232528);
			} else if (themeIndex == 6) {
				this.languageLabel.setTextColor(Color.parseColor("#000000"));
				this.emojiImage.setBackgroundResource(R.drawable.onut_img2);
			} else if (themeIndex == 7) {
				this.languageLabel.setTextColor(Color.parseColor("#000000"));
				this.emojiImage.setBackgroundResource(R.drawable.onut_img2);
			} else if (themeIndex == 8) {
				this.languageLabel.setTextColor(Color.parseColor("#FFFFFF"));
				this.emojiImage.setBackgroundResource(R.drawable.onut_img1);
			} else if (themeIndex == 9) {
				this.languageLabel.setTextColor(Color.parseColor("#FFFFFF"));
				this.emojiImage.setBackgroundResource(R.drawable.onut_img1);
			} else if (themeIndex == 10) {
				this.languageLabel.setTextColor(Color.parseColor("#FFFFFF"));
				this.emojiImage.setBackgroundResource(R.drawable.onut_img1);
			} else if (themeIndex == 11) {
				this.languageLabel.setTextColor(Color.parseColor("#00fffc"));
				this.emojiImage.setBackgroundResource(2131232528);
			} else if (themeIndex == 12) {
				this.languageLabel.setTextColor(Color.parseColor("#FFFFFF"));
				this.emojiImage.setBackgroundResource(R.drawable.onut_img1);
			} else if (themeIndex == 13) {
				this.languageLabel.setTextColor(Color.parseColor("#1DDFD9"));
				this.emojiImage.setBackgroundResource(2131232528);
			} else if (themeIndex == 14) {
				this.languageLabel.setTextColor(Color.parseColor("#FFFFFF"));
				this.emojiImage.setBackgroundResource(R.drawable.onut_img1);
			} else if (themeIndex == 15) {
				this.languageLabel.setTextColor(Color.parseColor("#FFFFFF"));
				this.emojiImage.setBackgroundResource(R.drawable.onut_img1);
			} else if (themeIndex == 16) {
				this.languageLabel.setTextColor(Color.parseColor("#FFFFFF"));
				this.emojiImage.setBackgroundResource(R.drawable.onut_img1);
			} else if (themeIndex == 17) {
				this.languageLabel.setTextColor(Color.parseColor("#FFFFFF"));
				this.emojiImage.setBackgroundResource(R.drawable.onut_img1);
			} else if (themeIndex == 18) {
				this.languageLabel.setTextColor(Color.parseColor("#FFFFFF"));
				this.emojiImage.setBackgroundResource(R.drawable.onut_img1);
			} else if (themeIndex == 19) {
				this.languageLabel.setTextColor(Color.parseColor("#FFFFFF"));
				this.emojiImage.setBackgroundResource(R.drawable.onut_img1);
			} else if (themeIndex == 20) {
				this.languageLabel.setTextColor(Color.parseColor("#FFFFFF"));
				this.emojiImage.setBackgroundResource(R.drawable.onut_img1);
			}
			// The custom text colour overrides the per-theme colour because it is applied
			// afterwards. Icon tinting, which comes after it, also forces the label to the same
			// colour.
			if (AppSettings.customTextColor) {
				this.languageLabel.setTextColor(AppSettings.textColor);
			}
			if (AppSettings.tintIcons) {
				// SRC_IN keeps each icon's alpha shape and fills it with textColor. The filter is
				// set on the drawable objects loaded above, so it reaches every view they are set
				// on below.
				this.keyIcon2.setColorFilter(new PorterDuffColorFilter(AppSettings.textColor, PorterDuff.Mode.SRC_IN));
				this.separatorDrawable.setColorFilter(new PorterDuffColorFilter(AppSettings.textColor, PorterDuff.Mode.SRC_IN));
				this.keyBackground.setColorFilter(new PorterDuffColorFilter(AppSettings.textColor, PorterDuff.Mode.SRC_IN));
				this.micDrawable.setColorFilter(new PorterDuffColorFilter(AppSettings.textColor, PorterDuff.Mode.SRC_IN));
				this.candidateDrawable.setColorFilter(new PorterDuffColorFilter(AppSettings.textColor, PorterDuff.Mode.SRC_IN));
				this.keyIcon.setColorFilter(new PorterDuffColorFilter(AppSettings.textColor, PorterDuff.Mode.SRC_IN));
				this.keyHighlight.setColorFilter(new PorterDuffColorFilter(AppSettings.textColor, PorterDuff.Mode.SRC_IN));
				this.buttonDrawable.setColorFilter(new PorterDuffColorFilter(AppSettings.textColor, PorterDuff.Mode.SRC_IN));
				this.languageLabel.setTextColor(AppSettings.textColor);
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
			// The reads in this block throw only if the online theme data can't be read. Any
			// exception resets the stored theme to the static default, commits it synchronously
			// and rebuilds the view recursively. The commit is synchronous so the recursive call
			// reads onlineThemeSelected as false. If the reset values still lead here, the
			// recursion does not stop.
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
				// The View from this recursive call is discarded. Its setup writes the shared
				// fields again, and the rest of this outer call then carries on with those fields.
				onCreateInputView();
			}
		}


		voiceButton.setOnClickListener(voiceClickListener);
		bottomBar2 = inputView.findViewById(R.id.mic_layout);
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
		// The mic image must be a ClipDrawable, or this cast fails. Level 0 shows none of it;
		// ClipDrawable levels run from 0 to 10000.
		progressDrawable = (ClipDrawable) sendImage.getDrawable();
		progressDrawable.setLevel(0);

		// A recognizer is created only when recognition is available, so speechRecognizer can stay
		// null. Code that uses it has to check recognitionAvailable first.
		recognitionAvailable = SpeechRecognizer.isRecognitionAvailable(getBaseContext());
		if (recognitionAvailable) {
			speechRecognizer = SpeechRecognizer.createSpeechRecognizer(SimpleGreenIME.this, ComponentName.unflattenFromString("com.google.android.googlequicksearchbox/com.google.android.voicesearch.serviceapi.GoogleRecognitionService"));
		}
		recognitionListener = new SpeechListener();
		languageSupport = new LanguageList(this);
		inputProcessor = new InputHelper(this);
		// The suggestion helper is built for the language code returned by the input helper, so
		// the input helper has to exist first.
		lastText = inputProcessor.getLanguageCode();
		dictionary2 = new SuggestionHelper(this, lastText);
		voicePanel = inputView.findViewById(R.id.mic_mirror);

		headerPanel = inputView.findViewById(R.id.mic_frame);
		expandImage = inputView.findViewById(R.id.mic_image2);
		logoView = inputView.findViewById(R.id.mic_imagemic);
		pendingSelections = new HashMap();
		capsLocked = false;
		AppSettings.initKeyboard(this);
		afterSpaceFlag2 = false;
		isInitialized = false;
		bottomBar = inputView.findViewById(R.id.bottom_layout);
		headerPanel2 = inputView.findViewById(R.id.candidates_frame);

		keyboardContainer = inputView.findViewById(R.id.keyboard_frame);
		keyboardView = inputView.findViewById(R.id.keyboard_base);
		candidateBar = inputView.findViewById(R.id.candidates_ll);
		setupInputViews(inputView);
		setupClickListeners();

		// The custom image takes priority over the header image, and only one of the two panels is
		// shown. Paths starting with "/storage" or "http" are passed to Glide as strings. Anything
		// else is parsed as a Uri. R.drawable.header is given to Glide in the .T() call of each
		// branch.
		if (AppSettings.customImageEnabled) {
			voicePanel.setVisibility(View.VISIBLE);
			expandImage.setVisibility(View.VISIBLE);
			headerPanel.setVisibility(View.GONE);
			logoView.setVisibility(View.GONE);
			if (AppSettings.customImagePath.startsWith("/storage")) {
				((RequestBuilder) Glide.with(this)
						.l()
						.load(AppSettings.customImagePath)
						.T(R.drawable.header)).into(expandImage);
			} else if (AppSettings.customImagePath.startsWith("http")) {
				((RequestBuilder) Glide.with(this)
						.l()
						.load(AppSettings.customImagePath)
						.T(R.drawable.header)).into(expandImage);
			} else {
				((RequestBuilder) Glide.with(this)
						.l()
						.load(Uri.parse(AppSettings.customImagePath))
						.T(R.drawable.header)).into(expandImage);
			}
		}
		else if (AppSettings.headerImageEnabled) {
			voicePanel.setVisibility(View.GONE);
			expandImage.setVisibility(View.GONE);
			headerPanel.setVisibility(View.VISIBLE);
			logoView.setVisibility(View.VISIBLE);
			if (AppSettings.headerImagePath.startsWith("/storage")) {
				((RequestBuilder) Glide.with(this)
						.l()
						.load(AppSettings.headerImagePath)
						.T(R.drawable.header)).into(logoView);
			} else if (AppSettings.headerImagePath.startsWith("http")) {
				((RequestBuilder) Glide.with(this)
						.load(AppSettings.headerImagePath)
						.T(R.drawable.header)).into(logoView);
			} else {
				((RequestBuilder) Glide.with(this)
						.load(Uri.parse(AppSettings.headerImagePath))
						.T(R.drawable.header)).into(logoView);
			}
		}
		else {
			voicePanel.setVisibility(View.GONE);
			expandImage.setVisibility(View.GONE);
			headerPanel.setVisibility(View.GONE);
			logoView.setVisibility(View.GONE);
			// With no header image, the keyboard background is chosen by orientation. It is either
			// a saved PNG from the app's files folder or a solid colour. If the file is missing,
			// decodeFile returns null and the background is left unchanged.
			if (getResources().getConfiguration().orientation == Configuration.ORIENTATION_PORTRAIT) {
				if (!AppSettings.portraitColorBackground) {
					Bitmap keyboard_image = BitmapFactory.decodeFile(getFilesDir().getAbsolutePath() + "/keyboard_image.png");
					if (keyboard_image != null) {
						headerPanel2.setBackgroundDrawable(new BitmapDrawable(keyboard_image));
					}
				} else {
					headerPanel2.setBackgroundColor(AppSettings.backgroundColor);
				}
			} else {
				if (!AppSettings.landscapeColorBackground) {
					Bitmap keyboard_image = BitmapFactory.decodeFile(getFilesDir().getAbsolutePath() + "/keyboard_image_land.png");
					if (keyboard_image != null) {
						headerPanel2.setBackgroundDrawable(new BitmapDrawable(keyboard_image));
					}
				} else {
					headerPanel2.setBackgroundColor(AppSettings.backgroundColor);
				}
			}
		}


		// Strips the icon from the keys with these codes (including 32, -1, -4 and -5), so the
		// view draws them from the theme bitmaps passed to applyThemeDrawables below. The keys
		// with codes -6003, -6002, -2831 and -2830 keep their label. Keys with any other code keep
		// both icon and label. currentKeyboard must already be set at this point, or the loop
		// throws a NullPointerException.
		for (Keyboard.Key key : this.currentKeyboard.getKeys()) {
			// Turns the first key code into a string and back into an int. Only codes[0] is
			// checked; any other codes of a key are ignored.
			int code = Integer.parseInt("" + key.codes[0]);
			if (code == -978903) {
				key.icon = null;
			} else if (code == -2264) {
				key.icon = null;
			} else if (code == -1) {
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
			} else if (code == -5) {
				key.icon = null;
			} else if (code == -4) {
				key.icon = null;
			}
		}

		// Key alpha is applied only to the symbol and search bitmaps before they are handed to the
		// view.
		this.symbolBitmap.setAlpha(AppSettings.keyAlpha);
		this.searchBitmap.setAlpha(AppSettings.keyAlpha);
		this.keyboardView.applyThemeDrawables(this.symbolBitmap, this.searchBitmap, lastCandidateIndex, this.undoBitmap, this.micBitmap, this.numberBitmap,
				this.emojiBitmap, this.globeBitmap, (BitmapDrawable) this.highlightDrawable,
				this.deleteBitmap, this.disabledIcon, this.enterBitmap, this.normalIcon,
				this.closeBitmap);
		// An empty BitmapDrawable clears the view's own background, so the container background
		// shows through.
		this.keyboardView.setBackgroundDrawable(new BitmapDrawable());
		// The keyboard is set after applyThemeDrawables, so the view already holds the theme
		// drawables when the keyboard is attached.
		this.keyboardView.setKeyboard(this.currentKeyboard);
		this.keyboardView.setOnKeyboardActionListener(this);
		this.keyboardView.invalidate();
		return inputView;
	}


}
