/*
 * Draws a themed soft keyboard over the platform KeyboardView and adds three overlays: a
 * one-character preview popup, a popup of alternate characters shown on long press, and a swipe
 * trail with a record of the letters it crosses. onDraw paints the background, icon and label of
 * each key and records the position of each character key in keyXArr and keyYArr. onTouchEvent
 * hit-tests finger moves against those arrays, so a frame must be drawn before swipe letters can
 * be collected. Both popups and the preview TextView live in static AppSettings fields shared by
 * every instance, and the flags swipeTyping, suggestionsReady, swipedWord and longPressConsumed
 * carry gesture state out to the input service. onKeyTyped supplies the InputConnection that the
 * long-press popup buttons commit through, and setKeyDrawables and resetPaints rebuild paints and
 * popups when the theme or font changes.
 */
package com.norroro.emojio.key.keyboard.views;

import app.layouts.KeyBackgroundAdapter;

import app.background.ThemePickerFragment;

import settings.AppSettings;

import android.content.Context;
import android.content.SharedPreferences;
import android.content.res.Configuration;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffColorFilter;
import android.graphics.RectF;
import android.graphics.Typeface;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.inputmethodservice.Keyboard;
import android.inputmethodservice.KeyboardView;
import android.os.Handler;
import android.os.Message;
import android.util.AttributeSet;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.inputmethod.InputConnection;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.norroro.emojio.key.keyboard.common.FancyFontData;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Iterator;
import java.util.List;

/*
 * Keyboard view that draws the themed keys, the key preview popup,
 * the long-press character popup and the swipe trail.
 */
public class MyKeyboardView extends KeyboardView {

    /* Paint of the swipe trail */
    public static Paint strokePaint;

    /**
     * Static list read by drawPendingItems on every onDraw. Each pass over it reschedules one
     * delayed redraw, so an empty list schedules nothing.
     */
    public static ArrayList pendingItems = new ArrayList<>();

    /* Names of the files in the font folder */
    public static ArrayList<String> fontFileNames = new ArrayList<>();

    /**
     * Set only by onKeyTyped and read by the click listeners of the long-press popup buttons, so
     * it is the connection passed with the most recent typed key.
     */
    InputConnection inputConnection;

    /* Offsets added to the window location of the preview popup */
    int offsetX, offsetY;

    /* Key text color */
    int textColor = Color.WHITE;
    /**
     * Copied from textColor in setKeyDrawables and applied to labelPaint there; resetPaints colors
     * the paints from textColor instead.
     */
    int keyTextColor = Color.WHITE;

    /* Swipe mode toggle (loaded from saved settings) */
    boolean isSwipeMode;

    /* Whether the current gesture is drawn as a swipe */
    boolean swipeActive = isSwipeMode = AppSettings.swipeEnabled;

    /* Swipe gesture fields */
    private float downX, downY;
    /**
     * Working width for displaySwipePaths. Each call resets it to STROKE_WIDTH_MAX and grows it
     * segment by segment, so it holds no state between frames.
     */
    private float strokeWidth;
    /**
     * Bounding box of the newest trail segment. resetTouchBounds spans it from the previous point
     * to the current one, and expandTouchBounds widens it for each historical point of the same
     * event.
     */
    private final RectF bbox = new RectF();
    /**
     * Trail widths in pixels, read from dimension resources in the constructor and truncated to
     * int. MIN is used for short trails, MAX is the starting width for long ones, INC is the
     * per-segment growth and LIMIT stops the growth.
     */
    private int STROKE_WIDTH_MIN;
    private int STROKE_WIDTH_INC;
    private int STROKE_WIDTH_MAX;
    private int STROKE_WIDTH_LIMIT;
    /* The current path to draw swipe */
    private Path path;
    /* Points that are drawn in swipe gesture */
    ArrayList<Path> points = new ArrayList<>();
    /**
     * Multiplies STROKE_WIDTH_MIN and STROKE_WIDTH_INC but not STROKE_WIDTH_MAX. The constructor
     * sets it to 0.25, 0.5 or 1 from the screen width in dp.
     */
    private float scale = 1f;
    /**
     * Pointer count of the latest touch event. onDraw draws the trail only when it is 1, and
     * onTouchEvent uses it to tell a one-finger swipe from a multi-finger touch.
     */
    int pointerCount;

    /* Background of the preview popup */
    Drawable keyPreviewBackground;

    /* Position (x, y) of the preview popup */
    int keyPreviewX, keyPreviewY;

    /* Location of this view in its window, plus the popup offsets */
    int[] windowOffset = null;

    /* Use to locate the screen position of the pop up window */
    int mainY;

    /* Extra vertical offset of the key preview */
    int offset = 0;

    /* Y of the last icon key drawn */
    int lastKeyY;
    /**
     * Added to the left bound of the emoji, arrow, space and enter icons. resetPaints sets it to 0
     * for the listed densities, or to 10 dp on large screens that use a shift state.
     */
    int iconOffsetX = 0;

    /* Backgrounds of the preview popup, one per icon style */
    int[] previewBackgrounds = {2131232931, 2131232931, 2131232931, 2131232931, 2131232931, 2131232931, 2131232931,
            2131232931, 2131232931, 2131232931, 2131232931, 2131232931, 2131232931, 2131232931, 2131232931,
            2131232931, 2131232931, 2131232931, 2131232931, 2131232931, 2131232931};

    /* Typed word buffer for swipe gesture recording */
    String typedBuffer = "";
    String[] recWordArr = null;

    /* Reference to the board to display our keys */
    private Keyboard keyboard;
    /* Keys for swipe text */
    private List<Keyboard.Key> swipeStrings = null;
    /* All keys of the keyboard */
    List<Keyboard.Key> mKeys = null;
    /* Use to store the length of key.width */
    int mWidth = 0;
    /* Use to store the length of key.height */
    int mHeight = 0;

    /* Text paint for the corner characters of keys */
    Paint txtPaint = new Paint();
    /* Text Typeface */
    Typeface fontTypeface = null;
    /* Text paint for the labels of keys */
    Paint labelPaint = new Paint();
    /* Text paint for the hints of keys */
    Paint hintPaint = new Paint();

    /* Positions and size of the character keys */
    int[] keyXArr = null;
    /**
     * Together with keyXArr, filled by onDraw in the order character keys are drawn; onTouchEvent
     * reads both arrays with its own counter that must advance in the same order.
     */
    int[] keyYArr = null;
    /**
     * Height and width of the last character key drawn. The swipe hit test applies these to every
     * character key, so it assumes they all share one size.
     */
    int keyHeightConst = 0;
    int keyWidthConst = 0;

    /* The icons and backgrounds of the keys */
    BitmapDrawable keyBgPressed, keyBgNormal, languageIcon, shiftIcon, deleteIcon, spaceIcon, emojiIcon, enterIcon,
            micIcon, arrowLeftIcon, arrowRightIcon, arrowUpIcon, arrowDownIcon;

    /* Characters drawn in the top right corner of the keys */
    String[] cornerCharacters = {"1", "2", "3", "4", "5", "6", "7", "8", "9","0","@","#","$","&","*","-","+","(",")","!","\"","'",":",";","/","?"};

    /**
     * Recreated in every onDraw by drawPendingItems, so a message queued on an earlier instance
     * can still fire and redraw the view.
     */
    private RedrawHandler redrawHandler = new RedrawHandler();

    /**
     * Opened once in the constructor with MODE_MULTI_PROCESS on AppSettings.prefsName; the editor
     * is kept alongside it.
     */
    private SharedPreferences sets = null;
    private SharedPreferences.Editor setsEditor = null;
    /**
     * Reopened on every onDraw from the "photo_keyboard" file; its "key_bg" entry picks the key
     * background while the theme picker dialog is shown.
     */
    SharedPreferences prefs;
    SharedPreferences.Editor prefsEditor;
    /**
     * The context given to the constructor; it is used to load resources and assets, inflate popup
     * layouts and open preferences.
     */
    Context context;

    /**
     * Setup runs in a fixed order. Settings are loaded if missing, paints are built, the default
     * key backgrounds and icons are loaded, the shared popups are configured, and then the trail
     * widths are scaled to the screen.
     */
    public MyKeyboardView(Context context, AttributeSet attrs) {
        super(context, attrs);
        // Read before resetPaints, which colors both text paints from textColor.
        textColor = AppSettings.textColorCode; /* Color of key texts */
        this.context = context;
        // resetPaints lists the font folder under the data folder, which the settings know.
        if (AppSettings.filesDirPath == null) AppSettings.loadSettings(context);
        resetPaints();
        // strokePaint is static, so each new view replaces the trail paint that any earlier
        // instance was using.
        initPaint();
        // Room for 126 character keys; onDraw indexes these arrays with its running count of
        // character keys.
        keyXArr = new int[126];
        keyYArr = new int[126];
        // 500 slots allocated up front; no method shown here reads or writes them.
        recWordArr = new String[500];
        // These casts need bitmap resources. Any other drawable type throws ClassCastException and
        // stops construction.
        keyBgPressed = (BitmapDrawable) context.getResources().getDrawable(2131232629);
        keyBgNormal = (BitmapDrawable) context.getResources().getDrawable(2131232628);
        // AppSettings.iconStyle must be 0 to 20, the index range of previewBackgrounds.
        keyPreviewBackground = getResources().getDrawable(previewBackgrounds[AppSettings.iconStyle]);
        languageIcon = (BitmapDrawable) context.getResources().getDrawable(2131231106);
        shiftIcon = (BitmapDrawable) context.getResources().getDrawable(2131232484);
        deleteIcon = (BitmapDrawable) context.getResources().getDrawable(2131232479);
        spaceIcon = (BitmapDrawable) context.getResources().getDrawable(2131231107);
        emojiIcon = (BitmapDrawable) context.getResources().getDrawable(2131231094);
        enterIcon = (BitmapDrawable) context.getResources().getDrawable(2131231100);
        arrowLeftIcon = (BitmapDrawable) context.getResources().getDrawable(2131230848);
        arrowRightIcon = (BitmapDrawable) context.getResources().getDrawable(2131230847);
        arrowUpIcon = (BitmapDrawable) context.getResources().getDrawable(2131230850);
        arrowDownIcon = (BitmapDrawable) context.getResources().getDrawable(2131230849);
        // Must follow the load of keyPreviewBackground, because setupPopups sets it as the
        // background of the shared preview text.
        setupPopups();
        // Example: 400 dp is not under 330 but is under 490, so scale becomes 0.5 and the trail's
        // minimum width and growth step are halved.
        int screenWidthDP = AppSettings.screenWidthDp;
        /* Scale the swipe trail width on narrow screens */
        if (screenWidthDP<330)
            scale = 0.25f;
        else if (screenWidthDP<490) {
            scale = 0.5f;
        } else{
            scale = 1f;
        }
        // getDimension returns pixels as a float; the cast drops the fraction, so a resource of
        // 7.8 px becomes 7.
        STROKE_WIDTH_MIN = (int) context.getResources().getDimension(2131166818);
        STROKE_WIDTH_INC = (int) context.getResources().getDimension(2131166815);
        STROKE_WIDTH_MAX = (int) context.getResources().getDimension(2131166819);
        STROKE_WIDTH_LIMIT = (int) context.getResources().getDimension(2131166817);
        // sets starts as null in every new instance, so this block runs once per construction.
        if (sets == null) {
            sets = context.getApplicationContext().getSharedPreferences(AppSettings.prefsName, Context.MODE_MULTI_PROCESS);
            setsEditor = sets.edit();
        }
    }

    /**
     * Initial the color and style of swipe gesture
     */
    private void initPaint() {
        // Round joins and caps keep the short line segments of each swipe path from showing gaps
        // or sharp corners where they meet.
        strokePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        strokePaint.setAntiAlias(true);
        strokePaint.setDither(true);
        strokePaint.setStyle(Paint.Style.STROKE);
        strokePaint.setStrokeJoin(Paint.Join.ROUND);
        strokePaint.setStrokeCap(Paint.Cap.ROUND);
        strokePaint.setStrokeMiter(50.0f);
        // A swipeColorCode of -1 means no trail color is saved, so a built-in default color is
        // used instead.
        if(AppSettings.swipeColorCode != -1) strokePaint.setColor(AppSettings.swipeColorCode);
        else strokePaint.setColor(0xFF226CE0);
    }

    /**
     * Shows the preview popup above the given key, or updates it if it is already showing.
     */
    private void showPreWithAnimation(TextView textView, Keyboard.Key key, int extraHeight, int extraWidth) {
        // A null key shows nothing and leaves keyPreviewX and keyPreviewY unchanged.
        if (key != null) {
            // Match both the height and width of the key when it's displayed
            textView.measure(View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED),
                    View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED));

            int popupWidth;
            // The popup is as wide as the wider of the text and the padded key, plus extraWidth.
            // For example, key.width 100, no padding, text 60 and extraWidth 25 give 125, and
            // x = key.x - 12 centres it over the key.
            popupWidth = Math.max(textView.getMeasuredWidth(),
                    key.width + textView.getPaddingLeft() + textView.getPaddingRight()) + extraWidth;
            // The popup is taller than the key by extraHeight, for example 100 + 20 = 120 px in
            // portrait.
            int popupHeight = key.height + extraHeight;

            // Put the popup window above the key
            int x = key.x - (popupWidth - key.width) / 2;
            // The popup's bottom edge sits on the key's top edge, moved down by offset. With key.y
            // 300 and height 120, y starts at 180 before the window offset is added.
            int y = key.y - popupHeight + offset;

            // The window location and popup offsets are cached on the first preview. Later moves
            // of the view, or later changes to offsetX and offsetY, are not picked up.
            if (windowOffset == null) {
                windowOffset = new int[2];
                getLocationInWindow(windowOffset);
                windowOffset[0] += offsetX;
                windowOffset[1] += offsetY;
                int screenCoordinates[] = new int[2];
                getLocationOnScreen(screenCoordinates);
                // mainY is the view's top on the screen; adding it to y gives the popup's screen y
                // for the overflow test below.
                mainY = screenCoordinates[1];
            }

            x += windowOffset[0];
            y += windowOffset[1];

