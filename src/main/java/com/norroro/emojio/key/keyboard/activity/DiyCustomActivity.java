/*
 * Shows a live keyboard preview and lets the user tune it: key transparency with a seek bar, key
 * text colour from a swatch row or a colour wheel, key font from a list, and a background colour
 * or photo for portrait and landscape separately. Each choice writes static AppSettings fields and
 * the shared SharedPreferences editor, flushed with apply or commit according to
 * AppSettings.useApply. It then shows a blocking progress dialog, redraws the preview after 2 s
 * through updateTheme, clearButtonBackgrounds and setButtonBackgrounds, and closes the dialog
 * after 3 s, often with a toast. onCreate must resolve views and key drawables before those redraw
 * methods run. When launched from a notification, leaving the screen reschedules a daily repeating
 * alarm.
 */
package com.norroro.emojio.key.keyboard.activity;

import app.layouts.ColorPickerAdapter;
import app.layouts.FontListAdapter;

import settings.AppSettings;

import colorpicker.ColorPickerDialog;
import colorpicker.ColorPickerDialog.ColorSelectedListener;
import colorpicker.ColorPickerDialog.MultiColorListener;

import android.app.Activity;
import android.app.AlarmManager;
import android.app.PendingIntent;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffColorFilter;
import android.graphics.Typeface;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.media.ExifInterface;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.TextView;
import android.widget.Toast;

import com.bumptech.glide.Glide;
import com.norroro.emojio.key.R;
import com.norroro.emojio.key.activity.HomeActivity;
import com.norroro.emojio.key.keyboard.common.CustomTextView;
import com.norroro.emojio.key.keyboard.common.HorizontalListView;
import com.norroro.emojio.key.keyboard.utils.ShowPhotoNotification;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Calendar;

/**
 * The isLandscape flag decides which orientation's preference keys, photo files and reset calls
 * each handler touches, so every handler reads it at the moment it runs rather than caching it.
 */
public class DiyCustomActivity extends Activity {
    /**
     * Static and shared by all instances; each onCreate overwrites it with a file on external
     * storage when mounted, or one in the app files directory otherwise.
     */
    public static File tempPhotoFile;

    RelativeLayout transparencyLayout;
    RelativeLayout textColorLayout;
    RelativeLayout fontLayout;
    RelativeLayout bgColorLayout;
    RelativeLayout photoLayout;
    RelativeLayout keyboardPreviewLayout;
    LinearLayout topBarLayout;
    /**
     * Reassigned by applyOrientation; after any call it holds the second, weight 5 params object
     * built there, not the one applied to the preview.
     */
    LinearLayout.LayoutParams layoutParams;

    HorizontalListView textColorList;
    HorizontalListView fontList;
    HorizontalListView bgColorList;

    ImageButton transparencyTabButton;
    ImageButton textColorTabButton;
    ImageButton fontTabButton;
    ImageButton bgColorTabButton;
    ImageButton photoTabButton;
    ImageButton confirmBtn;
    ImageButton resetButton;
    ImageButton portraitButton;
    ImageButton landscapeButton;

    /**
     * Every key button here gets the single shared keyDrawable as its background in
     * setButtonBackgrounds, so changing that drawable's alpha changes all keys at once.
     */
    ImageButton keyQ, keyW, keyE, keyR, keyT, keyY, keyU, keyI, keyO, keyP;
    ImageButton keyA, keyS, keyD, keyF, keyG, keyH, keyJ, keyK, keyL;
    ImageButton keyZ, keyX, keyC, keyV, keyB, keyN, keyM;
    ImageButton keyExtra1, keyExtra2, keyExtra3, keyExtra4, keyExtra5, keyExtra6, keyExtra7;

    /**
     * Key letter labels; updateTheme sets both their typeface and text colour on every redraw.
     */
    TextView labelQ, labelW, labelE, labelR, labelT, labelY, labelU, labelI, labelO, labelP;
    TextView labelA, labelS, labelD, labelF, labelG, labelH, labelJ, labelK, labelL;
    TextView labelZ, labelX, labelC, labelV, labelB, labelN, labelM;
    TextView labelExtra1, labelExtra2, labelExtra3;

    /**
     * Toolbar buttons whose backgrounds are the matching toolbarIcon drawables, reloaded and
     * tinted with the text colour in each updateTheme call.
     */
    ImageButton toolbarButton1, toolbarButton2, toolbarButton3, toolbarButton4,
            toolbarButton5, toolbarButton6, toolbarButton7, toolbarButton8;
    /**
     * Fresh drawables loaded from resources in every updateTheme call, then tinted with a SRC_IN
     * colour filter before being assigned as backgrounds.
     */
    Drawable toolbarIcon1, toolbarIcon2, toolbarIcon3, toolbarIcon4,
            toolbarIcon5, toolbarIcon6, toolbarIcon7, toolbarIcon8;

    /**
     * Preview icons tinted like the toolbar icons; their drawables are reloaded and assigned in
     * updateTheme.
     */
    ImageView previewIcon1, previewIcon2, previewIcon3, previewIcon4, previewIcon5;
    Drawable previewIconDrawable1, previewIconDrawable2, previewIconDrawable3,
            previewIconDrawable4, previewIconDrawable5;

    ImageView keyboardBackgroundView;
    /**
     * Dark overlay over the preview background; its alpha is transparentBlackBg divided by 255, so
     * 255 gives full opacity and 0 hides it.
     */
    ImageView blackOverlayView;
    /**
     * Shows key transparency as a percentage of 255, computed with integer division.
     */
    TextView transparencyPercentText;
    SeekBar seekBar;

    /**
     * One BitmapDrawable shared by all key buttons; built from a resource for built-in themes or
     * from a decoded file for external ones in onCreate.
     */
    BitmapDrawable keyDrawable;
    /**
     * Top bar background, set on topBarLayout; its alpha comes from transparentTopBg, which the
     * seek bar derives from the key transparency.
     */
    Drawable topBarDrawable;
    Typeface keyTypeface;

    SharedPreferences prefs;
    /**
     * A single editor reused by every handler, so values put by one handler but not yet flushed
     * are written by the next apply or commit call.
     */
    SharedPreferences.Editor editor;
    ProgressDialog progressDialog;
    /**
     * Read from the launching intent's "NotificationFlg" extra; when true, onBackPressed and
     * onDestroy reschedule the daily alarm.
     */
    boolean fromNotification;
    /**
     * Font display names filled by populateFontList; the position of each name is the index saved
     * as "CurrFontStyle" and used into AppSettings.fontPaths.
     */
    ArrayList fontNames;
    /**
     * Only set for external themes, from the theme folder path and the screen density.
     */
    String keyImagePath;

    /**
     * Colour waiting to be stored by applyTextColor; setUpViews seeds it from
     * AppSettings.textColorCode, and the background swatch handler also writes it.
     */
    int selectedTextColor = Color.YELLOW;
    private final int initialColor;
    /**
     * Palette shared by the text colour and background colour lists. Entry 0 is the value 0, and
     * both list handlers treat a tap on position 0 as a request to open the colour wheel instead
     * of using it.
     */
    final int[] colors;
    /**
     * Built in the constructor and attached to resetButton in onCreate.
     */
    View.OnClickListener resetClickListener;
    /**
     * Indexed by the stored "tmpPos" preference in onCreate; its twenty entries allow indices 0 to
     * 19.
     */
    int[] keyBackgroundIds;
    /**
     * Passed to the AppSettings reset methods by ThemeBackgroundTask; onCreate sets it from the
     * "tmpPos" preference.
     */
    int currentPosition;
    boolean isLandscape;
    /**
     * Indexed by the same "tmpPos" value as keyBackgroundIds, but with eighteen entries, so only 0
     * to 17 are valid for both arrays together.
     */
    int[] topBarBackgroundIds;