            // If the popup is above the top of the screen, move it to the side.
            if (mainY + y < 0) {
                // A key in the left half gets the popup 2.5 key widths to its right, and a key in
                // the right half gets it to its left. With key.width 100 that is 250 px, which
                // keeps it on screen.
                if (key.x + key.width <= getWidth() / 2) {
                    x += (int) (key.width * 2.5);
                } else {
                    x -= (int) (key.width * 2.5);
                }
                y += popupHeight;
            }

            // Stored for displayPopupKeyboard, which opens the alternate-character popup at the
            // last preview position.
            keyPreviewX = x;
            keyPreviewY = y;

            // With fontIndex 0 this replaces whatever typeface the caller just set on previewText
            // with Typeface.DEFAULT; other indices keep the caller's typeface.
            int fontType = AppSettings.fontIndex;
            if(fontType == 0)
                AppSettings.previewText.setTypeface(Typeface.DEFAULT);
            // A popup already showing is moved and resized in place, at x - 5 and y - 20. A new
            // one is shown at x and y - 18, so the first frame and the updates differ by a few
            // pixels.
            if (AppSettings.previewPopup.isShowing()) {
                AppSettings.previewPopup.update(x - 5, y - 20, popupWidth, popupHeight);
            } else {
                AppSettings.previewPopup.setWidth(popupWidth);
                AppSettings.previewPopup.setHeight(popupHeight);
                AppSettings.previewPopup.showAtLocation(MyKeyboardView.this, Gravity.NO_GRAVITY, x, y - 18);
            }
        }
    }
    /**
     * Fills the first size buttons of a 20-button layout with characters, hides the rest, and
     * shows the layout in the shared candidate popup. size should be 1 to 20 and characters needs
     * at least size entries. Any exception, such as a short array, is swallowed and the popup is
     * not shown.
     */
    private void displayPopupKeyboard(Keyboard.Key key, int h, int extraWidth, int size, String[] characters) {
        try {
            LayoutInflater layoutInflater = (LayoutInflater) context
                    .getSystemService(Context.LAYOUT_INFLATER_SERVICE);

            /*Inflate the layout of the popup window*/
            View popupView = layoutInflater.inflate(2131558603, null, false);
            LinearLayout row1 = (LinearLayout)popupView.findViewById(2131362464);
            LinearLayout row2 = (LinearLayout)popupView.findViewById(2131362465);
            // More than ten characters turn on the second row and make every button 10 px narrower
            // to fit.
            if(size > 10) {
                extraWidth -= 10;
                row2.setVisibility(View.VISIBLE);
            }
            else row2.setVisibility(View.GONE);

            // Every button gets the same size, key.width plus extraWidth. With key.width 90 and
            // extraWidth 12 that is 102 px, or 92 px when size is over 10.
            LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
                    key.width + extraWidth,
                    (int)this.getResources().getDimension(2131166810)-20
            );
            // btn1 to btn20 map in order to characters[0] to characters[19]; the switch below and
            // the click listeners rely on that order.
            Button btn1 = (Button) popupView.findViewById(2131361987);
            Button btn2 = (Button) popupView.findViewById(2131361988);
            Button btn3 = (Button) popupView.findViewById(2131361989);
            Button btn4 = (Button) popupView.findViewById(2131361992);
            Button btn5 = (Button) popupView.findViewById(2131361994);
            Button btn6 = (Button) popupView.findViewById(2131361995);
            Button btn7 = (Button) popupView.findViewById(2131361996);
            Button btn8 = (Button) popupView.findViewById(2131361997);
            Button btn9 = (Button) popupView.findViewById(2131361998);
            Button btn10 = (Button) popupView.findViewById(2131361999);
            Button btn11 = (Button) popupView.findViewById(2131362000);
            Button btn12 = (Button) popupView.findViewById(2131362001);
            Button btn13 = (Button) popupView.findViewById(2131362002);
            Button btn14 = (Button) popupView.findViewById(2131362003);
            Button btn15 = (Button) popupView.findViewById(2131362005);
            Button btn16 = (Button) popupView.findViewById(2131362006);
            Button btn17 = (Button) popupView.findViewById(2131362007);
            Button btn18 = (Button) popupView.findViewById(2131362008);
            Button btn19 = (Button) popupView.findViewById(2131362009);
            Button btn20 = (Button) popupView.findViewById(2131362011);

            // set the size
            btn1.setLayoutParams(params);
            btn2.setLayoutParams(params);
            btn3.setLayoutParams(params);
            btn4.setLayoutParams(params);
            btn5.setLayoutParams(params);
            btn6.setLayoutParams(params);
            btn7.setLayoutParams(params);
            btn8.setLayoutParams(params);
            btn9.setLayoutParams(params);
            btn10.setLayoutParams(params);
            btn11.setLayoutParams(params);
            btn12.setLayoutParams(params);
            btn13.setLayoutParams(params);
            btn14.setLayoutParams(params);
            btn15.setLayoutParams(params);
            btn16.setLayoutParams(params);
            btn17.setLayoutParams(params);
            btn18.setLayoutParams(params);
            btn19.setLayoutParams(params);
            btn20.setLayoutParams(params);

            // set the background
            btn1.setBackground(keyBgPressed);
            btn2.setBackground(keyBgPressed);
            btn3.setBackground(keyBgPressed);
            btn4.setBackground(keyBgPressed);
            btn5.setBackground(keyBgPressed);
            btn6.setBackground(keyBgPressed);
            btn7.setBackground(keyBgPressed);
            btn8.setBackground(keyBgPressed);
            btn9.setBackground(keyBgPressed);
            btn10.setBackground(keyBgPressed);
            btn11.setBackground(keyBgPressed);
            btn12.setBackground(keyBgPressed);
            btn13.setBackground(keyBgPressed);
            btn14.setBackground(keyBgPressed);
            btn15.setBackground(keyBgPressed);
            btn16.setBackground(keyBgPressed);
            btn17.setBackground(keyBgPressed);
            btn18.setBackground(keyBgPressed);
            btn19.setBackground(keyBgPressed);
            btn20.setBackground(keyBgPressed);

            // set the text color
            btn1.setTextColor(textColor);
            btn2.setTextColor(textColor);
            btn3.setTextColor(textColor);
            btn4.setTextColor(textColor);
            btn5.setTextColor(textColor);
            btn6.setTextColor(textColor);
            btn7.setTextColor(textColor);
            btn8.setTextColor(textColor);
            btn9.setTextColor(textColor);
            btn10.setTextColor(textColor);
            btn11.setTextColor(textColor);
            btn12.setTextColor(textColor);
            btn13.setTextColor(textColor);
            btn14.setTextColor(textColor);
            btn15.setTextColor(textColor);
            btn16.setTextColor(textColor);
            btn17.setTextColor(textColor);
            btn18.setTextColor(textColor);
            btn19.setTextColor(textColor);
            btn20.setTextColor(textColor);

            // show one button per popup character
            switch(size){
                // One character: only btn1 is shown, and the popup becomes one button wide.
                case 1:
                    btn1.setText(characters[0]);
                    btn1.setVisibility(View.VISIBLE);
                    btn2.setVisibility(View.GONE);
                    btn3.setVisibility(View.GONE);
                    btn4.setVisibility(View.GONE);
                    btn5.setVisibility(View.GONE);
                    btn6.setVisibility(View.GONE);
                    btn7.setVisibility(View.GONE);
                    btn8.setVisibility(View.GONE);
                    btn9.setVisibility(View.GONE);
                    btn10.setVisibility(View.GONE);
                    btn11.setVisibility(View.GONE);
                    btn12.setVisibility(View.GONE);
                    btn13.setVisibility(View.GONE);
                    btn14.setVisibility(View.GONE);
                    btn15.setVisibility(View.GONE);
                    btn16.setVisibility(View.GONE);
                    btn17.setVisibility(View.GONE);
                    btn18.setVisibility(View.GONE);
                    btn19.setVisibility(View.GONE);
                    btn20.setVisibility(View.GONE);
                    break;
                // Each case n sets the text of the first n buttons, shows them and hides the rest;
                // only the count changes from case to case.
                case 2:
                    btn1.setText(characters[0]);
                    btn2.setText(characters[1]);
                    btn1.setVisibility(View.VISIBLE);
                    btn2.setVisibility(View.VISIBLE);
                    btn3.setVisibility(View.GONE);
                    btn4.setVisibility(View.GONE);
                    btn5.setVisibility(View.GONE);
                    btn6.setVisibility(View.GONE);
                    btn7.setVisibility(View.GONE);
                    btn8.setVisibility(View.GONE);
                    btn9.setVisibility(View.GONE);
                    btn10.setVisibility(View.GONE);
                    btn11.setVisibility(View.GONE);
                    btn12.setVisibility(View.GONE);
                    btn13.setVisibility(View.GONE);
                    btn14.setVisibility(View.GONE);
                    btn15.setVisibility(View.GONE);
                    btn16.setVisibility(View.GONE);
                    btn17.setVisibility(View.GONE);
                    btn18.setVisibility(View.GONE);
                    btn19.setVisibility(View.GONE);
                    btn20.setVisibility(View.GONE);
                    break;
                case 3:
                    btn1.setText(characters[0]);
                    btn2.setText(characters[1]);
                    btn3.setText(characters[2]);
                    btn1.setVisibility(View.VISIBLE);
                    btn2.setVisibility(View.VISIBLE);
                    btn3.setVisibility(View.VISIBLE);
                    btn4.setVisibility(View.GONE);
                    btn5.setVisibility(View.GONE);
                    btn6.setVisibility(View.GONE);
                    btn7.setVisibility(View.GONE);
                    btn8.setVisibility(View.GONE);
                    btn9.setVisibility(View.GONE);
                    btn10.setVisibility(View.GONE);
                    btn11.setVisibility(View.GONE);
                    btn12.setVisibility(View.GONE);
                    btn13.setVisibility(View.GONE);
                    btn14.setVisibility(View.GONE);
                    btn15.setVisibility(View.GONE);
                    btn16.setVisibility(View.GONE);
                    btn17.setVisibility(View.GONE);
                    btn18.setVisibility(View.GONE);
                    btn19.setVisibility(View.GONE);
                    btn20.setVisibility(View.GONE);
                    break;
                case 4:
                    btn1.setText(characters[0]);
                    btn2.setText(characters[1]);
                    btn3.setText(characters[2]);
                    btn4.setText(characters[3]);
                    btn1.setVisibility(View.VISIBLE);
                    btn2.setVisibility(View.VISIBLE);
                    btn3.setVisibility(View.VISIBLE);
                    btn4.setVisibility(View.VISIBLE);
                    btn5.setVisibility(View.GONE);
                    btn6.setVisibility(View.GONE);
                    btn7.setVisibility(View.GONE);
                    btn8.setVisibility(View.GONE);
                    btn9.setVisibility(View.GONE);
                    btn10.setVisibility(View.GONE);
                    btn11.setVisibility(View.GONE);
                    btn12.setVisibility(View.GONE);
                    btn13.setVisibility(View.GONE);
                    btn14.setVisibility(View.GONE);
                    btn15.setVisibility(View.GONE);
                    btn16.setVisibility(View.GONE);
                    btn17.setVisibility(View.GONE);
                    btn18.setVisibility(View.GONE);
                    btn19.setVisibility(View.GONE);
                    btn20.setVisibility(View.GONE);
                    break;
                case 5:
                    btn1.setText(characters[0]);
                    btn2.setText(characters[1]);
                    btn3.setText(characters[2]);
                    btn4.setText(characters[3]);
                    btn5.setText(characters[4]);
                    btn1.setVisibility(View.VISIBLE);
                    btn2.setVisibility(View.VISIBLE);
                    btn3.setVisibility(View.VISIBLE);
                    btn4.setVisibility(View.VISIBLE);
                    btn5.setVisibility(View.VISIBLE);
                    btn6.setVisibility(View.GONE);
                    btn7.setVisibility(View.GONE);
                    btn8.setVisibility(View.GONE);
                    btn9.setVisibility(View.GONE);
                    btn10.setVisibility(View.GONE);
                    btn11.setVisibility(View.GONE);
                    btn12.setVisibility(View.GONE);
                    btn13.setVisibility(View.GONE);
                    btn14.setVisibility(View.GONE);
                    btn15.setVisibility(View.GONE);
                    btn16.setVisibility(View.GONE);
                    btn17.setVisibility(View.GONE);
                    btn18.setVisibility(View.GONE);
                    btn19.setVisibility(View.GONE);
                    btn20.setVisibility(View.GONE);
                    break;
                case 6:
                    btn1.setText(characters[0]);
                    btn2.setText(characters[1]);
                    btn3.setText(characters[2]);
                    btn4.setText(characters[3]);
                    btn5.setText(characters[4]);
                    btn6.setText(characters[5]);
                    btn1.setVisibility(View.VISIBLE);
                    btn2.setVisibility(View.VISIBLE);
                    btn3.setVisibility(View.VISIBLE);
                    btn4.setVisibility(View.VISIBLE);
                    btn5.setVisibility(View.VISIBLE);
                    btn6.setVisibility(View.VISIBLE);
                    btn7.setVisibility(View.GONE);
                    btn8.setVisibility(View.GONE);
                    btn9.setVisibility(View.GONE);
                    btn10.setVisibility(View.GONE);
                    btn11.setVisibility(View.GONE);
                    btn12.setVisibility(View.GONE);
                    btn13.setVisibility(View.GONE);
                    btn14.setVisibility(View.GONE);
                    btn15.setVisibility(View.GONE);
                    btn16.setVisibility(View.GONE);
                    btn17.setVisibility(View.GONE);
                    btn18.setVisibility(View.GONE);
                    btn19.setVisibility(View.GONE);
                    btn20.setVisibility(View.GONE);
                    break;
                case 7:
                    btn1.setText(characters[0]);
                    btn2.setText(characters[1]);
                    btn3.setText(characters[2]);
                    btn4.setText(characters[3]);
                    btn5.setText(characters[4]);
                    btn6.setText(characters[5]);
                    btn7.setText(characters[6]);
                    btn1.setVisibility(View.VISIBLE);
                    btn2.setVisibility(View.VISIBLE);
                    btn3.setVisibility(View.VISIBLE);
                    btn4.setVisibility(View.VISIBLE);
                    btn5.setVisibility(View.VISIBLE);
                    btn6.setVisibility(View.VISIBLE);
                    btn7.setVisibility(View.VISIBLE);
                    btn8.setVisibility(View.GONE);
                    btn9.setVisibility(View.GONE);
                    btn10.setVisibility(View.GONE);
                    btn11.setVisibility(View.GONE);
                    btn12.setVisibility(View.GONE);
                    btn13.setVisibility(View.GONE);
                    btn14.setVisibility(View.GONE);
                    btn15.setVisibility(View.GONE);
                    btn16.setVisibility(View.GONE);
                    btn17.setVisibility(View.GONE);
                    btn18.setVisibility(View.GONE);
                    btn19.setVisibility(View.GONE);
                    btn20.setVisibility(View.GONE);
                    break;
                case 8:
                    btn1.setText(characters[0]);
                    btn2.setText(characters[1]);
                    btn3.setText(characters[2]);
                    btn4.setText(characters[3]);
                    btn5.setText(characters[4]);
                    btn6.setText(characters[5]);
                    btn7.setText(characters[6]);
                    btn8.setText(characters[7]);
                    btn1.setVisibility(View.VISIBLE);
                    btn2.setVisibility(View.VISIBLE);
                    btn3.setVisibility(View.VISIBLE);
                    btn4.setVisibility(View.VISIBLE);
                    btn5.setVisibility(View.VISIBLE);
                    btn6.setVisibility(View.VISIBLE);
                    btn7.setVisibility(View.VISIBLE);
                    btn8.setVisibility(View.VISIBLE);
                    btn9.setVisibility(View.GONE);
                    btn10.setVisibility(View.GONE);
                    btn11.setVisibility(View.GONE);
                    btn12.setVisibility(View.GONE);
                    btn13.setVisibility(View.GONE);
                    btn14.setVisibility(View.GONE);
                    btn15.setVisibility(View.GONE);
                    btn16.setVisibility(View.GONE);
                    btn17.setVisibility(View.GONE);
                    btn18.setVisibility(View.GONE);
                    btn19.setVisibility(View.GONE);
                    btn20.setVisibility(View.GONE);
                    break;
                case 9:
                    btn1.setText(characters[0]);
                    btn2.setText(characters[1]);
                    btn3.setText(characters[2]);
                    btn4.setText(characters[3]);
                    btn5.setText(characters[4]);
                    btn6.setText(characters[5]);
                    btn7.setText(characters[6]);
                    btn8.setText(characters[7]);
                    btn9.setText(characters[8]);
                    btn1.setVisibility(View.VISIBLE);
                    btn2.setVisibility(View.VISIBLE);
                    btn3.setVisibility(View.VISIBLE);
                    btn4.setVisibility(View.VISIBLE);
                    btn5.setVisibility(View.VISIBLE);
                    btn6.setVisibility(View.VISIBLE);
                    btn7.setVisibility(View.VISIBLE);
                    btn8.setVisibility(View.VISIBLE);
                    btn9.setVisibility(View.VISIBLE);
                    btn10.setVisibility(View.GONE);
                    btn11.setVisibility(View.GONE);
                    btn12.setVisibility(View.GONE);
                    btn13.setVisibility(View.GONE);
                    btn14.setVisibility(View.GONE);
                    btn15.setVisibility(View.GONE);
                    btn16.setVisibility(View.GONE);
                    btn17.setVisibility(View.GONE);
                    btn18.setVisibility(View.GONE);
                    btn19.setVisibility(View.GONE);
                    btn20.setVisibility(View.GONE);
                    break;
                // Ten characters is the most for one row; from eleven upward the second row is
                // visible and each button is 10 px narrower.
                case 10:
                    btn1.setText(characters[0]);
                    btn2.setText(characters[1]);
                    btn3.setText(characters[2]);
                    btn4.setText(characters[3]);
                    btn5.setText(characters[4]);
                    btn6.setText(characters[5]);
                    btn7.setText(characters[6]);
                    btn8.setText(characters[7]);
                    btn9.setText(characters[8]);
                    btn10.setText(characters[9]);
                    btn1.setVisibility(View.VISIBLE);
                    btn2.setVisibility(View.VISIBLE);
                    btn3.setVisibility(View.VISIBLE);
                    btn4.setVisibility(View.VISIBLE);
                    btn5.setVisibility(View.VISIBLE);
                    btn6.setVisibility(View.VISIBLE);
                    btn7.setVisibility(View.VISIBLE);
                    btn8.setVisibility(View.VISIBLE);
                    btn9.setVisibility(View.VISIBLE);
                    btn10.setVisibility(View.VISIBLE);
                    btn11.setVisibility(View.GONE);
                    btn12.setVisibility(View.GONE);
                    btn13.setVisibility(View.GONE);
                    btn14.setVisibility(View.GONE);
                    btn15.setVisibility(View.GONE);
                    btn16.setVisibility(View.GONE);
                    btn17.setVisibility(View.GONE);
                    btn18.setVisibility(View.GONE);
                    btn19.setVisibility(View.GONE);
                    btn20.setVisibility(View.GONE);
                    break;
                case 11:
                    btn1.setText(characters[0]);
                    btn2.setText(characters[1]);
                    btn3.setText(characters[2]);
                    btn4.setText(characters[3]);
                    btn5.setText(characters[4]);
                    btn6.setText(characters[5]);
                    btn7.setText(characters[6]);
                    btn8.setText(characters[7]);
                    btn9.setText(characters[8]);
                    btn10.setText(characters[9]);
                    btn11.setText(characters[10]);
                    btn1.setVisibility(View.VISIBLE);
                    btn2.setVisibility(View.VISIBLE);
                    btn3.setVisibility(View.VISIBLE);
                    btn4.setVisibility(View.VISIBLE);
                    btn5.setVisibility(View.VISIBLE);
                    btn6.setVisibility(View.VISIBLE);
                    btn7.setVisibility(View.VISIBLE);
                    btn8.setVisibility(View.VISIBLE);
                    btn9.setVisibility(View.VISIBLE);
                    btn10.setVisibility(View.VISIBLE);
                    btn11.setVisibility(View.VISIBLE);
                    btn12.setVisibility(View.GONE);
                    btn13.setVisibility(View.GONE);
                    btn14.setVisibility(View.GONE);
                    btn15.setVisibility(View.GONE);
                    btn16.setVisibility(View.GONE);
                    btn17.setVisibility(View.GONE);
                    btn18.setVisibility(View.GONE);
                    btn19.setVisibility(View.GONE);
                    btn20.setVisibility(View.GONE);
                    break;
                // Example with twelve characters: btn1 to btn12 show characters[0] to
                // characters[11] and btn13 to btn20 are hidden. The second row is visible and each
                // button is key.width + extraWidth - 10 wide.
                case 12:
                    btn1.setText(characters[0]);
                    btn2.setText(characters[1]);
                    btn3.setText(characters[2]);
                    btn4.setText(characters[3]);
                    btn5.setText(characters[4]);
                    btn6.setText(characters[5]);
                    btn7.setText(characters[6]);
                    btn8.setText(characters[7]);
                    btn9.setText(characters[8]);
                    btn10.setText(characters[9]);
                    btn11.setText(characters[10]);
                    btn12.setText(characters[11]);
                    btn1.setVisibility(View.VISIBLE);
                    btn2.setVisibility(View.VISIBLE);
                    btn3.setVisibility(View.VISIBLE);
                    btn4.setVisibility(View.VISIBLE);
                    btn5.setVisibility(View.VISIBLE);
                    btn6.setVisibility(View.VISIBLE);
                    btn7.setVisibility(View.VISIBLE);
                    btn8.setVisibility(View.VISIBLE);
                    btn9.setVisibility(View.VISIBLE);
                    btn10.setVisibility(View.VISIBLE);
                    btn11.setVisibility(View.VISIBLE);
                    btn12.setVisibility(View.VISIBLE);
                    btn13.setVisibility(View.GONE);
                    btn14.setVisibility(View.GONE);
                    btn15.setVisibility(View.GONE);
                    btn16.setVisibility(View.GONE);
                    btn17.setVisibility(View.GONE);
                    btn18.setVisibility(View.GONE);
                    btn19.setVisibility(View.GONE);
                    btn20.setVisibility(View.GONE);
                    break;
                case 13:
                    btn1.setText(characters[0]);
                    btn2.setText(characters[1]);
                    btn3.setText(characters[2]);
                    btn4.setText(characters[3]);
                    btn5.setText(characters[4]);
                    btn6.setText(characters[5]);
                    btn7.setText(characters[6]);
                    btn8.setText(characters[7]);
                    btn9.setText(characters[8]);
                    btn10.setText(characters[9]);
                    btn11.setText(characters[10]);
                    btn12.setText(characters[11]);
                    btn13.setText(characters[12]);
                    btn1.setVisibility(View.VISIBLE);
                    btn2.setVisibility(View.VISIBLE);
                    btn3.setVisibility(View.VISIBLE);
                    btn4.setVisibility(View.VISIBLE);
                    btn5.setVisibility(View.VISIBLE);
                    btn6.setVisibility(View.VISIBLE);
                    btn7.setVisibility(View.VISIBLE);
                    btn8.setVisibility(View.VISIBLE);
                    btn9.setVisibility(View.VISIBLE);
                    btn10.setVisibility(View.VISIBLE);
                    btn11.setVisibility(View.VISIBLE);
                    btn12.setVisibility(View.VISIBLE);
                    btn13.setVisibility(View.VISIBLE);
                    btn14.setVisibility(View.GONE);
                    btn15.setVisibility(View.GONE);
                    btn16.setVisibility(View.GONE);
                    btn17.setVisibility(View.GONE);
                    btn18.setVisibility(View.GONE);
                    btn19.setVisibility(View.GONE);
                    btn20.setVisibility(View.GONE);
                    break;
                case 14:
                    btn1.setText(characters[0]);
                    btn2.setText(characters[1]);
                    btn3.setText(characters[2]);
                    btn4.setText(characters[3]);
                    btn5.setText(characters[4]);
                    btn6.setText(characters[5]);
                    btn7.setText(characters[6]);
                    btn8.setText(characters[7]);
                    btn9.setText(characters[8]);
                    btn10.setText(characters[9]);
                    btn11.setText(characters[10]);
                    btn12.setText(characters[11]);
                    btn13.setText(characters[12]);
                    btn14.setText(characters[13]);
                    btn1.setVisibility(View.VISIBLE);
                    btn2.setVisibility(View.VISIBLE);
                    btn3.setVisibility(View.VISIBLE);
                    btn4.setVisibility(View.VISIBLE);
                    btn5.setVisibility(View.VISIBLE);
                    btn6.setVisibility(View.VISIBLE);
                    btn7.setVisibility(View.VISIBLE);
                    btn8.setVisibility(View.VISIBLE);
                    btn9.setVisibility(View.VISIBLE);
                    btn10.setVisibility(View.VISIBLE);
                    btn11.setVisibility(View.VISIBLE);
                    btn12.setVisibility(View.VISIBLE);
                    btn13.setVisibility(View.VISIBLE);
                    btn14.setVisibility(View.VISIBLE);
                    btn15.setVisibility(View.GONE);
                    btn16.setVisibility(View.GONE);
                    btn17.setVisibility(View.GONE);
                    btn18.setVisibility(View.GONE);
                    btn19.setVisibility(View.GONE);
                    btn20.setVisibility(View.GONE);
                    break;
                case 15:
                    btn1.setText(characters[0]);
                    btn2.setText(characters[1]);
                    btn3.setText(characters[2]);
                    btn4.setText(characters[3]);
                    btn5.setText(characters[4]);
                    btn6.setText(characters[5]);
                    btn7.setText(characters[6]);
                    btn8.setText(characters[7]);
                    btn9.setText(characters[8]);
                    btn10.setText(characters[9]);
                    btn11.setText(characters[10]);
                    btn12.setText(characters[11]);
                    btn13.setText(characters[12]);
                    btn14.setText(characters[13]);
                    btn15.setText(characters[14]);
                    btn1.setVisibility(View.VISIBLE);
                    btn2.setVisibility(View.VISIBLE);
                    btn3.setVisibility(View.VISIBLE);
                    btn4.setVisibility(View.VISIBLE);
                    btn5.setVisibility(View.VISIBLE);
                    btn6.setVisibility(View.VISIBLE);
                    btn7.setVisibility(View.VISIBLE);
                    btn8.setVisibility(View.VISIBLE);
                    btn9.setVisibility(View.VISIBLE);
                    btn10.setVisibility(View.VISIBLE);
                    btn11.setVisibility(View.VISIBLE);
                    btn12.setVisibility(View.VISIBLE);
                    btn13.setVisibility(View.VISIBLE);
                    btn14.setVisibility(View.VISIBLE);
                    btn15.setVisibility(View.VISIBLE);
                    btn16.setVisibility(View.GONE);
                    btn17.setVisibility(View.GONE);
                    btn18.setVisibility(View.GONE);
                    btn19.setVisibility(View.GONE);
                    btn20.setVisibility(View.GONE);
                    break;
                case 16:
                    btn1.setText(characters[0]);
                    btn2.setText(characters[1]);
                    btn3.setText(characters[2]);
                    btn4.setText(characters[3]);
                    btn5.setText(characters[4]);
                    btn6.setText(characters[5]);
                    btn7.setText(characters[6]);
                    btn8.setText(characters[7]);
                    btn9.setText(characters[8]);
                    btn10.setText(characters[9]);
                    btn11.setText(characters[10]);
                    btn12.setText(characters[11]);
                    btn13.setText(characters[12]);
                    btn14.setText(characters[13]);
                    btn15.setText(characters[14]);
                    btn16.setText(characters[15]);
                    btn1.setVisibility(View.VISIBLE);
                    btn2.setVisibility(View.VISIBLE);
                    btn3.setVisibility(View.VISIBLE);
                    btn4.setVisibility(View.VISIBLE);
                    btn5.setVisibility(View.VISIBLE);
                    btn6.setVisibility(View.VISIBLE);
                    btn7.setVisibility(View.VISIBLE);
                    btn8.setVisibility(View.VISIBLE);
                    btn9.setVisibility(View.VISIBLE);
                    btn10.setVisibility(View.VISIBLE);
                    btn11.setVisibility(View.VISIBLE);
                    btn12.setVisibility(View.VISIBLE);
                    btn13.setVisibility(View.VISIBLE);
                    btn14.setVisibility(View.VISIBLE);
                    btn15.setVisibility(View.VISIBLE);
                    btn16.setVisibility(View.VISIBLE);
                    btn17.setVisibility(View.GONE);
                    btn18.setVisibility(View.GONE);
                    btn19.setVisibility(View.GONE);
                    btn20.setVisibility(View.GONE);
                    break;
                case 17:
                    btn1.setText(characters[0]);
                    btn2.setText(characters[1]);
                    btn3.setText(characters[2]);
                    btn4.setText(characters[3]);
                    btn5.setText(characters[4]);
                    btn6.setText(characters[5]);
                    btn7.setText(characters[6]);
                    btn8.setText(characters[7]);
                    btn9.setText(characters[8]);
                    btn10.setText(characters[9]);
                    btn11.setText(characters[10]);
                    btn12.setText(characters[11]);
                    btn13.setText(characters[12]);
                    btn14.setText(characters[13]);
                    btn15.setText(characters[14]);
                    btn16.setText(characters[15]);
                    btn17.setText(characters[16]);
                    btn1.setVisibility(View.VISIBLE);
                    btn2.setVisibility(View.VISIBLE);
                    btn3.setVisibility(View.VISIBLE);
                    btn4.setVisibility(View.VISIBLE);
                    btn5.setVisibility(View.VISIBLE);
                    btn6.setVisibility(View.VISIBLE);
                    btn7.setVisibility(View.VISIBLE);
                    btn8.setVisibility(View.VISIBLE);
                    btn9.setVisibility(View.VISIBLE);
                    btn10.setVisibility(View.VISIBLE);
                    btn11.setVisibility(View.VISIBLE);
                    btn12.setVisibility(View.VISIBLE);
                    btn13.setVisibility(View.VISIBLE);
                    btn14.setVisibility(View.VISIBLE);
                    btn15.setVisibility(View.VISIBLE);
                    btn16.setVisibility(View.VISIBLE);
                    btn17.setVisibility(View.VISIBLE);
                    btn18.setVisibility(View.GONE);
                    btn19.setVisibility(View.GONE);
                    btn20.setVisibility(View.GONE);
                    break;
                case 18:
                    btn1.setText(characters[0]);
                    btn2.setText(characters[1]);
                    btn3.setText(characters[2]);
                    btn4.setText(characters[3]);
                    btn5.setText(characters[4]);
                    btn6.setText(characters[5]);
                    btn7.setText(characters[6]);
                    btn8.setText(characters[7]);
                    btn9.setText(characters[8]);
                    btn10.setText(characters[9]);
                    btn11.setText(characters[10]);
                    btn12.setText(characters[11]);
                    btn13.setText(characters[12]);
                    btn14.setText(characters[13]);
                    btn15.setText(characters[14]);
                    btn16.setText(characters[15]);
                    btn17.setText(characters[16]);
                    btn18.setText(characters[17]);
                    btn1.setVisibility(View.VISIBLE);
                    btn2.setVisibility(View.VISIBLE);
                    btn3.setVisibility(View.VISIBLE);
                    btn4.setVisibility(View.VISIBLE);
                    btn5.setVisibility(View.VISIBLE);
                    btn6.setVisibility(View.VISIBLE);
                    btn7.setVisibility(View.VISIBLE);
                    btn8.setVisibility(View.VISIBLE);
                    btn9.setVisibility(View.VISIBLE);
                    btn10.setVisibility(View.VISIBLE);
                    btn11.setVisibility(View.VISIBLE);
                    btn12.setVisibility(View.VISIBLE);
                    btn13.setVisibility(View.VISIBLE);
                    btn14.setVisibility(View.VISIBLE);
                    btn15.setVisibility(View.VISIBLE);
                    btn16.setVisibility(View.VISIBLE);
                    btn17.setVisibility(View.VISIBLE);
                    btn18.setVisibility(View.VISIBLE);
                    btn19.setVisibility(View.GONE);
                    btn20.setVisibility(View.GONE);
                    break;
                case 19:
                    btn1.setText(characters[0]);
                    btn2.setText(characters[1]);
                    btn3.setText(characters[2]);
                    btn4.setText(characters[3]);
                    btn5.setText(characters[4]);
                    btn6.setText(characters[5]);
                    btn7.setText(characters[6]);
                    btn8.setText(characters[7]);
                    btn9.setText(characters[8]);
                    btn10.setText(characters[9]);
                    btn11.setText(characters[10]);
                    btn12.setText(characters[11]);
                    btn13.setText(characters[12]);
                    btn14.setText(characters[13]);
                    btn15.setText(characters[14]);
                    btn16.setText(characters[15]);
                    btn17.setText(characters[16]);
                    btn18.setText(characters[17]);
                    btn19.setText(characters[18]);
                    btn1.setVisibility(View.VISIBLE);
                    btn2.setVisibility(View.VISIBLE);
                    btn3.setVisibility(View.VISIBLE);
                    btn4.setVisibility(View.VISIBLE);
                    btn5.setVisibility(View.VISIBLE);
                    btn6.setVisibility(View.VISIBLE);
                    btn7.setVisibility(View.VISIBLE);
                    btn8.setVisibility(View.VISIBLE);
                    btn9.setVisibility(View.VISIBLE);
                    btn10.setVisibility(View.VISIBLE);
                    btn11.setVisibility(View.VISIBLE);
                    btn12.setVisibility(View.VISIBLE);
                    btn13.setVisibility(View.VISIBLE);
                    btn14.setVisibility(View.VISIBLE);
                    btn15.setVisibility(View.VISIBLE);
                    btn16.setVisibility(View.VISIBLE);
                    btn17.setVisibility(View.VISIBLE);
                    btn18.setVisibility(View.VISIBLE);
                    btn19.setVisibility(View.VISIBLE);
                    btn20.setVisibility(View.GONE);
                    break;
                // Twenty characters fill every button, so all are made visible and nothing is
                // hidden.
                case 20:
                    btn1.setText(characters[0]);
                    btn2.setText(characters[1]);
                    btn3.setText(characters[2]);
                    btn4.setText(characters[3]);
                    btn5.setText(characters[4]);
                    btn6.setText(characters[5]);
                    btn7.setText(characters[6]);
                    btn8.setText(characters[7]);
                    btn9.setText(characters[8]);
                    btn10.setText(characters[9]);
                    btn11.setText(characters[10]);
                    btn12.setText(characters[11]);
                    btn13.setText(characters[12]);
                    btn14.setText(characters[13]);
                    btn15.setText(characters[14]);
                    btn16.setText(characters[15]);
                    btn17.setText(characters[16]);
                    btn18.setText(characters[17]);
                    btn19.setText(characters[18]);
                    btn20.setText(characters[19]);
                    btn1.setVisibility(View.VISIBLE);
                    btn2.setVisibility(View.VISIBLE);
                    btn3.setVisibility(View.VISIBLE);
                    btn4.setVisibility(View.VISIBLE);
                    btn5.setVisibility(View.VISIBLE);
                    btn6.setVisibility(View.VISIBLE);
                    btn7.setVisibility(View.VISIBLE);
                    btn8.setVisibility(View.VISIBLE);
                    btn9.setVisibility(View.VISIBLE);
                    btn10.setVisibility(View.VISIBLE);
                    btn11.setVisibility(View.VISIBLE);
                    btn12.setVisibility(View.VISIBLE);
                    btn13.setVisibility(View.VISIBLE);
                    btn14.setVisibility(View.VISIBLE);
                    btn15.setVisibility(View.VISIBLE);
                    btn16.setVisibility(View.VISIBLE);
                    btn17.setVisibility(View.VISIBLE);
                    btn18.setVisibility(View.VISIBLE);
                    btn19.setVisibility(View.VISIBLE);
                    btn20.setVisibility(View.VISIBLE);
                    break;
            }

            /*
                Each button commits its text and closes the popup.
            */
            btn1.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Concatenating with "" turns the button's CharSequence into a String. The
                    // cursor position of 1 leaves the cursor after the committed text.
                    inputConnection.commitText(""+ btn1.getText(), 1);
                    // key.codes[0] is the code of the key that was long-pressed, not of the
                    // character chosen, so suggestions see the base key.
                    if(AppSettings.suggestionsEnabled && (SimpleGreenIME.enabled)) ((SimpleGreenIME) SimpleGreenIME.inputService).handleSuggestionKey(key.codes[0], inputConnection);
                    dismissPopup();
                }
            });
            btn2.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    inputConnection.commitText(""+btn2.getText(), 1);
                    if(AppSettings.suggestionsEnabled && (SimpleGreenIME.enabled)) ((SimpleGreenIME) SimpleGreenIME.inputService).handleSuggestionKey(key.codes[0], inputConnection);
                    dismissPopup();
                }
            });
            btn3.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    inputConnection.commitText(""+btn3.getText(), 1);
                    if(AppSettings.suggestionsEnabled && (SimpleGreenIME.enabled)) ((SimpleGreenIME) SimpleGreenIME.inputService).handleSuggestionKey(key.codes[0], inputConnection);
                    dismissPopup();
                }
            });
            btn4.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    inputConnection.commitText(""+btn4.getText(), 1);
                    if(AppSettings.suggestionsEnabled && (SimpleGreenIME.enabled)) ((SimpleGreenIME) SimpleGreenIME.inputService).handleSuggestionKey(key.codes[0], inputConnection);
                    dismissPopup();
                }
            });
            btn5.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    inputConnection.commitText(""+btn5.getText(), 1);
                    if(AppSettings.suggestionsEnabled && (SimpleGreenIME.enabled)) ((SimpleGreenIME) SimpleGreenIME.inputService).handleSuggestionKey(key.codes[0], inputConnection);
                    dismissPopup();
                }
            });
            btn6.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    inputConnection.commitText(""+btn6.getText(), 1);
                    if(AppSettings.suggestionsEnabled && (SimpleGreenIME.enabled)) ((SimpleGreenIME) SimpleGreenIME.inputService).handleSuggestionKey(key.codes[0], inputConnection);
                    dismissPopup();
                }
            });
            btn7.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    inputConnection.commitText(""+btn7.getText(), 1);
                    if(AppSettings.suggestionsEnabled && (SimpleGreenIME.enabled)) ((SimpleGreenIME) SimpleGreenIME.inputService).handleSuggestionKey(key.codes[0], inputConnection);
                    dismissPopup();
                }
            });
            btn8.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    inputConnection.commitText(""+btn8.getText(), 1);
                    if(AppSettings.suggestionsEnabled && (SimpleGreenIME.enabled)) ((SimpleGreenIME) SimpleGreenIME.inputService).handleSuggestionKey(key.codes[0], inputConnection);
                    dismissPopup();
                }
            });
            btn9.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    inputConnection.commitText(""+btn9.getText(), 1);
                    if(AppSettings.suggestionsEnabled && (SimpleGreenIME.enabled)) ((SimpleGreenIME) SimpleGreenIME.inputService).handleSuggestionKey(key.codes[0], inputConnection);
                    dismissPopup();
                }
            });
            btn10.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    inputConnection.commitText(""+btn10.getText(), 1);
                    if(AppSettings.suggestionsEnabled && (SimpleGreenIME.enabled)) ((SimpleGreenIME) SimpleGreenIME.inputService).handleSuggestionKey(key.codes[0], inputConnection);
                    dismissPopup();
                }
            });
            btn11.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    inputConnection.commitText(""+btn11.getText(), 1);
                    if(AppSettings.suggestionsEnabled && (SimpleGreenIME.enabled)) ((SimpleGreenIME) SimpleGreenIME.inputService).handleSuggestionKey(key.codes[0], inputConnection);
                    dismissPopup();
                }
            });
            btn12.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    inputConnection.commitText(""+btn12.getText(), 1);
                    if(AppSettings.suggestionsEnabled && (SimpleGreenIME.enabled)) ((SimpleGreenIME) SimpleGreenIME.inputService).handleSuggestionKey(key.codes[0], inputConnection);
                    dismissPopup();
                }
            });
            btn13.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    inputConnection.commitText(""+btn13.getText(), 1);
                    if(AppSettings.suggestionsEnabled && (SimpleGreenIME.enabled)) ((SimpleGreenIME) SimpleGreenIME.inputService).handleSuggestionKey(key.codes[0], inputConnection);
                    dismissPopup();
                }
            });
            btn14.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    inputConnection.commitText(""+btn14.getText(), 1);
                    if(AppSettings.suggestionsEnabled && (SimpleGreenIME.enabled)) ((SimpleGreenIME) SimpleGreenIME.inputService).handleSuggestionKey(key.codes[0], inputConnection);
                    dismissPopup();
                }
            });
            btn15.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    inputConnection.commitText(""+btn15.getText(), 1);
                    if(AppSettings.suggestionsEnabled && (SimpleGreenIME.enabled)) ((SimpleGreenIME) SimpleGreenIME.inputService).handleSuggestionKey(key.codes[0], inputConnection);
                    dismissPopup();
                }
            });
            btn16.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    inputConnection.commitText(""+btn16.getText(), 1);
                    if(AppSettings.suggestionsEnabled && (SimpleGreenIME.enabled)) ((SimpleGreenIME) SimpleGreenIME.inputService).handleSuggestionKey(key.codes[0], inputConnection);
                    dismissPopup();
                }
            });
            btn17.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    inputConnection.commitText(""+btn17.getText(), 1);
                    if(AppSettings.suggestionsEnabled && (SimpleGreenIME.enabled)) ((SimpleGreenIME) SimpleGreenIME.inputService).handleSuggestionKey(key.codes[0], inputConnection);
                    dismissPopup();
                }
            });
            btn18.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    inputConnection.commitText(""+btn18.getText(), 1);
                    if(AppSettings.suggestionsEnabled && (SimpleGreenIME.enabled)) ((SimpleGreenIME) SimpleGreenIME.inputService).handleSuggestionKey(key.codes[0], inputConnection);
                    dismissPopup();
                }
            });
            btn19.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    inputConnection.commitText(""+btn19.getText(), 1);
                    if(AppSettings.suggestionsEnabled && (SimpleGreenIME.enabled)) ((SimpleGreenIME) SimpleGreenIME.inputService).handleSuggestionKey(key.codes[0], inputConnection);
                    dismissPopup();
                }
            });
            btn20.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    inputConnection.commitText(""+btn20.getText(), 1);
                    if(AppSettings.suggestionsEnabled && (SimpleGreenIME.enabled)) ((SimpleGreenIME) SimpleGreenIME.inputService).handleSuggestionKey(key.codes[0], inputConnection);
                    dismissPopup();
                }
            });
            // The content view is replaced on each call, so the popup always shows the buttons
            // built in this call.
            AppSettings.candidatePopup.setContentView(popupView);
            // The height is one button row, or two rows when more than ten characters are shown.
            if(size > 10) AppSettings.candidatePopup.setHeight((int)this.getResources().getDimension(2131166810) * 2);
            else AppSettings.candidatePopup.setHeight((int)this.getResources().getDimension(2131166810));
            // The width is one button width times size. Example: key.width 90 and extraWidth 12
            // with size 5 give 102 * 5 = 510 px. With size 15, extraWidth becomes 2, giving 92 *
            // 15 = 1380 px.
            AppSettings.candidatePopup.setWidth((key.width + extraWidth) * size);
            AppSettings.candidatePopup.setAnimationStyle(2132017530);
            // Placed at the position of the last preview shown by showPreWithAnimation, so the
            // popup opens where that preview was.
            AppSettings.candidatePopup.showAtLocation(MyKeyboardView.this, Gravity.NO_GRAVITY, keyPreviewX, keyPreviewY);
        } catch(Exception e) {

        }
    }
    /**
     * Displays a preview of a single popup character of the key
     * @param key
     * @param character
     */
    private void showCharacterPreview(Keyboard.Key key, char character) {
        // The text is set before the typeface and position, because showPreWithAnimation measures
        // previewText to size the popup.
        AppSettings.previewText.setText(""+character);
        boolean letterLayout = false;
        // The modes that set letterLayout are exactly those of isLetterLayout. A mode added to one
        // list must be added to the other to keep the preview typeface in step.
        switch(AppSettings.keyboardMode){
            case 0:
                letterLayout = true;
                break;
            case 1:
                letterLayout = true;
                break;
            case 2:
                letterLayout = true;
                break;
            case 5:
                letterLayout = true;
                break;
            case 6:
                letterLayout = true;
                break;
            case 7:
                letterLayout = true;
                break;
            case 8:
                letterLayout = true;
                break;
            case 9:
                letterLayout = true;
                break;
            case 10:
                letterLayout = true;
                break;
            case 11:
                letterLayout = true;
                break;
            case 12:
                letterLayout = true;
                break;
            case 18:
                letterLayout = true;
                break;
            case 19:
                letterLayout = true;
                break;
            case 20:
                letterLayout = true;
                break;
            case 24:
                letterLayout = true;
                break;
            case 25:
                letterLayout = true;
                break;
            case 26: 
                letterLayout = true;
                break;
            case 28:
                letterLayout = true;
                break;
            case 29:
                letterLayout = true;
                break;
            case 30:
                letterLayout = true;
                break;
            case 33:
                letterLayout = true;
                break;
            case 34:
                letterLayout = true;
                break;
            case 35:
                letterLayout = true;
                break;
            case 36:
                letterLayout = true;
                break;
            case 42:
                letterLayout = true;
                break;
            case 47:
                letterLayout = true;
                break;
            case 48:
                letterLayout = true;
                break;
            default:
                letterLayout = false;
        }
        if(letterLayout){
            AppSettings.previewText.setTypeface(fontTypeface);
        }
        else{
            AppSettings.previewText.setTypeface(Typeface.DEFAULT_BOLD);
        }
        // Landscape keys are shorter, so the preview gets 40 px of extra height instead of 20, and
        // 15 px of extra width instead of 25.
        if(this.getResources().getConfiguration().orientation == Configuration.ORIENTATION_PORTRAIT)
            showPreWithAnimation(AppSettings.previewText, key, 20, 25);
        else
        {
            showPreWithAnimation(AppSettings.previewText, key, 40, 15);
        }
    }

    /**
     * Displays a popup label preview when the current user finger is above that key.
     * @param key Key pressed
     */
    private void showLabelPreview(Keyboard.Key key, int primaryCode) {
        // In shift-state modes the preview follows SimpleGreenIME.capitalizeNext; other modes show
        // the label as it is. key.label must not be null, or toString throws.
        if(AppSettings.usesShiftState() && (SimpleGreenIME.capitalizeNext))
            AppSettings.previewText.setText(key.label.toString().toUpperCase());
        else if(AppSettings.usesShiftState() && !(SimpleGreenIME.capitalizeNext))
            AppSettings.previewText.setText(key.label.toString().toLowerCase());
        else
            AppSettings.previewText.setText(key.label.toString());
        // Same mode list as showCharacterPreview and isLetterLayout; letter layouts preview in the
        // chosen font and all others in default bold.
        boolean letterLayout = false;
        switch(AppSettings.keyboardMode){
            case 0:
                letterLayout = true;
                break;
            case 1:
                letterLayout = true;
                break;
            case 2:
                letterLayout = true;
                break;
            case 5:
                letterLayout = true;
                break;
            case 6:
                letterLayout = true;
                break;
            case 7:
                letterLayout = true;
                break;
            case 8:
                letterLayout = true;
                break;
            case 9:
                letterLayout = true;
                break;
            case 10:
                letterLayout = true;
                break;
            case 11:
                letterLayout = true;
                break;
            case 12:
                letterLayout = true;
                break;
            case 18:
                letterLayout = true;
                break;
            case 19:
                letterLayout = true;
                break;
            case 20:
                letterLayout = true;
                break;
            case 24:
                letterLayout = true;
                break;
            case 25:
                letterLayout = true;
                break;
            case 26: 
                letterLayout = true;
                break;
            case 28:
                letterLayout = true;
                break;
            case 29:
                letterLayout = true;
                break;
            case 30:
                letterLayout = true;
                break;
            case 33:
                letterLayout = true;
                break;
            case 34:
                letterLayout = true;
                break;
            case 35:
                letterLayout = true;
                break;
            case 36:
                letterLayout = true;
                break;
            case 42:
                letterLayout = true;
                break;
            case 47:
                letterLayout = true;
                break;
            case 48:
                letterLayout = true;
                break;
            default:
                letterLayout = false;
        }
        if(letterLayout){
            AppSettings.previewText.setTypeface(fontTypeface);
        }
        else{
            AppSettings.previewText.setTypeface(Typeface.DEFAULT_BOLD);
        }

        // Check the current orientation and set the popup window layout accordingly
        if (this.getResources().getConfiguration().orientation == Configuration.ORIENTATION_PORTRAIT)
            showPreWithAnimation(AppSettings.previewText, key, 20, 15);
        else
        {
            showPreWithAnimation(AppSettings.previewText, key, 40, 10);
        }
    }

    /**
     * Paths are stored oldest first, so widths grow toward the finger. Example: MAX 10, INC 2,
     * scale 0.5 and LIMIT 14 give widths 10, 11, 12, 13, 14, 15, 15 and so on.
     */
    private void displaySwipePaths(Canvas canvas) {
        strokeWidth = STROKE_WIDTH_MAX;

        for (int i = 0; i < points.size(); i++) {
            // Fewer than seven segments are all drawn at the scaled minimum width, so a short
            // stroke does not start thick.
            if(points.size()<7) {
                strokePaint.setStrokeWidth(STROKE_WIDTH_MIN*scale);
                canvas.drawPath(points.get(i), strokePaint);
            }
            else {
                strokePaint.setStrokeWidth(strokeWidth);
                canvas.drawPath(points.get(i), strokePaint);
                // The width stops growing once it passes LIMIT, so the last growth step can take
                // it up to LIMIT + INC * scale.
                if(strokeWidth<=STROKE_WIDTH_LIMIT)
                    strokeWidth += STROKE_WIDTH_INC*scale;
            }
        }
    }

    /* Draws the given drawable resource as the background of the key */
    private void drawKeyBackground(int resId, Canvas canvas, Keyboard.Key key) {
        // A new drawable is loaded from resources for each key on every frame.
        Drawable drawable = context.getResources().getDrawable(resId);
        int[] drawableState = key.getCurrentDrawableState();
        // Key state is applied only when the primary code is non-zero, so a state-list background
        // can show the pressed look on real keys.
        if (key.codes[0] != 0) {
            drawable.setState(drawableState);
        }
        drawable.setBounds(key.x, key.y, key.x + key.width, key.y + key.height);
        drawable.draw(canvas);
    }

    private void drawPendingItems(Canvas canvas) {
        // Each scheduleRedraw call cancels the message the previous one queued, so after the loop
        // at most one redraw is pending, due 100 ms later.
        redrawHandler = new RedrawHandler();
        for (int i = 0; i < pendingItems.size(); i++) {
            if (pendingItems.get(i) != null) {
                throw null;
            }
            redrawHandler.scheduleRedraw(100L);
        }
    }

    /**
     * Draws keys, their icons, labels and the swipe trail.
     * @param canvas
     */
    @Override
    public void onDraw(Canvas canvas) {
        // The platform view draws its own keys first; everything below paints over them.
        super.onDraw(canvas);

        //preferences and prefs editor
        prefs = context.getSharedPreferences("photo_keyboard", Context.MODE_PRIVATE);
        prefsEditor = prefs.edit();

        keyboard = getKeyboard();
        // Keys are fetched each frame. swipeStrings holds the same list for the 33-key size test
        // in onLongPress, and mKeys is read by onTouchEvent and onKeyTyped.
        mKeys = getKeyboard().getKeys();
        swipeStrings = getKeyboard().getKeys();
        // cornerIndex counts the keys that reach the label branch, including space and -6004.
        // characterKeyIndex counts only keys passing isCharacterKey and indexes keyXArr and
        // keyYArr.
        int cornerIndex = 0;
        int characterKeyIndex = 0;
        for (Keyboard.Key key: mKeys) {

            int screenWidth = getResources().getDisplayMetrics().widthPixels;
            // A margin of 4 px on a 1080 px wide screen, scaled linearly; 720 px gives 720 * 4 /
            // 1080 = 2 after integer division.
            int margin = screenWidth*4/1080;
            Drawable pressedBg = keyBgPressed;
            pressedBg.setBounds(key.x+margin,key.y+margin,key.x+key.width-margin,key.y+key.height-margin);
            Drawable normalBg = keyBgNormal;
            normalBg.setBounds(key.x+margin,key.y+margin,key.x+key.width-margin,key.y+key.height-margin);
            // Full-key bounds replace the inset ones set just above, so the theme backgrounds are
            // drawn edge to edge.
            pressedBg.setBounds(key.x,key.y,key.x+key.width,key.y+key.height);
            normalBg.setBounds(key.x,key.y,key.x+key.width,key.y+key.height);
            // There are three background sources: the default resource, the "key_bg" resource id
            // stored by the theme picker (0 meaning default), or the themed pressed and normal
            // bitmaps chosen by key.pressed.
            if(KeyBackgroundAdapter.isDefaultSelected){
                drawKeyBackground(2131232629,canvas,key);
            }else {
                if(ThemePickerFragment.dialogShown) {
                    if (prefs.getInt("key_bg", 0) == 0) {
                        drawKeyBackground(2131232629, canvas, key);
                    } else {
                        drawKeyBackground(prefs.getInt("key_bg", 0), canvas, key);
                    }
                }
                else {
                    if (key.pressed) {
                        pressedBg.draw(canvas);
                    } else {
                        normalBg.draw(canvas);
                    }
                }
            }
            // Each of these codes draws only an icon. They skip the label branch and are never
            // recorded in keyXArr, so swipes pass over them.
            if ((key.codes[0])==(-978903)) {
                Drawable drawable = getContext().getResources().getDrawable(2131231106);
                drawable.setBounds(key.x + 40, key.y + 60, key.x + key.width - 40, key.y + key.height - 60);
                drawable.draw(canvas);
            } else if((key.codes[0])==(-2264)) {

                // The insets are fixed pixel values. With key.width 200 and iconOffsetX 0, the
                // emoji icon spans from key.x + 35 to key.x + 135.
                emojiIcon.setBounds(key.x + iconOffsetX + 35, key.y+ 60, key.x + key.width - 65, key.y + key.height -  60);
                emojiIcon.draw(canvas);
            }
            else if((key.codes[0])==(-2258)) {
                arrowDownIcon.setBounds(key.x + iconOffsetX + 50, key.y + 60, key.x + key.width - 100, key.y + key.height - 50);
                arrowDownIcon.draw(canvas);
                // lastKeyY is updated by the arrow, space and enter branches and ends up as the y
                // of the last such key drawn this frame.
                lastKeyY = key.y;
            }
            else if((key.codes[0])==(-2255)) {
                arrowRightIcon.setBounds(key.x + iconOffsetX + 70, key.y + 60, key.x + key.width -  65, key.y + key.height - 50);
                arrowRightIcon.draw(canvas);
                lastKeyY = key.y;
            }
            else if((key.codes[0])==(-2253)) {
                arrowLeftIcon.setBounds(key.x + iconOffsetX + 45, key.y + 60, key.x + key.width - 90, key.y + key.height - 50);
                arrowLeftIcon.draw(canvas);
                lastKeyY = key.y;
            }
            else if((key.codes[0])==(-2251)) {
                arrowUpIcon.setBounds(key.x + iconOffsetX +40, key.y + 50,key.x + key.width - 90, key.y + key.height - 60);
                arrowUpIcon.draw(canvas);
                lastKeyY = key.y;
            }
            else if(key.codes[0] == Keyboard.KEYCODE_SHIFT) {
                // The shift key's icon follows SimpleGreenIME.capitalizeNext.
                if(!SimpleGreenIME.capitalizeNext){
                    Drawable drawable = getContext().getResources().getDrawable(2131231105);
                    drawable.setBounds(key.x + 40, key.y + 60,
                            key.x + key.width - 40, key.y + key.height - 60);
                    drawable.draw(canvas);
                } else {
                    Drawable drawable = getContext().getResources().getDrawable(2131232484);
                    drawable.setBounds(key.x + 40, key.y + 60,
                            key.x + key.width - 40, key.y + key.height - 60);
                    drawable.draw(canvas);
                }

            }
            else {
                // The space and -6004 keys get their icon and are then drawn like character keys
                if (key.codes[0] == 32) {
                    // Space gets its icon and then continues as a character key, so its label is
                    // drawn; as in onTouchEvent, it is not recorded for the swipe hit tests.
                    spaceIcon.setBounds(key.x + iconOffsetX + 20, key.y +  65, key.x + key.width - 50, key.y + key.height - 70);
                    spaceIcon.draw(canvas);
                    lastKeyY = key.y;
                }
                // Key -6004 gets an icon and then falls through to the label branch like space.
                if (key.codes[0] == -6004) {
                    Drawable drawable = getContext().getResources().getDrawable(2131232479);
                    drawable.setBounds(key.x + 20, key.y + 50,
                            key.x + key.width - 20, key.y + key.height - 50);
                    drawable.draw(canvas);
                }
                // Delete and done draw only their icon; the else below is reached by every other
                // key in this branch, space and -6004 included.
                if (key.codes[0] == Keyboard.KEYCODE_DELETE) {
                    Drawable drawable = getContext().getResources().getDrawable(2131231094);
                    drawable.setBounds(key.x + 30, key.y +  65, key.x + key.width - 40, key.y + key.height -  65);
                    drawable.draw(canvas);
                }
                else if (key.codes[0] == Keyboard.KEYCODE_DONE) {  // enter key conditions
                    enterIcon.setBounds(key.x + iconOffsetX + 10, key.y + 60, key.x + key.width - 40, key.y +  key.height -  60);
                    enterIcon.draw(canvas);
                    lastKeyY = key.y;
                }
                else {
                    // mWidth and mHeight keep the size of the last key reaching this branch.
                    mWidth = key.width;
                    mHeight = key.height;
                    // Draw the character for the top right corner of the key, if there is one
                    if (mKeys.size() == 33 && isSymbolLayout() && (cornerIndex<cornerCharacters.length)) {
                        // The corner text sits inset from the top right corner, 10 px on a 1080 px
                        // wide screen, plus fixed dimension offsets.
                        int cornerMargin = screenWidth*10/1080;
                        canvas.drawText(cornerCharacters[cornerIndex], ((key.x - cornerMargin + key.width) - (int) this.getResources().getDimension(2131166059)), (key.y + cornerMargin + (int) this.getResources().getDimension(2131166060)), txtPaint);

                    }
                    // Incremented whether or not a corner character is drawn, so the mapping
                    // follows key order, not the count of characters drawn.
                    cornerIndex++;
                    // Keys with no label draw no text but can still be recorded for swipe hit
                    // tests below.
                    if (key.label != null) {
                        if(isLetterLayout())
                        {

                            // The "?123" and "sym" labels get their own sizes, and all others get
                            // the base size plus textSizeOffset. compactLabels then overrides all
                            // three with base minus a scaled 3.
                            if (key.label.toString().equals("?123")) {
                                labelPaint.setTextSize((int) this.getResources().getDimension(2131166061));
                            } else if (key.label.toString().equals("sym")) {
                                labelPaint.setTextSize((int) this.getResources().getDimension(2131166063));
                            } else {
                                labelPaint.setTextSize((int) this.getResources().getDimension(2131166061) + AppSettings.textSizeOffset);
                            }
                            if(AppSettings.compactLabels){
                                labelPaint.setTextSize((int) this.getResources().getDimension(2131166061) - AppSettings.scaleOffset(getResources(),3f));
                            }
                            // Case rule: upper case when autoCaps and a shift state are on, lower
                            // case otherwise, with compactLabels keeping the label exactly as
                            // written in both cases.
                            String toDraw = "";
                            if(AppSettings.autoCaps && AppSettings.usesShiftState()) {
                                if(!AppSettings.compactLabels)
                                    toDraw = key.label.toString().toUpperCase();
                                else
                                    toDraw = key.label.toString();
                            }
                            else {
                                toDraw = key.label.toString().toLowerCase();
                                if(AppSettings.compactLabels) toDraw = key.label.toString();
                            }
                            // Fancy font rendering needs extended mode, isMessageField and
                            // fancyFontOn together. It draws each code's charMap character, or
                            // the plain character when the font lacks that glyph.
                            if (AppSettings.hasFancyFont() && SimpleGreenIME.isMessageField && AppSettings.fancyFontOn) {
                                // Draw the fancy font characters of the key codes
                                String charString = "";
                                for(int j = 0; j < key.codes.length; j++) {

                                    int lookupCode = 0;
                                    // Subtracting 32 maps a lower-case ASCII code to its
                                    // upper-case form before the lookup. For example 'a' is 97 and
                                    // becomes 65, 'A'.
                                    if(SimpleGreenIME.capitalizeNext) lookupCode = key.codes[j] - 32;
                                    else lookupCode = key.codes[j];
                                    if(FancyFontData.charMap.containsKey(lookupCode)) {
                                        String character = FancyFontData.charMap.get(lookupCode);
                                        // A mapped character the device font cannot render falls
                                        // back to the key's own character, in upper case when
                                        // capitalizeNext is set.
                                        if(FontSupport.isCharPresentInFont(context, character)) charString += character;

                                        else {
                                            char c = (char) key.codes[j];
                                            if(SimpleGreenIME.capitalizeNext) c = Character.toUpperCase(c);
                                            charString += c;
                                        }
                                        // Mapped characters build up in charString and are drawn
                                        // once, after the last code. An unmapped code draws the
                                        // plain label at once and resets charString to it.
                                        if (j == key.codes.length - 1)
                                            canvas.drawText(charString, (key.x + (key.width / 2)), (key.y + (key.height / 2) + (int) this.getResources().getDimension(2131166821)), labelPaint);
                                    }
                                    else if(key.codes[0] == 44 && AppSettings.hasFancyFont() && SimpleGreenIME.isMessageField) {
                                        canvas.drawText("abc", (key.x + (key.width / 2)), (key.y + (key.height / 2)), hintPaint);
                                        canvas.drawText(toDraw, (key.x + (key.width / 2)), (key.y + (key.height / 2) + (int) this.getResources().getDimension(2131166821) + 12), labelPaint);
                                        charString = toDraw;
                                    }
                                    else {
                                        canvas.drawText(toDraw, (key.x + (key.width / 2)), (key.y + (key.height / 2) + (int) this.getResources().getDimension(2131166821)), labelPaint);
                                        charString = toDraw;
                                    }
                                }
                            }
                            else {
                                // Outside fancy mode the comma shows an "F" hint when a fancy font
                                // is available in a message field.
                                if(key.codes[0] == 44 && AppSettings.hasFancyFont() && SimpleGreenIME.isMessageField) {
                                    canvas.drawText("F", (key.x + (key.width / 2)), (key.y + (key.height / 2)), hintPaint);
                                    canvas.drawText(toDraw, (key.x + (key.width / 2)), (key.y + (key.height / 2) + (int) this.getResources().getDimension(2131166821) + 12), labelPaint);
                                }
                                else
                                    canvas.drawText(toDraw, (key.x + (key.width / 2)), (key.y + (key.height / 2) + ((int) this.getResources().getDimension(2131166821))), labelPaint);
                            }
                        }
                        else {
                            // Draw sym
                            if (key.label.toString().equals("?123")) {
                                labelPaint.setTextSize((int) this.getResources().getDimension(2131166056));
                            }
                            else if (key.label.toString().equals("sym")) {
                                labelPaint.setTextSize((int) this.getResources().getDimension(2131166063));
                            }
                            else {
                                labelPaint.setTextSize((int) this.getResources().getDimension(2131166061) + AppSettings.textSizeOffset);
                            }
                            if(AppSettings.compactLabels) labelPaint.setTextSize((int) this.getResources().getDimension(2131166061)- AppSettings.scaleOffset(getResources(),3f));
                            // labelPaint is shared, so the default typeface set here stays in
                            // effect for later draws until resetPaints sets the typeface again.
                            labelPaint.setTypeface(Typeface.DEFAULT);
                            String toDraw = "";
                            if(AppSettings.autoCaps && AppSettings.usesShiftState()) {
                                if(!AppSettings.compactLabels ) toDraw = key.label.toString().toUpperCase();
                                else toDraw = key.label.toString();
                            }
                            else {
                                // In these layouts labels keep their case unless upper case
                                // applies.
                                toDraw = key.label.toString();
                                if(AppSettings.compactLabels) toDraw = key.label.toString();
                            }
                            canvas.drawText(toDraw, (key.x + (key.width / 2)), (key.y + (key.height / 2) + (int) this.getResources().getDimension(2131166821)), labelPaint);
                        }
                    }

                    // Space and the other codes listed in isCharacterKey are left out, so the
                    // swipe hit test never matches them.
                    if(isCharacterKey(key)) {

                        // characterKeyIndex counts character keys in draw order and indexes
                        // keyXArr and keyYArr. Those arrays hold 126 entries, so a layout with
                        // more character keys would throw here.
                        keyXArr[characterKeyIndex] = key.x;
                        keyYArr[characterKeyIndex]= key.y;
                        keyHeightConst = key.height;
                        keyWidthConst = key.width;
                        characterKeyIndex++;
                    }
                }
            }
        }

        // Pending redraws are queued first, then the trail is drawn over the keys.
        drawPendingItems(canvas);
        // The trail is drawn only in swipe mode on a 33-key keyboard with the alternate layout
        // off. A touch with more than one finger instead clears suggestionsReady.
        if(isSwipeMode && (mKeys.size() == 33) && !SimpleGreenIME.altLayoutEnabled) {
            // Draw glide trail
            if(pointerCount==1)
                displaySwipePaths(canvas);
            else AppSettings.suggestionsReady = false;
        }
        // A redraw is queued 2 ms after every draw, so onDraw runs continuously while the view is
        // shown.
        postInvalidateDelayed(2);
    }

    @Override
    protected boolean onLongPress(Keyboard.Key key) {
        // A buffer of two or more swiped letters marks the press as part of swipe typing, and
        // popups are then suppressed in symbol layouts.
        if (typedBuffer.length() < 2) {
            AppSettings.swipeTyping = false;
        } else {
            AppSettings.swipeTyping = true;
        }
        // The codes excluded below get no popup and no output here. They go straight to the
        // longPressConsumed toggle at the end.
        int code = key.codes[0];
        if (code != -978903 && code != -2264 && code != Keyboard.KEYCODE_SHIFT && code != 32 && code != -6003 && code != -6002
                && code != -2831 && code != -2830 && code != Keyboard.KEYCODE_DELETE && code != Keyboard.KEYCODE_DONE) {
            // Only 33-key keyboards in a symbol layout get a popup in this branch. Shift-layout
            // modes are not in the symbol list, so a 33-key shift layout sends nothing on long
            // press.
            if (swipeStrings.size() == 33) {
                if (isSymbolLayout()) {
                    try {
                        if (!AppSettings.swipeTyping) {
                            try {
                                CharSequence popupCharacters = key.popupCharacters;
                                // More than one popup character opens the button popup. Exactly
                                // one is previewed and sent at once. An empty or null string
                                // throws and is handled in the catch.
                                if (popupCharacters.length() > 1) {
                                    int length = popupCharacters.length();
                                    String[] characters = new String[length];
                                    for (int i = 0; i < popupCharacters.length(); i++) {
                                        characters[i] = "" + popupCharacters.charAt(i);
                                    }
                                    dismissPreview();
                                    if (AppSettings.previewEnabled) {
                                        displayPopupKeyboard(key, 12, 12, length, characters);
                                    }
                                } else {
                                    char character = popupCharacters.charAt(0);
                                    if (AppSettings.previewEnabled) {
                                        showCharacterPreview(key, character);
                                    }
                                    // The char is widened to its int code, so the listener
                                    // receives it like a key code.
                                    getOnKeyboardActionListener().onKey(character, null);
                                }
                            } catch (Exception e) {
                                // Without a fancy font the key's own primary code is sent. With
                                // one, a long press on the comma in a message field instead
                                // toggles the fancy font and reloads the keyboard.
                                if (!AppSettings.hasFancyFont()) {
                                    getOnKeyboardActionListener().onKey(key.codes[0], null);
                                } else {
                                    // A long press on the comma toggles the fancy font symbols
                                    if (key.codes[0] == 44 && SimpleGreenIME.isMessageField) {
                                        AppSettings.fancyFontOn = !AppSettings.fancyFontOn;
                                        dismissPreview();
                                        ((SimpleGreenIME) SimpleGreenIME.inputService).reloadKeyboard();
                                        AppSettings.longPressConsumed = false;
                                        // Paints are rebuilt because resetPaints picks the
                                        // typeface from fancyFontOn, and invalidate redraws the
                                        // labels in the new style.
                                        resetPaints();
                                        invalidate();
                                        return true;
                                    }
                                    getOnKeyboardActionListener().onKey(key.codes[0], null);
                                }
                            }
                        } else {
                            // While swipe typing, the first popup character is appended to the
                            // swipe buffer instead of being shown or sent.
                            typedBuffer = typedBuffer + key.popupCharacters.charAt(0);
                        }
                    } catch (Exception e) {}
                }
            } else if (AppSettings.hasFancyFont()) {
                // A long press on the comma toggles the fancy font symbols
                if (key.codes[0] == 44 && SimpleGreenIME.isMessageField) {
                    AppSettings.fancyFontOn = !AppSettings.fancyFontOn;
                    dismissPreview();
                    ((SimpleGreenIME) SimpleGreenIME.inputService).reloadKeyboard();
                    AppSettings.longPressConsumed = false;
                    resetPaints();
                    invalidate();
                    return true;
                }
                if (isShiftLayout()) {
                    try {
                        CharSequence popupCharacters = key.popupCharacters;
                        // In shift layouts even a single popup character opens the button popup,
                        // with case matched to the shift state.
                        if (popupCharacters.length() >= 1) {
                            int length = popupCharacters.length();
                            String[] characters = new String[length];
                            for (int i = 0; i < popupCharacters.length(); i++) {
                                characters[i] = "" + popupCharacters.charAt(i);
                                if (AppSettings.usesShiftState() && SimpleGreenIME.capitalizeNext) {
                                    characters[i] = characters[i].toUpperCase();
                                } else if (AppSettings.usesShiftState() && !SimpleGreenIME.capitalizeNext) {
                                    characters[i] = characters[i].toLowerCase();
                                }
                            }
                            dismissPreview();
                            if (AppSettings.previewEnabled) {
                                displayPopupKeyboard(key, 12, 12, length, characters);
                            }
                        } else {
                            getOnKeyboardActionListener().onKey(key.codes[0], null);
                        }
                    } catch (Exception e) {
                        // A missing popup string throws here, and the key's primary code is sent
                        // instead.
                        getOnKeyboardActionListener().onKey(key.codes[0], null);
                    }
                } else {
                    getOnKeyboardActionListener().onKey(key.codes[0], null);
                }
            } else if (isShiftLayout()) {
                try {
                    CharSequence popupCharacters = key.popupCharacters;
                    if (popupCharacters.length() >= 1) {
                        int length = popupCharacters.length();
                        String[] characters = new String[length];
                        for (int i = 0; i < popupCharacters.length(); i++) {
                            characters[i] = "" + popupCharacters.charAt(i);
                            if (AppSettings.usesShiftState() && SimpleGreenIME.capitalizeNext) {
                                characters[i] = characters[i].toUpperCase();
                            } else if (AppSettings.usesShiftState() && !SimpleGreenIME.capitalizeNext) {
                                characters[i] = characters[i].toLowerCase();
                            }
                        }
                        dismissPreview();
                        if (AppSettings.previewEnabled) {
                            displayPopupKeyboard(key, 12, 12, length, characters);
                        }
                    } else {
                        getOnKeyboardActionListener().onKey(key.codes[0], null);
                    }
                } catch (Exception e) {
                    getOnKeyboardActionListener().onKey(key.codes[0], null);
                }
            } else {
                getOnKeyboardActionListener().onKey(key.codes[0], null);
            }
        }
        // The flag alternates between calls. A false flag is set to true and the call returns
        // false; the next call clears it and returns true. KeyboardView treats true as the long
        // press having been handled.
        if (AppSettings.longPressConsumed) {
            AppSettings.longPressConsumed = false;
            return true;
        }
        AppSettings.longPressConsumed = true;
        return false;
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // x and y feed the trail path and touchX and touchY feed the hit test; both are read from
        // the pointer of the current action.
        float x;
        float y;
        float touchX;
        float touchY;
        int action;
        try {
            int actionIndex = event.getActionIndex();
            // Stored for onDraw, which draws the trail only for one finger.
            pointerCount = event.getPointerCount();
            x = event.getX(actionIndex);
            y = event.getY(actionIndex);
            touchX = event.getX(actionIndex);
            touchY = event.getY(actionIndex);
            action = event.getActionMasked();
            // A new touch starts the trail at the down point and closes any open
            // alternate-character popup.
            if (action == MotionEvent.ACTION_DOWN) {
                downX = x;
                downY = y;
                dismissPopup();
                invalidate();
            }
        } catch (Exception e) {
            // If the event cannot be read, it goes straight to the platform handler with no swipe
            // processing.
            return super.onTouchEvent(event);
        }
        if (action == MotionEvent.ACTION_MOVE) {
            try {
                // Collect the letters of the character keys the finger passes over
                Iterator<Keyboard.Key> iterator = mKeys.iterator();
                int keyIndex = 0;
                while (iterator.hasNext()) {
                    Keyboard.Key key = iterator.next();
                    int code = key.codes[0];
                    if (code == -978903 || code == Keyboard.KEYCODE_SHIFT || code == 32 || code == -6003 || code == -6002
                            || code == -2831 || code == -2830 || code == Keyboard.KEYCODE_DELETE || code == Keyboard.KEYCODE_DONE) {
                        continue;
                    }
                    try {
                        if (!isCharacterKey(key)) {
                            continue;
                        }
                        if (pointerCount == 1) {
                            swipeActive = true;
                            int keyX = keyXArr[keyIndex];
                            // Bounds are inclusive and use the shared key size. Example: keyX 100
                            // and keyWidthConst 96 accept touchX from 100 through 196.
                            if (touchX >= keyX && touchX <= keyX + keyWidthConst) {
                                int keyY = keyYArr[keyIndex];
                                if (touchY >= keyY && touchY <= keyY + keyHeightConst) {
                                    String buffer = typedBuffer;
                                    // A letter is appended only when it differs from the buffer's
                                    // last letter. With "he" in the buffer, crossing "e" again
                                    // leaves it "he", so a swipe cannot record the same letter
                                    // twice in a row.
                                    if (buffer != null && !buffer.contains("null") && typedBuffer.length() > 0) {
                                        if (!typedBuffer.endsWith(key.label.toString())) {
                                            typedBuffer = typedBuffer + key.label;
                                            if (AppSettings.previewPopup.isShowing()) {
                                                dismissPreview();
                                            }
                                        }
                                    } else {
                                        // The first key hit only seeds the buffer; that key's pass
                                        // leaves swipeActive false and suggestionsReady cleared.
                                        swipeActive = false;
                                        AppSettings.suggestionsReady = false;
                                        typedBuffer = typedBuffer + key.label;
                                    }
                                }
                            }
                            keyIndex++;
                        } else {
                            // With several fingers, nothing is added to the buffer and only label
                            // previews are shown.
                            swipeActive = false;
                            int keyX = keyXArr[keyIndex];
                            if (touchX >= keyX && touchX <= keyX + keyWidthConst) {
                                int keyY = keyYArr[keyIndex];
                                if (touchY >= keyY && touchY <= keyY + keyHeightConst) {
                                    String buffer = typedBuffer;
                                    if (buffer != null && !buffer.contains("null") && typedBuffer.length() > 0) {
                                        if (!typedBuffer.endsWith(key.label.toString()) && AppSettings.previewEnabled) {
                                            showLabelPreview(key, key.codes[0]);
                                        }
                                    } else {
                                        AppSettings.suggestionsReady = false;
                                    }
                                }
                            }
                        }
                    } catch (Exception e) {}
                }
                // Record the swipe trail while a single finger moves
                try {
                    // Each move adds one path from the previous point through the event's
                    // historical points to the current point. The oldest path is dropped first, so
                    // at most 16 are kept.
                    if (pointerCount == 1 && swipeActive) {
                        AppSettings.swipeTyping = true;
                        if (points.size() > 15) {
                            points.remove(0);
                        }
                        resetTouchBounds(x, y);
                        path = new Path();
                        path.moveTo(downX, downY);
                        int historySize = event.getHistorySize();
                        for (int i = 0; i < historySize; i++) {
                            float historicalX = event.getHistoricalX(i);
                            float historicalY = event.getHistoricalY(i);
                            expandTouchBounds(historicalX, historicalY);
                            path.lineTo(historicalX, historicalY);
                        }
                        // The current point becomes the start of the next segment, so consecutive
                        // paths join into one continuous trail.
                        downX = x;
                        downY = y;
                        path.lineTo(x, y);
                        points.add(path);
                    } else {
                        AppSettings.suggestionsReady = false;
                        AppSettings.swipeTyping = false;
                        swipeActive = false;
                    }
                } catch (Exception e) {}
                invalidate();
            } catch (Exception e) {}
        } else if (action == MotionEvent.ACTION_UP) {
            try {
                try {
                    // On release after a one-finger swipe, a buffer of two or more letters is
                    // offered as swipedWord; "hel" qualifies but a single "h" does not. The buffer
                    // and trail are then cleared.
                    if (pointerCount == 1 && swipeActive) {
                        AppSettings.swipeTyping = false;
                        if (typedBuffer.length() > 1) {
                            AppSettings.suggestionsReady = isSwipeMode;
                            AppSettings.swipedWord = typedBuffer;
                        }
                        typedBuffer = "";
                        invalidate();
                        try {
                            path.reset();
                            points.clear();
                        } catch (Exception e) {}
                        // The word is withdrawn unless the keyboard has 33 keys and swipe mode is
                        // on.
                        if (mKeys.size() != 33 || !isSwipeMode) {
                            AppSettings.suggestionsReady = false;
                        }
                        // A swiped word is committed on release, not the key under the finger.
                        AppSettings.swipeTyping = AppSettings.suggestionsReady;
                    } else {
                        AppSettings.suggestionsReady = false;
                        AppSettings.swipeTyping = false;
                        swipeActive = false;
                    }
                } catch (Exception e) {
                    AppSettings.suggestionsReady = false;
                    try {
                        path.reset();
                        points.clear();
                    } catch (Exception e1) {}
                    invalidate();
                }
                // Dismissing the preview 25 ms later lets the key release finish before the
                // preview disappears; the handler runs on the thread that handles touches.
                new Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        dismissPreview();
                        invalidate();
                    }
                }, 25L);
            } catch (Exception e) {}
        }
        // Every event still reaches the platform handler, so normal key presses and long presses
        // keep working during swipes.
        return super.onTouchEvent(event);
    }

    /**
     * Message 0 only invalidates the outer view. scheduleRedraw removes any queued message 0
     * before queuing a new one, so delays do not stack.
     */
    public class RedrawHandler extends Handler {
        RedrawHandler() {}

        public void scheduleRedraw(long delay) {
            removeMessages(0);
            sendMessageDelayed(obtainMessage(0), delay);
        }

        @Override
        public void handleMessage(Message msg) {
            invalidate();
        }
    }

    /**
     * Its own fixed list of keyboard modes, separate from the symbol, shift and letter lists
     * below; a new mode must be added to each list it belongs to.
     */
    public boolean isHandwritingLayout() {
        return (AppSettings.keyboardMode == 0 || AppSettings.keyboardMode == 1 ||
        AppSettings.keyboardMode == 2 || AppSettings.keyboardMode == 4 || 
        AppSettings.keyboardMode == 5 || AppSettings.keyboardMode == 6 || 
        AppSettings.keyboardMode == 7 || AppSettings.keyboardMode == 8 || 
        AppSettings.keyboardMode == 9 ||AppSettings.keyboardMode == 10 || 
        AppSettings.keyboardMode == 11 || AppSettings.keyboardMode == 12 ||
        AppSettings.keyboardMode == 14 || AppSettings.keyboardMode == 15 ||
        AppSettings.keyboardMode == 18 || AppSettings.keyboardMode == 19 || 
        AppSettings.keyboardMode == 20 || AppSettings.keyboardMode == 24 ||
        AppSettings.keyboardMode == 25 || AppSettings.keyboardMode == 26 || 
        AppSettings.keyboardMode == 28 || AppSettings.keyboardMode == 29 ||
        AppSettings.keyboardMode == 30 || AppSettings.keyboardMode == 31 ||
        AppSettings.keyboardMode == 32 || AppSettings.keyboardMode == 33 || 
        AppSettings.keyboardMode == 34 || AppSettings.keyboardMode == 35 ||
        AppSettings.keyboardMode == 36 || AppSettings.keyboardMode == 38 ||
        AppSettings.keyboardMode == 39 || AppSettings.keyboardMode == 40 ||
        AppSettings.keyboardMode == 42 );
    }
    /**
     * Saves the connection for the popup buttons, then previews the typed key unless its code is
     * one of the function codes listed. Every key with a matching primary code is previewed in
     * turn, so the preview ends at the last match.
     */
    public void onKeyTyped(int primaryCode, InputConnection connection) {
        inputConnection = connection;
        switch(primaryCode){
            case Keyboard.KEYCODE_SHIFT :
            case Keyboard.KEYCODE_DELETE :
            case -978903 :
            case Keyboard.KEYCODE_DONE :
            case 32 :
            case -2830 :
            case -2831 :
            case -6002 :
            case -6003 :
            case -1762 :
            case -1763 :
            case -1764 :
            case -1765 :
            case -97890 :
            case -9789001 :
            case -972550 :
            case -978901 :
            case -978902 :
            case -9789020 :
            case -99255 :
            case -97255 :
            case -2250 :
            case -2251 :
            case -2252 :
            case -2264 :
            case -2253 :
            case -2254 :
            case -2255 :
            case -2256 :
            case -2257 :
            case -2258 :
            case -2259 :
            case -2260 :
            case -2261 :
            case -2262 :
            case -2263 :
                return;
        }
        // Before the first onDraw mKeys is null; the exception is swallowed and no preview is
        // shown.
        try {
            for (Keyboard.Key k : mKeys
                    ) {
                if (k.codes[0] == primaryCode) {
                    showLabelPreview(k,primaryCode);
                }
            }
        }catch(Exception e){}
    }

    /**
     * True for any primary code not listed, including shift and the arrow and emoji codes. onDraw
     * and onTouchEvent exclude those keys with checks of their own.
     */
    private boolean isCharacterKey(Keyboard.Key k) {
        return !(k.codes[0] == -9789020
                || k.codes[0] == -978902
                || k.codes[0] == -2831
                || k.codes[0] == -5000
                || k.codes[0] == -6002
                || k.codes[0] == -6003
                || k.codes[0] == -1762
                || k.codes[0] == -1763
                || k.codes[0] == -1764
                || k.codes[0] == -1765
                || k.codes[0] == -2830
                || k.codes[0] == 32
                || k.codes[0] == 978907
                || k.codes[0] == -97890
                || k.codes[0] == -9789001
                || k.codes[0] == -972550
                || k.codes[0] == -978903
                || k.codes[0] == -99255
                || k.codes[0] == -97255
                || k.codes[0] == -978901);
    }

    /**
     * Spans the box from the previous trail point to the current point; the min and max calls
     * order the corners whichever way the finger moves.
     */
    private void resetTouchBounds(float x, float y) {
        bbox.left = Math.min(downX, x);
        bbox.right = Math.max(downX, x);
        bbox.top = Math.min(downY, y);
        bbox.bottom = Math.max(downY, y);
    }

    /**
     * The box already has left <= right and top <= bottom, so a point can pass at most one side on
     * each axis and else-if is enough.
     */
    private void expandTouchBounds(float x, float y) {
        if (x < bbox.left) {
            bbox.left = x;
        } else if (x > bbox.right) {
            bbox.right = x;
        }

        if (y < bbox.top) {
            bbox.top = y;
        } else if (y > bbox.bottom) {
            bbox.bottom = y;
        }
    }
    /**
     * Modes whose 33-key keyboards draw corner characters and open symbol popups on long press.
     */
    private boolean isSymbolLayout() {
        return AppSettings.keyboardMode == 0 || AppSettings.keyboardMode == 1 || AppSettings.keyboardMode == 2 || AppSettings.keyboardMode == 5 || AppSettings.keyboardMode == 6 || AppSettings.keyboardMode == 7
                || AppSettings.keyboardMode == 9 || AppSettings.keyboardMode == 11 || AppSettings.keyboardMode == 13 || AppSettings.keyboardMode == 15|| AppSettings.keyboardMode == 18 || AppSettings.keyboardMode == 19
                || AppSettings.keyboardMode == 20 || AppSettings.keyboardMode == 22 || AppSettings.keyboardMode == 24|| AppSettings.keyboardMode == 25|| AppSettings.keyboardMode == 28|| AppSettings.keyboardMode == 29
                || AppSettings.keyboardMode == 30 || AppSettings.keyboardMode == 33 || AppSettings.keyboardMode == 34|| AppSettings.keyboardMode == 36 || AppSettings.keyboardMode == 41 || AppSettings.keyboardMode == 42
                || AppSettings.keyboardMode == 43|| AppSettings.keyboardMode == 45;

    }
    /**
     * Modes whose long press opens a case-matched popup; none of them appears in isSymbolLayout's
     * list.
     */
    private boolean isShiftLayout() {
        return AppSettings.keyboardMode == 3 || AppSettings.keyboardMode == 8 || AppSettings.keyboardMode == 10
                || AppSettings.keyboardMode == 12 || AppSettings.keyboardMode == 26 || AppSettings.keyboardMode == 27
                || AppSettings.keyboardMode == 31 || AppSettings.keyboardMode == 35 || AppSettings.keyboardMode == 38;
    }
    /**
     * Modes whose labels are drawn in the chosen font with case rules applied;
     * showCharacterPreview and showLabelPreview repeat this list in their switches.
     */
    private boolean isLetterLayout () { 
       return AppSettings.keyboardMode == 0 || AppSettings.keyboardMode == 1 || AppSettings.keyboardMode == 2 || AppSettings.keyboardMode == 5 || AppSettings.keyboardMode == 6 || AppSettings.keyboardMode ==  7
               || AppSettings.keyboardMode == 8 || AppSettings.keyboardMode == 9 || AppSettings.keyboardMode == 10 || AppSettings.keyboardMode == 11 || AppSettings.keyboardMode == 12 || AppSettings.keyboardMode == 18
               || AppSettings.keyboardMode == 19|| AppSettings.keyboardMode == 20 || AppSettings.keyboardMode == 24|| AppSettings.keyboardMode == 25|| AppSettings.keyboardMode == 26|| AppSettings.keyboardMode == 28
               || AppSettings.keyboardMode == 29 || AppSettings.keyboardMode == 30 || AppSettings.keyboardMode == 33 || AppSettings.keyboardMode == 34|| AppSettings.keyboardMode == 35|| AppSettings.keyboardMode == 36
               || AppSettings.keyboardMode == 42|| AppSettings.keyboardMode == 47|| AppSettings.keyboardMode == 48;
    }

    /**
     * Exceptions from the shared popup are swallowed, so this can be called whether or not the
     * popup exists or is showing.
     */
    public void dismissPopup() {
        try {
            if (AppSettings.candidatePopup.isShowing()) AppSettings.candidatePopup.dismiss();
        } catch (Exception e) {}
    }

    /**
     * All keys are redrawn so that nothing under the closed preview is left stale.
     */
    public void dismissPreview() {
        try {
            if (AppSettings.previewPopup.isShowing()) AppSettings.previewPopup.dismiss();

        } catch (Exception e) {}
        invalidateAllKeys();
    }

    /**
     * The popups and preview text are static and created only once, by the first view to call
     * this. Every call reapplies the preview background, so a theme change takes effect.
     */
    private void setupPopups() {

        LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);

        if (AppSettings.previewPopup == null) AppSettings.previewPopup = new PopupWindow(context);
        if (AppSettings.candidatePopup == null) AppSettings.candidatePopup = new PopupWindow(context);
        if (AppSettings.previewText == null) AppSettings.previewText = (TextView) inflater.inflate(2131558510, null, false);
        AppSettings.previewText.setBackground(keyPreviewBackground);
        AppSettings.previewText.setPadding(0, 13, 0, 0);
        AppSettings.previewPopup.setContentView(AppSettings.previewText);
        AppSettings.previewPopup.setBackgroundDrawable(null);
        AppSettings.candidatePopup.setBackgroundDrawable(null);
        // The preview does not take touches, so fingers moving over it still reach the keyboard.
        AppSettings.previewPopup.setTouchable(false);
        AppSettings.previewPopup.setAnimationStyle(2132017530);
    }

    public void resetPaints() {

        // Every density listed sets iconOffsetX to 0; any other density keeps the previous value
        // until the screen-size check below.
        int densityDpi = getResources().getDisplayMetrics().densityDpi;
        if((densityDpi == DisplayMetrics.DENSITY_LOW)){iconOffsetX = 0;}
        else if((densityDpi == DisplayMetrics.DENSITY_MEDIUM)){iconOffsetX = 0;}
        else if((densityDpi == DisplayMetrics.DENSITY_HIGH)){iconOffsetX = 0;}
        else if((densityDpi == DisplayMetrics.DENSITY_XHIGH)){iconOffsetX = 0;}

        else if((densityDpi == DisplayMetrics.DENSITY_XXHIGH)){iconOffsetX = 0;}

        else if((densityDpi == DisplayMetrics.DENSITY_XXXHIGH)){iconOffsetX = 0;}


        // For fontIndex 0 the asset typeface is applied here, but the later fontIndex 0 block
        // replaces it with default bold before the method returns.
        if (AppSettings.fontIndex == 0) {
            try {
                Typeface typeface = Typeface.createFromAsset(context.getAssets(), "rob.ttf");
                txtPaint.setTypeface(typeface);
                labelPaint.setTypeface(typeface);
            } catch (Exception e) {
                txtPaint.setTypeface(Typeface.DEFAULT_BOLD);
                labelPaint.setTypeface(Typeface.DEFAULT_BOLD);
            }
        } else {
            // fontIndex must be a valid index into AppSettings.fontPaths. A missing asset makes
            // createFromAsset throw here, outside any catch.
            fontTypeface = Typeface.createFromAsset(getContext().getAssets(), AppSettings.fontPaths[AppSettings.fontIndex]);
            labelPaint.setTypeface(fontTypeface);
            txtPaint.setTypeface(fontTypeface);
        }

        // Sizes and colors are applied here and again further down, where the corner text size
        // gains half of textSizeOffset.
        txtPaint.setTextAlign(Paint.Align.CENTER);
        txtPaint.setTextSize(getResources().getDimension(2131166058));
        txtPaint.setAntiAlias(true);
        txtPaint.setColor(textColor);
        txtPaint.setStrokeWidth(1);
        txtPaint.setStyle(Paint.Style.FILL);

        labelPaint.setTextAlign(Paint.Align.CENTER);
        labelPaint.setColor(textColor);
        labelPaint.setStyle(Paint.Style.FILL);
        labelPaint.setAntiAlias(true);

        // Swipe mode is allowed only in modes 0 to 2; any other mode clears the swipe flags so no
        // stale word is offered.
        if(AppSettings.keyboardMode == 0 || AppSettings.keyboardMode == 1 || AppSettings.keyboardMode == 2)
            isSwipeMode = AppSettings.swipeEnabled;
        else {AppSettings.suggestionsReady = false; AppSettings.swipeTyping = false; isSwipeMode = false;}

        final DisplayMetrics dm = getResources().getDisplayMetrics();
        final int screenWidth = dm.widthPixels;
        final int screenHeight = dm.heightPixels;
        // Example: a 1080 x 2340 screen in a shift-state mode passes both tests and gets a 10 dp
        // icon offset.
        if (screenWidth > 1000 && screenHeight > 1900 && AppSettings.usesShiftState())
            iconOffsetX = AppSettings.dpToPx(getContext(), 10);

        // Lists the files in the fontFiles folder under the app data folder, creating the folder
        // first if it is absent.
        File folder = new File(AppSettings.filesDirPath + "/fontFiles");
        if (!folder.exists()) {
            folder.mkdirs();
        }
        fontFileNames = new ArrayList<>(Arrays.asList(folder.list()));

        if(AppSettings.fontIndex == 0) {
            txtPaint.setTypeface(Typeface.DEFAULT_BOLD);
            labelPaint.setTypeface(Typeface.DEFAULT_BOLD);
        }
        else if(AppSettings.hasFancyFont() && SimpleGreenIME.isMessageField && AppSettings.fancyFontOn) {
            labelPaint.setTypeface(Typeface.DEFAULT);
            txtPaint.setTypeface(Typeface.DEFAULT);
        }
        else {
            try {
                // Fancy font mode with fancyFontOn off keeps the typeface set in the first
                // block.
                if(AppSettings.hasFancyFont() && SimpleGreenIME.isMessageField && AppSettings.fancyFontOn == false) {}
                else {
                    labelPaint.setTypeface(fontTypeface);
                    txtPaint.setTypeface(fontTypeface);
                }
            } catch (Exception e) {
                txtPaint.setTypeface(Typeface.DEFAULT);
                labelPaint.setTypeface(Typeface.DEFAULT);
                // A failure here resets the saved font choice to index 0 as well as the paints.
                AppSettings.fontIndex = 0;
            }
        }
        txtPaint.setTextAlign(Paint.Align.CENTER);
        // The corner text grows by half of textSizeOffset; an offset of 6 adds 3.
        txtPaint.setTextSize(getResources().getDimension(2131166058) + AppSettings.textSizeOffset/2);
        txtPaint.setAntiAlias(true);
        txtPaint.setColor(textColor);
        txtPaint.setStrokeWidth(1);
        txtPaint.setStyle(Paint.Style.FILL);

        labelPaint.setTextAlign(Paint.Align.CENTER);
        labelPaint.setColor(textColor);
        labelPaint.setStyle(Paint.Style.FILL);
        labelPaint.setAntiAlias(true);

        if(AppSettings.keyboardMode == 0 || AppSettings.keyboardMode == 1 || AppSettings.keyboardMode == 2)
            isSwipeMode = AppSettings.swipeEnabled;
        else {AppSettings.suggestionsReady = false;  isSwipeMode = false;}

        invalidate();
    }

    /**
     * Replaces the theme drawables and tints each icon with the text color. The txtcolor parameter
     * is not read; the color comes from AppSettings.textColorCode.
     */
    public void setKeyDrawables(BitmapDrawable keyBgPressed, BitmapDrawable keyBgNormal, int txtcolor,
            BitmapDrawable spaceIcon, BitmapDrawable micIcon, BitmapDrawable languageIcon, BitmapDrawable emojiIcon,
            BitmapDrawable enterIcon, Drawable previewBackground, BitmapDrawable arrowLeftIcon,
            BitmapDrawable arrowRightIcon, BitmapDrawable arrowUpIcon, BitmapDrawable arrowDownIcon,
            BitmapDrawable deleteIcon) {
        this.keyBgPressed = keyBgPressed;
        this.keyBgNormal = keyBgNormal;
        this.emojiIcon = emojiIcon;
        this.enterIcon = enterIcon;
        this.micIcon = micIcon;
        this.languageIcon = languageIcon;
        this.spaceIcon = spaceIcon;
        this.arrowLeftIcon = arrowLeftIcon;
        this.arrowRightIcon = arrowRightIcon;
        this.arrowUpIcon = arrowUpIcon;
        this.arrowDownIcon = arrowDownIcon;
        this.deleteIcon = deleteIcon;
        // The text color is read from AppSettings.textColorCode.
        textColor = AppSettings.textColorCode;
        keyTextColor = textColor;
        this.keyPreviewBackground = previewBackground;

        labelPaint.setColor(keyTextColor);
        txtPaint.setColor(AppSettings.textColorCode);

        try {
            // SRC_IN keeps each icon's shape and fills it with the text color. A null icon throws,
            // and the icons after it are left untinted.
            this.languageIcon.setColorFilter(new PorterDuffColorFilter(textColor, PorterDuff.Mode.SRC_IN));
            this.micIcon.setColorFilter(new PorterDuffColorFilter(textColor, PorterDuff.Mode.SRC_IN));
            this.deleteIcon.setColorFilter(new PorterDuffColorFilter(textColor, PorterDuff.Mode.SRC_IN));
            // shiftIcon is not a parameter, so the instance loaded in the constructor is the one
            // tinted.
            shiftIcon.setColorFilter(new PorterDuffColorFilter(textColor, PorterDuff.Mode.SRC_IN));
            this.spaceIcon.setColorFilter(new PorterDuffColorFilter(textColor, PorterDuff.Mode.SRC_IN));
            this.enterIcon.setColorFilter(new PorterDuffColorFilter(textColor, PorterDuff.Mode.SRC_IN));
            this.emojiIcon.setColorFilter(new PorterDuffColorFilter(textColor, PorterDuff.Mode.SRC_IN));
            this.arrowLeftIcon.setColorFilter(new PorterDuffColorFilter(textColor, PorterDuff.Mode.SRC_IN));
            this.arrowRightIcon.setColorFilter(new PorterDuffColorFilter(textColor, PorterDuff.Mode.SRC_IN));
            this.arrowUpIcon.setColorFilter(new PorterDuffColorFilter(textColor, PorterDuff.Mode.SRC_IN));
            this.arrowDownIcon.setColorFilter(new PorterDuffColorFilter(textColor, PorterDuff.Mode.SRC_IN));
        } catch(Exception e) {}
        // Rerun so the shared preview text takes the new preview background, then the keys are
        // redrawn with the new drawables.
        setupPopups();
        invalidate();
    }


}