    /**
     * Sets up the palette, the reset listener and the resource arrays before onCreate runs; no
     * views are looked up here, so nothing in this constructor may touch them.
     */
    public DiyCustomActivity() {
        this.initialColor = Color.WHITE;
        this.colors = new int[]{0, -14521120, -1092784, -1294214, -5552196, -12627531, -14575885, -10011977, -14273992, -8825528,
                -16611119, -16742021, -16757440, -13154481, -10453621, -16728876, -12434878, -10354454, -11922292,
                -6381922, -8825528, -2937041, -12756226, -12232092, -14983648, -37120, -10011977, -8708190, -16725933,
                -16540699, -720809, -769226, -16742021, -2818048, -16752540, -14606047, -16728155};
        // resets the background of the current orientation
        this.resetClickListener = new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Clears the background colour flag for the current orientation only, so a colour
                // chosen for the other orientation keeps its flag.
                if (!isLandscape) {
                    AppSettings.isPortraitBgColorChange = false;
                    editor.putBoolean("ispotraitbgcolorchange", false);
                } else {
                    AppSettings.isLandscapeBgColorChange = false;
                    editor.putBoolean("islandscapebgcolorchange", false);
                }

                // Set id 0 means no palette swatch is selected for this orientation, the same
                // value showColorPicker stores for a custom colour.
                if (!isLandscape) {
                    AppSettings.backgroundColorSetId = 0;
                    editor.putInt("backgroundColorsetid", 0);
                } else {
                    AppSettings.backgroundColorSetIdLand = 0;
                    editor.putInt("backgroundColorsetidLand", 0);
                }
                // apply writes asynchronously and commit blocks until written; the choice comes
                // from AppSettings.useApply and is repeated the same way in every handler.
                if (AppSettings.useApply) {
                    editor.apply();
                } else {
                    editor.commit();
                }

                // The task rebuilds the orientation's default background and clears its photo
                // flag. With useApply it runs on the shared thread pool, otherwise on the default
                // serial executor.
                if (AppSettings.useApply) {
                    new ThemeBackgroundTask().executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
                } else {
                    new ThemeBackgroundTask().execute();
                }

                // The photo notification alarm is cancelled when at least one orientation has no
                // photo set; it survives only when both orientations have photos.
                if (!AppSettings.photoSet || !AppSettings.landscapePhotoSet) {
                    cancelPhotoNotification();
                }
            }
        };
        // Twenty entries, all the same resource id, so any valid tmpPos yields the same key
        // background.
        this.keyBackgroundIds = new int[]{2131232629, 2131232629, 2131232629, 2131232629, 2131232629, 2131232629, 2131232629, 2131232629,
                2131232629, 2131232629, 2131232629, 2131232629, 2131232629, 2131232629, 2131232629, 2131232629,
                2131232629, 2131232629, 2131232629, 2131232629};
        this.currentPosition = 0;
        this.isLandscape = false;
        // Eighteen entries, all the same resource id; external themes always use entry 0.
        this.topBarBackgroundIds = new int[]{2131233167, 2131233167, 2131233167, 2131233167, 2131233167, 2131233167, 2131233167, 2131233167,
                2131233167, 2131233167, 2131233167, 2131233167, 2131233167, 2131233167, 2131233167, 2131233167,
                2131233167, 2131233167};
    }

    /**
     * Binds the key, label, toolbar and preview views and wires the transparency seek bar. It must
     * run after onCreate has found transparencyPercentText and blackOverlayView, because the seek
     * bar code uses both.
     */
    private void setUpViews() {
        // Starts the pending colour at the stored text colour, so confirming nothing leaves the
        // colour unchanged.
        selectedTextColor = AppSettings.textColorCode;
        keyQ = (ImageButton) findViewById(2131362007);
        keyW = (ImageButton) findViewById(2131362014);
        keyE = (ImageButton) findViewById(2131361994);
        keyR = (ImageButton) findViewById(2131362008);
        keyT = (ImageButton) findViewById(2131362011);
        keyY = (ImageButton) findViewById(2131362016);
        keyU = (ImageButton) findViewById(2131362012);
        keyI = (ImageButton) findViewById(2131361998);
        keyO = (ImageButton) findViewById(2131362005);
        keyP = (ImageButton) findViewById(2131362006);
        keyA = (ImageButton) findViewById(2131361987);
        keyS = (ImageButton) findViewById(2131362009);
        keyD = (ImageButton) findViewById(2131361992);
        keyF = (ImageButton) findViewById(2131361995);
        keyG = (ImageButton) findViewById(2131361996);
        keyH = (ImageButton) findViewById(2131361997);
        keyJ = (ImageButton) findViewById(2131361999);
        keyK = (ImageButton) findViewById(2131362000);
        keyL = (ImageButton) findViewById(2131362001);
        keyZ = (ImageButton) findViewById(2131362017);
        keyX = (ImageButton) findViewById(2131362015);
        keyC = (ImageButton) findViewById(2131361989);
        keyV = (ImageButton) findViewById(2131362013);
        keyB = (ImageButton) findViewById(2131361988);
        keyN = (ImageButton) findViewById(2131362003);
        keyM = (ImageButton) findViewById(2131362002);
        keyExtra2 = (ImageButton) findViewById(2131361993);
        keyExtra1 = (ImageButton) findViewById(2131361991);
        keyExtra7 = (ImageButton) findViewById(2131362010);
        keyExtra4 = (ImageButton) findViewById(2131361982);
        keyExtra5 = (ImageButton) findViewById(2131361983);
        keyExtra3 = (ImageButton) findViewById(2131362004);
        toolbarButton1 = (ImageButton) findViewById(2131362343);
        toolbarButton2 = (ImageButton) findViewById(2131362139);
        toolbarButton3 = (ImageButton) findViewById(2131362669);
        toolbarButton4 = (ImageButton) findViewById(2131362272);
        toolbarButton5 = (ImageButton) findViewById(2131362413);
        toolbarButton6 = (ImageButton) findViewById(2131362545);
        toolbarButton7 = (ImageButton) findViewById(2131362726);
        toolbarButton8 = (ImageButton) findViewById(2131362050);
        keyExtra6 = (ImageButton) findViewById(2131361986);
        labelQ = (TextView) findViewById(2131362649);
        labelW = (TextView) findViewById(2131362655);
        labelE = (TextView) findViewById(2131362636);
        labelR = (TextView) findViewById(2131362650);
        labelT = (TextView) findViewById(2131362652);
        labelY = (TextView) findViewById(2131362657);
        labelU = (TextView) findViewById(2131362653);
        labelI = (TextView) findViewById(2131362640);
        labelO = (TextView) findViewById(2131362647);
        labelP = (TextView) findViewById(2131362648);
        labelA = (TextView) findViewById(2131362630);
        labelS = (TextView) findViewById(2131362651);
        labelD = (TextView) findViewById(2131362634);
        labelF = (TextView) findViewById(2131362637);
        labelG = (TextView) findViewById(2131362638);
        labelH = (TextView) findViewById(2131362639);
        labelJ = (TextView) findViewById(2131362641);
        labelK = (TextView) findViewById(2131362642);
        labelL = (TextView) findViewById(2131362643);
        labelZ = (TextView) findViewById(2131362658);
        labelX = (TextView) findViewById(2131362656);
        labelC = (TextView) findViewById(2131362632);
        labelV = (TextView) findViewById(2131362654);
        labelB = (TextView) findViewById(2131362631);
        labelN = (TextView) findViewById(2131362645);
        labelM = (TextView) findViewById(2131362644);
        labelExtra2 = (TextView) findViewById(2131362635);
        labelExtra1 = (TextView) findViewById(2131362633);
        labelExtra3 = (TextView) findViewById(2131362646);
        previewIcon1 = (ImageView) findViewById(2131362105);
        previewIcon3 = (ImageView) findViewById(2131362548);
        previewIcon4 = (ImageView) findViewById(2131362565);
        previewIcon2 = (ImageView) findViewById(2131362153);
        previewIcon5 = (ImageView) findViewById(R.id.preview_icon5);
        seekBar = (SeekBar) findViewById(2131362544);
        // Integer arithmetic truncates: keyTransparency 200 gives 200 * 100 / 255 = 78, shown as
        // "78%"; 255 gives "100%".
        transparencyPercentText.setText(AppSettings.keyTransparency * 100 / 255 + "%");

        // The bar starts at transparentBlackBg while the label uses keyTransparency;
        // onProgressChanged sets both to the same progress, so they agree after the first move.
        this.seekBar.setProgress(AppSettings.transparentBlackBg);
        this.seekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar bar, int progress, boolean fromUser) { //Here we are getting opacity level
                // One progress value drives key alpha, overlay alpha and, through the rule below,
                // top bar alpha.
                AppSettings.keyTransparency = progress;
                AppSettings.transparentBlackBg = progress;

                transparencyPercentText.setText(AppSettings.keyTransparency * 100 / 255 + "%");
                int transparency = AppSettings.keyTransparency;
                // Top bar alpha follows the key value: above 127 it is fully opaque (255), from 41
                // to 127 it is doubled, so 100 gives 200, and at 40 or below transparentTopBg
                // keeps whatever value it had before.
                if (transparency > 127) {
                    AppSettings.transparentTopBg = 255;
                } else if (transparency > 40) {
                    AppSettings.transparentTopBg = transparency * 2;
                }
                // Only the overlay follows the finger live; keys and top bar are redrawn when the
                // touch ends.
                blackOverlayView.setAlpha(progress / 255.0f);
            }

            @Override
            public void onStopTrackingTouch(SeekBar bar) {
                // Redraws with the new alphas first, then saves the three values under
                // "transparentTopbg", "KeyTrans" and "transparentBlackbg" so the keyboard can read
                // them.
                updateTheme();
                clearButtonBackgrounds();
                setButtonBackgrounds();
                editor.putInt("transparentTopbg", AppSettings.transparentTopBg);
                editor.putInt("KeyTrans", AppSettings.keyTransparency);
                editor.putInt("transparentBlackbg", AppSettings.transparentBlackBg);
                if (AppSettings.useApply) {
                    editor.apply();
                } else {
                    editor.commit();
                }
            }

            @Override
            public void onStartTrackingTouch(SeekBar bar) {

            }
        });
    }

    /**
     * Binds the transparency, text colour and font panels and fills the text colour and font
     * lists. populateFontList must run before the font adapter is built, because the adapter
     * receives fontNames.
     */
    private void initViews() {
        transparencyLayout = (RelativeLayout) this.findViewById(2131361813);
        textColorLayout = (RelativeLayout) this.findViewById(2131361806);
        fontLayout = (RelativeLayout) this.findViewById(2131361809);
        textColorList = (HorizontalListView) this.findViewById(2131361807);
        fontList = (HorizontalListView) this.findViewById(2131361808);
        textColorList.setAdapter(new ColorPickerAdapter(getApplicationContext(), colors));
        this.textColorList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView adapterView, View view, int position, long id) {
                // Position 0 is the palette's 0 entry; tapping it opens the colour wheel, whose ok
                // button applies the picked colour.
                if (position == 0) {
                    pickTextColor(false, true);
                    return;
                }
                // Any other swatch is stored and applied at once with a 2 s redraw and a 3 s
                // toast.
                selectedTextColor = colors[position];
                applyTextColor(true);
            }
        });

        //Font List
        populateFontList();
        // Final so the click listener can call notifyDataSetChanged on it after the font index
        // changes.
        final FontListAdapter adapter = new FontListAdapter(getApplicationContext(), fontNames);
        this.fontList.setAdapter(adapter);
        this.fontList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView adapterView, View view, int position, long id) {
                // Tapping the current font again does nothing. Otherwise the index is saved and
                // used as the fontPaths index in updateTheme, so this list must stay in the same
                // order as that array.
                if (position != AppSettings.fontIndex) {
                    // Choosing a font resets AppSettings.layoutStyle to 0 and writes 0 under
                    // "flg_lang_change" before saving the new index.
                    AppSettings.layoutStyle = 0;
                    editor.putInt("flg_lang_change", 0);
                    editor.putInt("CurrFontStyle", position);
                    if (AppSettings.useApply) {
                        editor.apply();
                    } else {
                        editor.commit();
                    }
                    // The static index is updated after the preferences are flushed; refreshAll
                    // then reloads the typeface from it 2 s later.
                    AppSettings.fontIndex = position;
                    adapter.notifyDataSetChanged();
                    refreshAll();
                }
            }
        });
    }

    /**
     * Fills the 33 font names in the order of AppSettings.fontPaths, indices 0 to 32. Index 0 is
     * handled by updateTheme with its own asset and fallback; every other index is looked up in
     * fontPaths, which therefore needs at least 33 entries.
     */
    private void populateFontList() {
        this.fontNames = new ArrayList<>();
        this.fontNames.add("Default");
        this.fontNames.add("Serif-Regular");
        this.fontNames.add("Serif-Bold");
        this.fontNames.add("Serif-Italic");
        this.fontNames.add("Serif-Bolditalic");
        this.fontNames.add("Closeup Font");
        this.fontNames.add("Panefresco Font");
        this.fontNames.add("Aardvark Cafe Font");
        this.fontNames.add("Ultra Font");
        this.fontNames.add("Typewritter Font");
        this.fontNames.add("AYearWithoutRain Font");
        this.fontNames.add("AA TypeWritter Font");
        this.fontNames.add("Abricos Font");
        this.fontNames.add("Texgy Recursor Font");
        this.fontNames.add("King Richard Font");
        this.fontNames.add("Alienoid Flux Font");
        this.fontNames.add("Leander Font");
        this.fontNames.add("Maiden Orange Font");
        this.fontNames.add("Marketing Script Font");
        this.fontNames.add("Becker Font");
        this.fontNames.add("Podkova Font");
        this.fontNames.add("Renault Font");
        this.fontNames.add("X-Files Font");
        this.fontNames.add("Monitorica-Rg Font");
        this.fontNames.add("Johanna Italic Font");
        this.fontNames.add("London Font");
        this.fontNames.add("Sofia Font");
        this.fontNames.add("Slot Font");
        this.fontNames.add("ShortStack Font");
        this.fontNames.add("Rousseau Font");
        this.fontNames.add("Twilight Font");
        this.fontNames.add("Kenny Font");
        this.fontNames.add("Redressed Font");
    }

    /**
     * Rotates a decoded photo to match the EXIF orientation tag of its file and returns a mutable
     * ARGB_8888 copy. Only the three plain rotation tags turn the image; any other tag, including
     * mirrored ones, leaves it unrotated. For example a 4000 x 3000 bitmap tagged
     * ORIENTATION_ROTATE_90 comes back 3000 x 4000. Returns null when the EXIF data cannot be
     * read.
     */
    public static Bitmap correctOrientation(File file, Bitmap inputBitmap) {
        try {
            ExifInterface exif = new ExifInterface(file.getAbsolutePath());
            // A file without an orientation tag reads as ORIENTATION_NORMAL and so falls to the
            // zero rotation case.
            int orientation = exif.getAttributeInt(ExifInterface.TAG_ORIENTATION, ExifInterface.ORIENTATION_NORMAL);

            int rotationDegrees;
            switch (orientation) {
                case ExifInterface.ORIENTATION_ROTATE_90:
                    rotationDegrees = 90;
                    break;
                case ExifInterface.ORIENTATION_ROTATE_180:
                    rotationDegrees = 180;
                    break;
                case ExifInterface.ORIENTATION_ROTATE_270:
                    rotationDegrees = 270;
                    break;
                default:
                    rotationDegrees = 0;
            }

            // Skipping the rotation at 0 degrees avoids building an extra bitmap; the copy below
            // is still made either way.
            if (rotationDegrees != 0) {
                int width = inputBitmap.getWidth();
                int height = inputBitmap.getHeight();

                // Setting pre rotate
                Matrix matrix = new Matrix();
                matrix.preRotate(rotationDegrees);
                // Rotating the full source rectangle swaps width and height for 90 and 270
                // degrees; filtering is off, which loses nothing at right angles.
                inputBitmap = Bitmap.createBitmap(inputBitmap, 0, 0, width, height, matrix, false);
            }
            // mutable ARGB_8888 copy
            return inputBitmap.copy(Bitmap.Config.ARGB_8888, true);
        } catch (IOException e) {
            // The input bitmap is not returned on failure; callers must handle null.
            return null;
        }
    }

    /**
     * Binds the background colour and photo tabs and the background swatch list. The two tabs show
     * exactly one of the two panels, and each tab click sets both tab backgrounds so one looks
     * selected.
     */
    private void initTabs() {
        bgColorTabButton = (ImageButton) this.findViewById(2131361797);
        photoTabButton = (ImageButton) this.findViewById(2131362425);
        bgColorLayout = (RelativeLayout) this.findViewById(2131361812);
        photoLayout = (RelativeLayout) this.findViewById(2131361817);
        bgColorList = (HorizontalListView) findViewById(2131361798);
        bgColorList.setAdapter(new ColorPickerAdapter(getApplicationContext(), colors));
        bgColorTabButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                photoTabButton.setBackgroundResource(2131232737);
                bgColorTabButton.setBackgroundResource(2131231082);
                photoLayout.setVisibility(View.GONE);
                bgColorLayout.setVisibility(View.VISIBLE);
            }
        });
        photoTabButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                photoTabButton.setBackgroundResource(2131232736);
                bgColorTabButton.setBackgroundResource(2131231083);
                photoLayout.setVisibility(View.VISIBLE);
                bgColorLayout.setVisibility(View.GONE);
            }
        });
        this.bgColorList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView adapterView, View view, int position, long id) {
                // As in the text colour list, position 0 opens the colour wheel instead of using
                // the 0 palette entry.
                if (position == 0) {
                    showColorPicker();
                    return;
                }
                // The chained assignment stores the swatch as both defaultBgColor and
                // selectedTextColor.
                selectedTextColor = (AppSettings.defaultBgColor = colors[position]);
                // Only the swatch index is per orientation; the colour change flags below are
                // raised for both orientations, so one swatch colours portrait and landscape
                // alike.
                if (!isLandscape) {
                    AppSettings.backgroundColorSetId = position;
                    editor.putInt("backgroundColorsetid", position);
                } else {
                    AppSettings.backgroundColorSetIdLand = position;
                    editor.putInt("backgroundColorsetidLand", position);
                }

                AppSettings.isPortraitBgColorChange = true;
                editor.putBoolean("ispotraitbgcolorchange", true);
                AppSettings.isLandscapeBgColorChange = true;
                editor.putBoolean("islandscapebgcolorchange", true);
                // Turning off the GIF and image backgrounds makes loadBackgroundImage fall through
                // to the colour branches.
                AppSettings.isGifOn = false;
                AppSettings.isBgOn = false;
                editor.putBoolean("isGifOn", false);
                editor.putBoolean("isBgOn", false);
                editor.putInt("defaultBgColor", AppSettings.defaultBgColor);

                if (AppSettings.useApply) {
                    editor.apply();
                } else {
                    editor.commit();
                }
                // Both change flags are now true, so updateButtonVisibility takes its first branch
                // and shows reset and confirm.
                updateButtonVisibility();
                showProgressDialog();
                // The 2 s redraw first calls applyOrientation, which reloads the background
                // through loadBackgroundImage, then restyles the keys.
                new Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        applyOrientation(isLandscape);
                        updateTheme();
                        clearButtonBackgrounds();
                        setButtonBackgrounds();
                    }
                }, 2000L);

                // Runs 1 s after the redraw, so the dialog closes and buttons are re-enabled only
                // after the preview is updated.
                new Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        // dismiss the progress dialog
                        dismissProgress();
                        View layout = getLayoutInflater().inflate(2131558467, (ViewGroup) findViewById(2131362095));
                        ((CustomTextView) layout.findViewById(2131362704)).setText("Background Color Set Successfully");
                        Toast toast = new Toast(getApplicationContext());
                        toast.setDuration(Toast.LENGTH_LONG);
                        // Toast sits at the bottom of the screen, raised 150 pixels.
                        toast.setGravity(Gravity.BOTTOM, 0, 150);
                        toast.setView(layout);
                        toast.show();
                    }
                }, 3000L);
            }
        });
    }

    /**
     * Shows the blocking dialog, restyles the preview 2 s later and closes the dialog at 3 s; used
     * after a font change and at the end of onCreate.
     */
    public void refreshAll() {
        showProgressDialog();
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                updateTheme();
                clearButtonBackgrounds();
                setButtonBackgrounds();
            }
        }, 2000L);

        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                // dismiss the progress dialog
                dismissProgress();
            }
        }, 3000L);
    }

    /**
     * Opens the colour wheel for the background. Its ok handler stores the picked colour as the
     * background for both orientations and sets both swatch indices to 0, since a wheel colour
     * matches no swatch.
     */
    public void showColorPicker() { //To show Color Picker for the background
        ColorPickerDialog.with(this).setTitle("Choose color").initialColor(Color.WHITE).wheelType(ColorPickerDialog.PickerTheme.FLOWER).density(12).setOnColorSelectedListener(new ColorSelectedListener() {
            @Override
            public void onColorSelected(int color) {
            }
        }).setPositiveButton("ok", new MultiColorListener() {
            @Override
            public void onClick(DialogInterface dialogInterface, int color, Integer[] allColors) {
                AppSettings.defaultBgColor = color;
                AppSettings.isPortraitBgColorChange = true;
                editor.putBoolean("ispotraitbgcolorchange", true);
                AppSettings.isLandscapeBgColorChange = true;
                editor.putBoolean("islandscapebgcolorchange", true);
                editor.putInt("defaultBgColor", AppSettings.defaultBgColor);
                // Unlike the swatch list, a wheel colour resets the set id for both orientations,
                // not just the current one.
                AppSettings.backgroundColorSetId = 0;
                editor.putInt("backgroundColorsetid", 0);
                AppSettings.backgroundColorSetIdLand = 0;
                editor.putInt("backgroundColorsetidLand", 0);

                if (AppSettings.useApply) {
                    editor.apply();
                } else {
                    editor.commit();
                }
                updateButtonVisibility();
                showProgressDialog();
                new Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        applyOrientation(isLandscape);
                        updateTheme();
                        clearButtonBackgrounds();
                        setButtonBackgrounds();
                    }
                }, 2000L);

                new Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        // dismiss the progress dialog
                        dismissProgress();
                        View layout = getLayoutInflater().inflate(2131558467, (ViewGroup) findViewById(2131362095));
                        ((CustomTextView) layout.findViewById(2131362704)).setText("Background Color Set Successfully");
                        Toast toast = new Toast(getApplicationContext());
                        toast.setDuration(Toast.LENGTH_LONG);
                        toast.setGravity(Gravity.BOTTOM, 0, 150);
                        toast.setView(layout);
                        toast.show();
                    }
                }, 3000L);
                // Each non-null entry is appended as "\r\n#" plus the uppercase hex of its ARGB
                // value; Color.RED (-65536) becomes "#FFFF0000".
                if (allColors != null) {
                    StringBuilder sb = null;
                    int arrayLength = allColors.length;
                    for (int i = 0; i < arrayLength; i++) {
                        Integer value = allColors[i];
                        if (value != null) {
                            if (sb == null) {
                                sb = new StringBuilder("Color List:");
                            }
                            sb.append("\r\n#" + Integer.toHexString(value.intValue()).toUpperCase());
                        }
                    }
                }
            }
        }).setNegativeButton("cancel", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialogInterface, int which) {
            }
        }).showColorEdit(true).setColorEditTextColor(getResources().getColor(android.R.color.holo_blue_bright)).build().show();
    }

    /**
     * Redraws the preview from the current static settings: loads the key typeface, reloads and
     * tints toolbar and preview icons, colours the labels, and applies the key, top bar and
     * overlay alphas. Needs keyDrawable, topBarDrawable, topBarLayout, blackOverlayView and every
     * label and icon view resolved, which onCreate does before refreshAll queues the first call.
     */
    public void updateTheme() {
        // Index 0 tries the "rob.ttf" asset and falls back to bold default on any exception; other
        // indices load from fontPaths with no fallback, so a missing asset throws out of this
        // method.
        if (AppSettings.fontIndex == 0) {
            try {
                keyTypeface = Typeface.createFromAsset(getAssets(), "rob.ttf");
            } catch (Exception unused) {
                keyTypeface = Typeface.create(Typeface.DEFAULT, Typeface.BOLD);
            }
        } else {
            keyTypeface = Typeface.createFromAsset(getAssets(), AppSettings.fontPaths[AppSettings.fontIndex]);
        }
        // Loading new drawables on each call means the filters below apply to fresh objects rather
        // than stacking on old ones.
        toolbarIcon1 = getResources().getDrawable(2131232480);
        toolbarIcon2 = getResources().getDrawable(2131232477);
        toolbarIcon3 = getResources().getDrawable(2131232486);
        toolbarIcon4 = getResources().getDrawable(2131232479);
        toolbarIcon5 = getResources().getDrawable(2131232482);
        toolbarIcon6 = getResources().getDrawable(2131232483);
        toolbarIcon7 = getResources().getDrawable(2131232487);
        toolbarIcon8 = getResources().getDrawable(2131232478);
        previewIconDrawable3 = getResources().getDrawable(2131232484);
        previewIconDrawable1 = getResources().getDrawable(2131232475);
        previewIconDrawable5 = getResources().getDrawable(2131232479);
        previewIconDrawable4 = getResources().getDrawable(2131232485);
        previewIconDrawable2 = getResources().getDrawable(2131232481);
        labelQ.setTypeface(keyTypeface);
        labelW.setTypeface(keyTypeface);
        labelE.setTypeface(keyTypeface);
        labelR.setTypeface(keyTypeface);
        labelT.setTypeface(keyTypeface);
        labelY.setTypeface(keyTypeface);
        labelU.setTypeface(keyTypeface);
        labelI.setTypeface(keyTypeface);
        labelO.setTypeface(keyTypeface);
        labelP.setTypeface(keyTypeface);
        labelA.setTypeface(keyTypeface);
        labelS.setTypeface(keyTypeface);
        labelD.setTypeface(keyTypeface);
        labelF.setTypeface(keyTypeface);
        labelG.setTypeface(keyTypeface);
        labelH.setTypeface(keyTypeface);
        labelJ.setTypeface(keyTypeface);
        labelK.setTypeface(keyTypeface);
        labelL.setTypeface(keyTypeface);
        labelZ.setTypeface(keyTypeface);
        labelX.setTypeface(keyTypeface);
        labelC.setTypeface(keyTypeface);
        labelV.setTypeface(keyTypeface);
        labelB.setTypeface(keyTypeface);
        labelN.setTypeface(keyTypeface);
        labelM.setTypeface(keyTypeface);
        labelExtra2.setTypeface(keyTypeface);
        labelExtra1.setTypeface(keyTypeface);
        labelExtra3.setTypeface(keyTypeface);
        // Labels use the stored textColorCode, not selectedTextColor, so a pending colour only
        // shows after applyTextColor copies it over.
        labelQ.setTextColor(AppSettings.textColorCode);
        labelW.setTextColor(AppSettings.textColorCode);
        labelE.setTextColor(AppSettings.textColorCode);
        labelR.setTextColor(AppSettings.textColorCode);
        labelT.setTextColor(AppSettings.textColorCode);
        labelY.setTextColor(AppSettings.textColorCode);
        labelU.setTextColor(AppSettings.textColorCode);
        labelI.setTextColor(AppSettings.textColorCode);
        labelO.setTextColor(AppSettings.textColorCode);
        labelP.setTextColor(AppSettings.textColorCode);
        labelA.setTextColor(AppSettings.textColorCode);
        labelS.setTextColor(AppSettings.textColorCode);
        labelD.setTextColor(AppSettings.textColorCode);
        labelF.setTextColor(AppSettings.textColorCode);
        labelG.setTextColor(AppSettings.textColorCode);
        labelH.setTextColor(AppSettings.textColorCode);
        labelJ.setTextColor(AppSettings.textColorCode);
        labelK.setTextColor(AppSettings.textColorCode);
        labelL.setTextColor(AppSettings.textColorCode);
        labelZ.setTextColor(AppSettings.textColorCode);
        labelX.setTextColor(AppSettings.textColorCode);
        labelC.setTextColor(AppSettings.textColorCode);
        labelV.setTextColor(AppSettings.textColorCode);
        labelB.setTextColor(AppSettings.textColorCode);
        labelN.setTextColor(AppSettings.textColorCode);
        labelM.setTextColor(AppSettings.textColorCode);
        labelExtra2.setTextColor(AppSettings.textColorCode);
        labelExtra1.setTextColor(AppSettings.textColorCode);
        labelExtra3.setTextColor(AppSettings.textColorCode);
        // SRC_IN keeps each icon's alpha shape and replaces its colour, so with white text every
        // opaque pixel of an icon draws white.
        PorterDuff.Mode mode = PorterDuff.Mode.SRC_IN;
        toolbarIcon1.setColorFilter(new PorterDuffColorFilter(AppSettings.textColorCode, mode)); //To Set Color
        toolbarIcon2.setColorFilter(new PorterDuffColorFilter(AppSettings.textColorCode, mode));
        toolbarIcon3.setColorFilter(new PorterDuffColorFilter(AppSettings.textColorCode, mode));
        toolbarIcon4.setColorFilter(new PorterDuffColorFilter(AppSettings.textColorCode, mode));
        toolbarIcon5.setColorFilter(new PorterDuffColorFilter(AppSettings.textColorCode, mode));
        toolbarIcon6.setColorFilter(new PorterDuffColorFilter(AppSettings.textColorCode, mode));
        toolbarIcon7.setColorFilter(new PorterDuffColorFilter(AppSettings.textColorCode, mode));
        toolbarIcon8.setColorFilter(new PorterDuffColorFilter(AppSettings.textColorCode, mode));
        previewIconDrawable3.setColorFilter(new PorterDuffColorFilter(AppSettings.textColorCode, mode));
        previewIconDrawable1.setColorFilter(new PorterDuffColorFilter(AppSettings.textColorCode, mode));
        previewIconDrawable5.setColorFilter(new PorterDuffColorFilter(AppSettings.textColorCode, mode));
        previewIconDrawable4.setColorFilter(new PorterDuffColorFilter(AppSettings.textColorCode, mode));
        previewIconDrawable2.setColorFilter(new PorterDuffColorFilter(AppSettings.textColorCode, mode));
        previewIcon1.setBackground(previewIconDrawable1);
        previewIcon2.setBackground(previewIconDrawable2);
        previewIcon3.setBackground(previewIconDrawable3);
        previewIcon5.setBackground(previewIconDrawable5);
        previewIcon4.setBackground(previewIconDrawable4);
        toolbarButton1.setBackground(toolbarIcon1);
        toolbarButton2.setBackground(toolbarIcon2);
        toolbarButton3.setBackground(toolbarIcon3);
        toolbarButton4.setBackground(toolbarIcon4);
        toolbarButton5.setBackground(toolbarIcon5);
        toolbarButton6.setBackground(toolbarIcon6);
        toolbarButton7.setBackground(toolbarIcon7);
        toolbarButton8.setBackground(toolbarIcon8);
        // The top bar gets its drawable before its alpha is set, and the drawable object is the
        // same one, so the alpha still applies.
        topBarLayout.setBackground(topBarDrawable);
        // Because keyDrawable is shared by all keys, this one call sets the alpha of every key;
        // the value runs from 0 (invisible) to 255 (opaque).
        keyDrawable.setAlpha(AppSettings.keyTransparency);
        topBarDrawable.setAlpha(AppSettings.transparentTopBg);
        // Scales 0 to 255 into 0 to 1; 128 gives about 0.50.
        blackOverlayView.setAlpha(AppSettings.transparentBlackBg / 255.0f);
    }

    /**
     * Makes six controls unclickable while a progress dialog is up; the colour and font lists and
     * the seek bar stay active.
     */
    public void disableButtons() {
        confirmBtn.setClickable(false);
        resetButton.setClickable(false);
        textColorTabButton.setClickable(false);
        fontTabButton.setClickable(false);
        portraitButton.setClickable(false);
        landscapeButton.setClickable(false);
    }

    /**
     * Copies selectedTextColor into AppSettings.textColorCode, marks the colour as changed, saves
     * "isColorCodeChange" and "textColorCode", then redraws after 2 s and shows a toast after 3 s.
     */
    public void applyTextColor(boolean fromUser) {
        AppSettings.textColorCode = selectedTextColor;
        AppSettings.colorCodeChanged = true;
        editor.putBoolean("isColorCodeChange", true);
        editor.putInt("textColorCode", AppSettings.textColorCode);
        if (AppSettings.useApply) {
            editor.apply();
        } else {
            editor.commit();
        }
        showProgressDialog();
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                updateTheme();
                clearButtonBackgrounds();
                setButtonBackgrounds();
            }
        }, 2000L);

        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                // dismiss the progress dialog
                dismissProgress();
                View layout = getLayoutInflater().inflate(2131558467, (ViewGroup) findViewById(2131362095));
                ((CustomTextView) layout.findViewById(2131362704)).setText("Font Color Set Successfully");
                Toast toast = new Toast(getApplicationContext());
                toast.setDuration(Toast.LENGTH_LONG);
                toast.setGravity(Gravity.BOTTOM, 0, 150);
                toast.setView(layout);
                toast.show();
            }
        }, 3000L);
    }

    /**
     * Counterpart of disableButtons; reached through dismissProgress and
     * ThemeBackgroundTask.onPostExecute.
     */
    public void enableButtons() {
        confirmBtn.setClickable(true);
        resetButton.setClickable(true);
        textColorTabButton.setClickable(true);
        fontTabButton.setClickable(true);
        portraitButton.setClickable(true);
        landscapeButton.setClickable(true);
    }

    /**
     * Re-enables controls only when the current dialog is still showing, so a dialog that is
     * already gone leaves the controls as they are. Any exception from dismissing, such as a
     * window no longer attached, is ignored.
     */
    public void dismissProgress() {
        try {
            if (this.progressDialog != null && this.progressDialog.isShowing()) {
                enableButtons();
                this.progressDialog.dismiss();
            }
        } catch (Exception unused) {
        }
    }

    /**
     * Opens the colour wheel for the key text; ok copies the picked colour into selectedTextColor
     * and applies it the same way as a swatch.
     */
    public void pickTextColor(boolean first, boolean active) {
        ColorPickerDialog.with(this).setTitle("Choose color").initialColor(Color.WHITE).wheelType(ColorPickerDialog.PickerTheme.FLOWER).density(12).setOnColorSelectedListener(new ColorSelectedListener() {
            @Override
            public void onColorSelected(int color) {
            }
        }).setPositiveButton("ok", new MultiColorListener() {
            @Override
            public void onClick(DialogInterface dialogInterface, int color, Integer[] allColors) {
                selectedTextColor = color;
                applyTextColor(true);
                if (allColors != null) {
                    StringBuilder sb = null;
                    for (Integer value : allColors) {
                        if (value != null) {
                            if (sb == null) {
                                sb = new StringBuilder("Color List:");
                            }
                            sb.append("\r\n#" + Integer.toHexString(value.intValue()).toUpperCase());
                        }
                    }
                }
            }
        }).setNegativeButton("cancel", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialogInterface, int which) {
            }
        }).showColorEdit(true).setColorEditTextColor(getResources().getColor(android.R.color.holo_blue_bright)).build().show();
    }

    /**
     * To Update Reset Button Visibility
     */
    public void updateButtonVisibility() {
        // Every branch shows both buttons; when no branch matches, the visibility set by the
        // caller stays, which is why callers first hide or show reset from the photo flag. For
        // example in portrait with only the landscape flag true, nothing here changes.
        if (AppSettings.isPortraitBgColorChange && AppSettings.isLandscapeBgColorChange) { //if both true
            resetButton.setVisibility(View.VISIBLE);
            confirmBtn.setVisibility(View.VISIBLE);
        } else if (AppSettings.isPortraitBgColorChange && !isLandscape) {
            if (AppSettings.photoSet) {
                resetButton.setVisibility(View.VISIBLE);
                confirmBtn.setVisibility(View.VISIBLE);
            } else {
                resetButton.setVisibility(View.VISIBLE);
                confirmBtn.setVisibility(View.VISIBLE);
            }
        } else if (AppSettings.isLandscapeBgColorChange && isLandscape) {
            if (AppSettings.landscapePhotoSet) {
                resetButton.setVisibility(View.VISIBLE);
                confirmBtn.setVisibility(View.VISIBLE);
                return;
            }
            resetButton.setVisibility(View.VISIBLE);
            confirmBtn.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Puts the shared keyDrawable on all 33 key buttons and the top bar drawable on the top bar;
     * callers run clearButtonBackgrounds first so each key drops and takes the drawable again.
     */
    public void setButtonBackgrounds() {
        keyQ.setBackground(keyDrawable);
        keyW.setBackground(keyDrawable);
        keyE.setBackground(keyDrawable);
        keyR.setBackground(keyDrawable);
        keyT.setBackground(keyDrawable);
        keyY.setBackground(keyDrawable);
        keyU.setBackground(keyDrawable);
        keyI.setBackground(keyDrawable);
        keyO.setBackground(keyDrawable);
        keyP.setBackground(keyDrawable);
        keyA.setBackground(keyDrawable);
        keyS.setBackground(keyDrawable);
        keyD.setBackground(keyDrawable);
        keyF.setBackground(keyDrawable);
        keyG.setBackground(keyDrawable);
        keyH.setBackground(keyDrawable);
        keyJ.setBackground(keyDrawable);
        keyK.setBackground(keyDrawable);
        keyL.setBackground(keyDrawable);
        keyZ.setBackground(keyDrawable);
        keyX.setBackground(keyDrawable);
        keyC.setBackground(keyDrawable);
        keyV.setBackground(keyDrawable);
        keyB.setBackground(keyDrawable);
        keyN.setBackground(keyDrawable);
        keyM.setBackground(keyDrawable);
        keyExtra2.setBackground(keyDrawable);
        keyExtra1.setBackground(keyDrawable);
        keyExtra7.setBackground(keyDrawable);
        keyExtra4.setBackground(keyDrawable);
        keyExtra6.setBackground(keyDrawable);
        keyExtra5.setBackground(keyDrawable);
        keyExtra3.setBackground(keyDrawable);
        topBarLayout.setBackground(topBarDrawable);
    }

    /**
     * Only RESULT_OK results are handled. Request 100 only restyles the preview; any other request
     * code loads the saved photo file for the current orientation, updates the buttons, restyles
     * and shows a toast.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (resultCode == RESULT_OK) {
            if (requestCode == 100) {
                try {
                    showProgressDialog();
                    new Handler().postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            clearButtonBackgrounds();
                            setButtonBackgrounds();
                            updateTheme();
                        }
                    }, 2000L);

                    new Handler().postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            // dismiss the progress dialog
                            dismissProgress();
                        }
                    }, 3000L);
                } catch (Exception e) {
                }
                return;
            } else {
                try {
                    if (!isLandscape) {
                        // BitmapFactory.decodeFile returns null when the file is missing or
                        // unreadable, which clears the preview image.
                        keyboardBackgroundView.setImageBitmap(BitmapFactory.decodeFile(getFilesDir() + "/keyboard_image.png")); //portrait mode
                    } else {
                        keyboardBackgroundView.setImageBitmap(BitmapFactory.decodeFile(getFilesDir() + "/keyboard_image_land.png")); //landscape mode
                    }
                    // Reset is shown only when a photo is set for the current orientation;
                    // updateButtonVisibility may then show it too when colour flags are set.
                    if (!isLandscape) {
                        if (!AppSettings.photoSet) {
                            resetButton.setVisibility(View.GONE);
                            confirmBtn.setVisibility(View.VISIBLE);
                        } else {
                            resetButton.setVisibility(View.VISIBLE);
                            confirmBtn.setVisibility(View.VISIBLE);
                        }
                    } else if (!AppSettings.landscapePhotoSet) {
                        resetButton.setVisibility(View.GONE);
                        confirmBtn.setVisibility(View.VISIBLE);
                    } else {
                        resetButton.setVisibility(View.VISIBLE);
                        confirmBtn.setVisibility(View.VISIBLE);
                    }
                    updateButtonVisibility();
                    // The restyle here runs clear, set, then updateTheme, so the alpha changes
                    // land on the drawables already attached.
                    showProgressDialog();
                    new Handler().postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            clearButtonBackgrounds();
                            setButtonBackgrounds();
                            updateTheme();
                        }
                    }, 2000L);

                    new Handler().postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            // dismiss the progress dialog
                            dismissProgress();
                            View layout = getLayoutInflater().inflate(2131558467, (ViewGroup) findViewById(2131362095));
                            ((CustomTextView) layout.findViewById(2131362704)).setText("Photo Background Set Successfully");
                            Toast toast = new Toast(getApplicationContext());
                            toast.setDuration(Toast.LENGTH_LONG);
                            toast.setGravity(Gravity.BOTTOM, 0, 150);
                            toast.setView(layout);
                            toast.show();
                        }
                    }, 3000L);
                } catch (Exception e) {
                }
                return;
            }
        }
    }

    @Override
    public void onBackPressed() {
        // RESULT_OK is returned on every exit, whether or not anything was changed.
        setResult(RESULT_OK);
        // Cancels the pending alarm for ShowPhotoNotification by building an equal PendingIntent,
        // then schedules a new daily repeating one.
        if (fromNotification) { // reschedule the daily photo notification
            editor.putBoolean("fiveMinNoti", false);
            PendingIntent backgroundIntentPending = PendingIntent.getService(getApplicationContext(), 0,
                    new Intent(getApplicationContext(), ShowPhotoNotification.class), PendingIntent.FLAG_CANCEL_CURRENT);
            AlarmManager alarmManager = (AlarmManager) getSystemService(Context.ALARM_SERVICE);
            alarmManager.cancel(backgroundIntentPending);

            Calendar calendar = Calendar.getInstance();
            // The start time begins at now plus the configured delay. The hour and minute are then
            // overwritten, and the minute ends as alarmMinute because the later set wins.
            calendar.setTimeInMillis(System.currentTimeMillis() + AppSettings.notificationDelay);
            // Saves the current time as "CurrentMiliSeconds" and commits synchronously regardless
            // of useApply, which also writes the "fiveMinNoti" value put above.
            editor.putLong("CurrentMiliSeconds", System.currentTimeMillis());
            editor.commit();
            // With delay 0, hour 9 and alarmMinute 30 at 10:20, the start is 09:30 today, already
            // past; AlarmManager delivers a repeating alarm whose start has passed right away.
            calendar.set(Calendar.HOUR_OF_DAY, AppSettings.notificationHour);
            calendar.set(Calendar.MINUTE, AppSettings.notificationMinute);
            calendar.set(Calendar.MINUTE, AppSettings.alarmMinute);
            // The alarm repeats daily from the computed time.
            alarmManager.setRepeating(AlarmManager.RTC_WAKEUP, calendar.getTimeInMillis(), AlarmManager.INTERVAL_DAY, backgroundIntentPending);
            // Opens the home screen before this screen finishes when launched from the
            // notification.
            startActivity(new Intent(getApplicationContext(), HomeActivity.class));
        }
        finish();
    }

    /**
     * Resolves the views and drawables that the redraw methods depend on, then wires the tabs,
     * orientation buttons and lists, and ends with refreshAll. The order matters: setUpViews needs
     * the transparency label and overlay, and the first updateTheme needs keyDrawable and
     * topBarDrawable set.
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Keeps the screen on for as long as this window is shown.
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        setContentView(2131558487);
        // The launching intent must carry an extras bundle; getExtras returns null otherwise and
        // this line throws.
        fromNotification = getIntent().getExtras().getBoolean("NotificationFlg");
        String externalStorageState = Environment.getExternalStorageState();
        prefs = getSharedPreferences(AppSettings.prefsName, MODE_PRIVATE);
        editor = prefs.edit();

        // The temp photo goes to external storage when it is mounted, otherwise to internal files;
        // either way it is named "temp_photo.jpeg".
        if (Environment.MEDIA_MOUNTED.equals(externalStorageState)) {
            tempPhotoFile = new File(Environment.getExternalStorageDirectory(), "temp_photo.jpeg");
        } else {
            tempPhotoFile = new File(getFilesDir(), "temp_photo.jpeg");
        }

        confirmBtn = (ImageButton) this.findViewById(2131361947);
        resetButton = (ImageButton) this.findViewById(2131361948);
        keyboardPreviewLayout = (RelativeLayout) findViewById(2131362264);
        transparencyPercentText = (TextView) findViewById(2131362461);
        topBarLayout = (LinearLayout) findViewById(2131362488);
        fontTabButton = (ImageButton) findViewById(2131361984);
        textColorTabButton = (ImageButton) findViewById(2131361981);
        blackOverlayView = (ImageView) findViewById(2131362235);
        transparencyTabButton = (ImageButton) findViewById(2131361990);
        // The three panel tabs show exactly one of transparency, font or text colour, and each
        // click sets all three tab backgrounds so only the active one looks selected.
        transparencyTabButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                transparencyLayout.setVisibility(View.VISIBLE);
                textColorLayout.setVisibility(View.GONE);
                fontLayout.setVisibility(View.GONE);
                transparencyTabButton.setBackgroundResource(2131232933);
                fontTabButton.setBackgroundResource(2131232938);
                textColorTabButton.setBackgroundResource(2131232936);
            }
        });
        fontTabButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                transparencyLayout.setVisibility(View.GONE);
                textColorLayout.setVisibility(View.GONE);
                fontLayout.setVisibility(View.VISIBLE);
                transparencyTabButton.setBackgroundResource(2131232934);
                fontTabButton.setBackgroundResource(2131232937);
                textColorTabButton.setBackgroundResource(2131232936);
            }
        });
        textColorTabButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                transparencyLayout.setVisibility(View.GONE);
                textColorLayout.setVisibility(View.VISIBLE);
                fontLayout.setVisibility(View.GONE);
                transparencyTabButton.setBackgroundResource(2131232934);
                fontTabButton.setBackgroundResource(2131232938);
                textColorTabButton.setBackgroundResource(2131232935);
            }
        });
        // Runs after transparencyPercentText and blackOverlayView are found above, which the seek
        // bar setup uses.
        setUpViews();
        resetButton.setOnClickListener(resetClickListener);
        // The screen opens in portrait, so reset is shown only when a portrait photo is set.
        if (!AppSettings.photoSet) {
            resetButton.setVisibility(View.GONE);
            confirmBtn.setVisibility(View.VISIBLE);
        } else {
            resetButton.setVisibility(View.VISIBLE);
            confirmBtn.setVisibility(View.VISIBLE);
        }
        keyboardBackgroundView = (ImageView) findViewById(2131362258);
        try {
            int themeIndex = Integer.parseInt("" + (prefs.getInt("folderPosition", 0) + 1) + prefs.getInt("theme_no", 0));
            if (themeIndex < 17) {
                themeIndex -= 10;
                currentPosition = themeIndex;
            } else if (themeIndex < 30) {
                themeIndex -= 13;
                currentPosition = themeIndex;
            } else if (themeIndex < 40) {
                themeIndex -= 16;
                currentPosition = themeIndex;
            }
        } catch (Exception e) {
            currentPosition = 0;
        }
        // currentPosition ends as the stored tmpPos, which ThemeBackgroundTask later passes to the
        // reset calls.
        currentPosition = prefs.getInt("tmpPos", 0);
        // Built-in themes index both drawable arrays by tmpPos, so tmpPos must stay between 0 and
        // 17; the cast needs the key resource to be a bitmap.
        if (!AppSettings.isExternalTheme) {
            keyDrawable = (BitmapDrawable) getResources().getDrawable(keyBackgroundIds[prefs.getInt("tmpPos", 0)]);
            topBarDrawable = getResources().getDrawable(topBarBackgroundIds[prefs.getInt("tmpPos", 0)]);
        } else {
            try {
                new BitmapFactory.Options().inPreferredConfig = Bitmap.Config.ARGB_8888;
                // With themeNumber 3 the key image path becomes themeBasePath +
                // "/theme3/drawable/key_unpresed10.png".
                String themePath = AppSettings.themeBasePath + "/theme" + AppSettings.themeNumber + "/";
                Log.d("ThemePath..", themePath);
                // The six listed density buckets all pick the same file; any other density leaves
                // keyImagePath unset.
                int densityDpi = getResources().getDisplayMetrics().densityDpi;
                if (densityDpi == 120) {
                    keyImagePath = themePath + "drawable/key_unpresed10.png";
                } else if (densityDpi == 160) {
                    keyImagePath = themePath + "drawable/key_unpresed10.png";
                } else if (densityDpi == 240) {
                    keyImagePath = themePath + "drawable/key_unpresed10.png";
                } else if (densityDpi == 320) {
                    keyImagePath = themePath + "drawable/key_unpresed10.png";
                } else if (densityDpi == 480) {
                    keyImagePath = themePath + "drawable/key_unpresed10.png";
                } else if (densityDpi == 640) {
                    keyImagePath = themePath + "drawable/key_unpresed10.png";
                }
            } catch (Exception e) {
            }
            keyDrawable = new BitmapDrawable(getResources(), BitmapFactory.decodeFile(keyImagePath));
            // External themes always take the first top bar entry.
            topBarDrawable = getResources().getDrawable(topBarBackgroundIds[0]);
        }
        updateButtonVisibility();
        // Draws the initial background for portrait, since isLandscape starts false.
        loadBackgroundImage();
        portraitButton = (ImageButton) findViewById(2131362469);
        landscapeButton = (ImageButton) findViewById(2131362270);
        // Switches the preview to portrait. The button is disabled and landscape enabled here, but
        // dismissProgress re-enables both after 3 s.
        portraitButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                isLandscape = false;
                // applyOrientation also sets isLandscape and reloads the background, so it must
                // run before the visibility updates that read the flag.
                applyOrientation(false);
                portraitButton.setClickable(false);
                landscapeButton.setClickable(true);
                if (!AppSettings.photoSet) {
                    resetButton.setVisibility(View.GONE);
                    confirmBtn.setVisibility(View.VISIBLE);
                } else {
                    resetButton.setVisibility(View.VISIBLE);
                    confirmBtn.setVisibility(View.VISIBLE);
                }
                updateButtonVisibility();
                showProgressDialog();
                new Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        updateTheme();
                        clearButtonBackgrounds();
                        setButtonBackgrounds();
                        isLandscape = false;
                    }
                }, 2000L);
                new Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        dismissProgress();
                        isLandscape = false;
                    }
                }, 3000L);
                isLandscape = false;
            }
        });
        // Mirror of the portrait handler, using the landscape photo flag.
        landscapeButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                isLandscape = true;
                applyOrientation(true);
                portraitButton.setClickable(true);
                landscapeButton.setClickable(false);
                if (!AppSettings.landscapePhotoSet) {
                    resetButton.setVisibility(View.GONE);
                    confirmBtn.setVisibility(View.VISIBLE);
                } else {
                    resetButton.setVisibility(View.VISIBLE);
                    confirmBtn.setVisibility(View.VISIBLE);
                }
                updateButtonVisibility();
                showProgressDialog();
                new Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        updateTheme();
                        clearButtonBackgrounds();
                        setButtonBackgrounds();
                        isLandscape = true;
                    }
                }, 2000L);
                new Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        dismissProgress();
                        isLandscape = true;
                    }
                }, 3000L);
                isLandscape = true;
            }
        });
        // The close button takes the same exit path as the back key, including the alarm
        // rescheduling.
        findViewById(2131361946).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                onBackPressed();
            }
        });
        // The lists and tabs are wired before refreshAll queues the first full restyle 2 s later.
        initTabs();
        initViews();
        refreshAll();
    }

    /**
     * Repeats the alarm rescheduling from onBackPressed so the alarm is also set when this screen
     * is destroyed without going back.
     */
    @Override
    public void onDestroy() {
        if (this.fromNotification) { // reschedule the daily photo notification
            editor.putBoolean("fiveMinNoti", false);
            PendingIntent backgroundIntentPending = PendingIntent.getService(getApplicationContext(), 0,
                    new Intent(getApplicationContext(), ShowPhotoNotification.class), PendingIntent.FLAG_CANCEL_CURRENT);
            AlarmManager alarmManager = (AlarmManager) getSystemService(Context.ALARM_SERVICE);
            alarmManager.cancel(backgroundIntentPending);
            Calendar calendar = Calendar.getInstance();
            calendar.setTimeInMillis(System.currentTimeMillis() + AppSettings.notificationDelay);
            editor.putLong("CurrentMiliSeconds", System.currentTimeMillis());
            editor.commit();
            calendar.set(Calendar.HOUR_OF_DAY, AppSettings.notificationHour);
            calendar.set(Calendar.MINUTE, AppSettings.notificationMinute);
            calendar.set(Calendar.MINUTE, AppSettings.alarmMinute);
            alarmManager.setRepeating(AlarmManager.RTC_WAKEUP, calendar.getTimeInMillis(), AlarmManager.INTERVAL_DAY, backgroundIntentPending);
        }
        // Only a hint to the runtime; collection may or may not happen.
        System.gc();
        super.onDestroy();
    }

    @Override
    public void onPause() {
        super.onPause();
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    /**
     * Clears only the 33 key backgrounds; the top bar keeps its drawable until
     * setButtonBackgrounds sets it again.
     */
    public void clearButtonBackgrounds() {  //to clear background
        keyQ.setBackground(null);
        keyW.setBackground(null);
        keyE.setBackground(null);
        keyR.setBackground(null);
        keyT.setBackground(null);
        keyY.setBackground(null);
        keyU.setBackground(null);
        keyI.setBackground(null);
        keyO.setBackground(null);
        keyP.setBackground(null);
        keyA.setBackground(null);
        keyS.setBackground(null);
        keyD.setBackground(null);
        keyF.setBackground(null);
        keyG.setBackground(null);
        keyH.setBackground(null);
        keyJ.setBackground(null);
        keyK.setBackground(null);
        keyL.setBackground(null);
        keyZ.setBackground(null);
        keyX.setBackground(null);
        keyC.setBackground(null);
        keyV.setBackground(null);
        keyB.setBackground(null);
        keyN.setBackground(null);
        keyM.setBackground(null);
        keyExtra2.setBackground(null);
        keyExtra1.setBackground(null);
        keyExtra7.setBackground(null);
        keyExtra4.setBackground(null);
        keyExtra6.setBackground(null);
        keyExtra5.setBackground(null);
        keyExtra3.setBackground(null);
    }

    /**
     * Sets the preview background in two passes: first the background image or the orientation's
     * colour or photo, then a GIF or the same fallback. In portrait with the colour flag set and
     * no image, the first pass returns early, so the GIF pass is skipped; the landscape colour
     * branch does not return, so a GIF can still load over it.
     */
    public void loadBackgroundImage() {
        // Clears the previous bitmap so a failed decode or a colour-only branch leaves no old
        // image behind.
        keyboardBackgroundView.setImageBitmap(null);

        if (AppSettings.isBgOn) {
            // Paths starting with "/storage" or "http" go to Glide as strings; anything else, such
            // as a content URI, is parsed into a Uri first. Glide loads asynchronously and shows
            // the placeholder until then.
            if (AppSettings.selectedBgPath.startsWith("/storage")) {
                Glide.with(this).asBitmap().load(AppSettings.selectedBgPath).placeholder(2131233159).into(keyboardBackgroundView);
            } else if (AppSettings.selectedBgPath.startsWith("http")) {
                Glide.with(this).asBitmap().load(AppSettings.selectedBgPath).placeholder(2131233159).into(keyboardBackgroundView);
            } else {
                Glide.with(this).asBitmap().load(Uri.parse(AppSettings.selectedBgPath)).placeholder(2131233159).into(keyboardBackgroundView);
            }
        } else if (!isLandscape) {
            if (AppSettings.isPortraitBgColorChange) {
                keyboardBackgroundView.setBackgroundColor(AppSettings.defaultBgColor);
                return;
            }
            // White under the photo shows through any transparent areas or when decodeFile returns
            // null.
            keyboardBackgroundView.setBackgroundColor(Color.WHITE);
            keyboardBackgroundView.setImageBitmap(BitmapFactory.decodeFile(getFilesDir() + "/keyboard_image.png"));
        } else if (AppSettings.isLandscapeBgColorChange) {
            keyboardBackgroundView.setBackgroundColor(AppSettings.defaultBgColor);
        } else {
            keyboardBackgroundView.setBackgroundColor(Color.WHITE);
            keyboardBackgroundView.setImageBitmap(BitmapFactory.decodeFile(getFilesDir() + "/keyboard_image_land.png"));
        }
        // GIF loading uses selectedGifPath with the same three path rules as the image above.
        if (AppSettings.isGifOn) {
            if (AppSettings.selectedGifPath.startsWith("/storage")) {
                Glide.with(this).asGif().load(AppSettings.selectedGifPath).placeholder(2131233159).into(keyboardBackgroundView);
            } else if (AppSettings.selectedGifPath.startsWith("http")) {
                Glide.with(this).asGif().load(AppSettings.selectedGifPath).placeholder(2131233159).into(keyboardBackgroundView);
            } else {
                Glide.with(this).asGif().load(Uri.parse(AppSettings.selectedGifPath)).placeholder(2131233159).into(keyboardBackgroundView);
            }
        } else if (!isLandscape) {
            if (AppSettings.isPortraitBgColorChange) {
                keyboardBackgroundView.setBackgroundColor(AppSettings.defaultBgColor);
                return;
            }
            keyboardBackgroundView.setBackgroundColor(Color.WHITE);  //setting background white
            keyboardBackgroundView.setImageBitmap(BitmapFactory.decodeFile(getFilesDir() + "/keyboard_image.png")); // Set image in portrait mode
        } else if (AppSettings.isLandscapeBgColorChange) {
            keyboardBackgroundView.setBackgroundColor(AppSettings.defaultBgColor);
        } else {
            keyboardBackgroundView.setBackgroundColor(Color.WHITE);
            keyboardBackgroundView.setImageBitmap(BitmapFactory.decodeFile(getFilesDir() + "/keyboard_image_land.png"));
        }
    }

    /**
     * Gives the preview a zero height with weight 4.5 in portrait or 4.0 in landscape, so its
     * height is its share of the parent's weight total; the parent must therefore be a
     * LinearLayout. Then sets isLandscape and reloads the background for that orientation.
     */
    public void applyOrientation(boolean isLandscapeMode) {
        if (!isLandscapeMode) { // portrait
            LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
                    LinearLayout.LayoutParams.MATCH_PARENT, 0);
            layoutParams = params;
            params.weight = 4.5f;
            keyboardPreviewLayout.setLayoutParams(params);
            layoutParams = new LinearLayout.LayoutParams(
                    LinearLayout.LayoutParams.MATCH_PARENT, 0);
            layoutParams.weight = 5.0f;
            isLandscape = false;
            loadBackgroundImage();
            return;
        }
        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, 0);  // landscape
        layoutParams = params;
        params.weight = 4.0f;
        keyboardPreviewLayout.setLayoutParams(params);
        layoutParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, 0);
        layoutParams.weight = 5.0f;
        isLandscape = true;
        loadBackgroundImage();
    }

    /**
     * Each call builds a new dialog that cannot be cancelled by back or an outside tap, and
     * disables the six controls until dismissProgress runs.
     */
    public void showProgressDialog() {
        progressDialog = new ProgressDialog(this);
        progressDialog.setMessage("Please Wait...");
        progressDialog.setCancelable(false);
        progressDialog.show();
        disableButtons();
    }

    /**
     * Cancels the alarm for ShowPhotoNotification; AlarmManager matches PendingIntents by their
     * intent, ignoring the flags, so this equals the one used when scheduling.
     */
    public void cancelPhotoNotification() {
        ((AlarmManager) getSystemService(Context.ALARM_SERVICE)).cancel(PendingIntent.getService(getApplicationContext(), 0,
                new Intent(getApplicationContext(), ShowPhotoNotification.class), 0));
    }

    /**
     * Restores the default background of the current orientation off the main thread, then updates
     * the preview on the main thread. Both phases read isLandscape when they run, so the
     * orientation must not change while the task is running.
     */
    class ThemeBackgroundTask extends AsyncTask<Void, Void, Void> {
        ProgressDialog taskDialog;

        public ThemeBackgroundTask() {
        }

        @Override
        public Void doInBackground(Void... voids) {
            // Built-in themes reset both background and keys for currentPosition; external themes
            // reset only the background and ignore the position.
            if (!AppSettings.isExternalTheme) {
                if (!isLandscape) {
                    AppSettings.resetPortraitBackground(getApplicationContext(), currentPosition);
                    AppSettings.resetPortraitKeys(getApplicationContext(), currentPosition);
                } else {
                    AppSettings.resetLandscapeBackground(getApplicationContext(), currentPosition);
                    AppSettings.resetLandscapeKeys(getApplicationContext(), currentPosition);
                }
            } else if (!isLandscape) {
                AppSettings.resetExternalPortraitBackground(getApplicationContext());
            } else {
                AppSettings.resetExternalLandscapeBackground(getApplicationContext());
            }
            // Only the current orientation's photo flag is cleared and saved, as "isPhotoSet" or
            // "isLandScapePhotoSet".
            if (!isLandscape) {
                AppSettings.photoSet = false;
                editor.putBoolean("isPhotoSet", false);
            } else {
                AppSettings.landscapePhotoSet = false;
                editor.putBoolean("isLandScapePhotoSet", false);
            }
            if (AppSettings.useApply) {
                editor.apply();
                return null;
            }
            editor.commit();
            return null;
        }

        /**
         * Reloads the default photo file for the orientation over white, then recomputes the
         * buttons. After a portrait reset the photo and colour flags are false, so reset stays
         * hidden and no branch of updateButtonVisibility shows it again.
         */
        @Override
        public void onPostExecute(Void result) {
            if (!isLandscape) {
                keyboardBackgroundView.setBackgroundColor(Color.WHITE);
                keyboardBackgroundView.setImageBitmap(BitmapFactory.decodeFile(getFilesDir() + "/keyboard_image.png"));
            } else {
                keyboardBackgroundView.setBackgroundColor(Color.WHITE);
                keyboardBackgroundView.setImageBitmap(BitmapFactory.decodeFile(getFilesDir() + "/keyboard_image_land.png"));
            }
            resetButton.setVisibility(View.GONE);
            if (!isLandscape) {
                if (!AppSettings.photoSet) {
                    resetButton.setVisibility(View.GONE);
                    confirmBtn.setVisibility(View.VISIBLE);
                } else {
                    resetButton.setVisibility(View.VISIBLE);
                    confirmBtn.setVisibility(View.VISIBLE);
                }
            } else if (!AppSettings.landscapePhotoSet) {
                resetButton.setVisibility(View.GONE);
                confirmBtn.setVisibility(View.VISIBLE);
            } else {
                resetButton.setVisibility(View.VISIBLE);
                confirmBtn.setVisibility(View.VISIBLE);
            }
            updateButtonVisibility();
            updateTheme();
            clearButtonBackgrounds();
            setButtonBackgrounds();
            // This task does not go through dismissProgress, so it re-enables the controls itself.
            enableButtons();
            taskDialog.dismiss();
            super.onPostExecute(result);
        }

        /**
         * Builds the task's dialog and disables the six controls before the background work
         * starts.
         */
        @Override
        public void onPreExecute() {
            taskDialog = new ProgressDialog(DiyCustomActivity.this);
            taskDialog.setTitle("Please Wait..");
            taskDialog.setMessage("Setting Theme Background");
            taskDialog.setCancelable(false);
            disableButtons();
            taskDialog.show();
            taskDialog.dismiss();
            super.onPreExecute();
        }
    }
}
