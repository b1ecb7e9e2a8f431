package com.norroro.emojio.key.keyboard.views;

import common.AppSettings;
import common.ImageCache;
import common.ImeCallbacks;
import android.content.res.Configuration;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.inputmethodservice.InputMethodService;
import android.inputmethodservice.KeyboardView;
import android.net.Uri;
import android.view.View;
import android.view.textservice.SpellCheckerSession;
import android.view.textservice.SuggestionsInfo;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.bumptech.glide.Glide;
import java.util.ArrayList;

/**
 * Input method service that also acts as the keyboard action listener, the ImeCallbacks target and
 * the spell checker session listener, so spell results arrive in onGetSuggestions.
 */
public class SimpleGreenIME extends InputMethodService
        implements KeyboardView.OnKeyboardActionListener, ImeCallbacks, SpellCheckerSession.SpellCheckerSessionListener {

    private static final int[] defaultModes = {0,0,0};

    boolean backgroundReset;

    private RelativeLayout headerPanel2;

    View inputView;

    ImageView logoView;
    ImageView expandImage;

    ArrayList items = new ArrayList();

    String composingWord;

    /**
     * Fourteen entries in a fixed order, and several values repeat, so this cannot be treated as a
     * set of distinct ids.
     */
    private final int[] altIconIds = {
            2131232479,
            2131232518,
            2131232518,
            2131232524,
            2131232512,
            2131232524,
            2131232518,
            2131232524,
            2131232531,
            2131232531,
            2131232479,
            2131232524,
            2131232524,
            2131232512
    };

    private final int[] keyCodes;

    @Override
    public void onDestroy() {
        super.onDestroy();
        // The cache is released only when it reports being active, so a service destroyed before
        // the cache was used skips the release.
        if (ImageCache.isActive()) {
            ImageCache.release();
        }
        // This resets to an empty string, not null, so code reading composingWord after destroy
        // sees a zero-length word.
        composingWord = "";
    }


    @Override
    public boolean onEvaluateInputViewShown() {
        // Any exception while applying the theme is caught and printed, so a bad path or missing
        // view never stops the visibility check below.
        try {
            // Precedence is fixed: the bitmap theme wins over the image theme, and the image theme
            // wins over the stored background files. Only one branch runs per call.
            if (AppSettings.bitmapThemeEnabled) {
                // Nothing is themed until the input view exists. Calls made before the view is
                // created only return the super result.
                if (inputView != null) {
                    if (getResources().getConfiguration().orientation == Configuration.ORIENTATION_PORTRAIT) {

                        // Every branch that reaches a themed view clears backgroundReset,
                        // whichever orientation or mode applies.
                        backgroundReset = false;

                        // In color mode only headerPanel2 changes, and no image load is started
                        // for this orientation.
                        if (AppSettings.portraitUseColor) {
                            headerPanel2.setBackgroundColor(AppSettings.backgroundColor);

                        } else {
                            // Paths beginning with "/storage" or "http" are passed to Glide as
                            // plain strings. Any other value, for example a content scheme, is
                            // parsed into a Uri first.
                            if (AppSettings.bitmapThemePath.startsWith("/storage")) {
                                // The bitmap theme loads into expandImage, while the image theme
                                // further down loads into logoView.
                                Glide.with(this)
                                        .l()
                                        .load(AppSettings.bitmapThemePath)
                                        .T(2131233159)
                                        .into(expandImage); // Target ImageView
                            } else if(AppSettings.bitmapThemePath.startsWith("http")) {
                                Glide.with(this)
                                        .l()
                                        .load(AppSettings.bitmapThemePath)
                                        .T(2131233159)
                                        .into(expandImage); // Target ImageView
                            } else {
                                Glide.with(this)
                                        .l()
                                        .load(Uri.parse(AppSettings.bitmapThemePath))
                                        .T(2131233159)
                                        .into(expandImage); // Target ImageView
                            }

                        }

                    } else {

                        backgroundReset = false;

                        if (AppSettings.landscapeUseColor) {
                            headerPanel2.setBackgroundColor(AppSettings.backgroundColor);

                        } else {
                            if (AppSettings.bitmapThemePath.startsWith("/storage")) {
                                Glide.with(this)
                                        .l()
                                        .load(AppSettings.bitmapThemePath)
                                        .T(2131233159)
                                        .into(expandImage); // Target ImageView
                            } else if(AppSettings.bitmapThemePath.startsWith("http")) {
                                Glide.with(this)
                                        .l()
                                        .load(AppSettings.bitmapThemePath)
                                        .T(2131233159)
                                        .into(expandImage); // Target ImageView
                            } else {
                                Glide.with(this)
                                        .l()
                                        .load(Uri.parse(AppSettings.bitmapThemePath))
                                        .T(2131233159)
                                        .into(expandImage); // Target ImageView
                            }

                        }

                    }
                }
            } else if(AppSettings.imageThemeEnabled) {

                if (inputView != null) {
                    if (getResources().getConfiguration().orientation == Configuration.ORIENTATION_PORTRAIT) {

                        backgroundReset = false;

                        if (AppSettings.portraitUseColor) {
                            headerPanel2.setBackgroundColor(AppSettings.backgroundColor);

                        } else {
                            if (AppSettings.imageThemePath.startsWith("/storage")) {
                                // Unlike the bitmap theme branch, this chain has no l() call
                                // before load.
                                Glide.with(this)
                                        .load(AppSettings.imageThemePath)
                                        .T(2131233159)
                                        .into(logoView); // Target ImageView
                            } else if(AppSettings.imageThemePath.startsWith("http")) {
                                Glide.with(this)
                                        .load(AppSettings.imageThemePath)
                                        .T(2131233159)
                                        .into(logoView); // Target ImageView
                            } else {
                                Glide.with(this)
                                        .load(Uri.parse(AppSettings.imageThemePath))
                                        .T(2131233159)
                                        .into(logoView); // Target ImageView
                            }

                        }

                    } else {

                        backgroundReset = false;

                        if (AppSettings.landscapeUseColor) {
                            headerPanel2.setBackgroundColor(AppSettings.backgroundColor);

                        } else {
                            if (AppSettings.imageThemePath.startsWith("/storage")) {
                                Glide.with(this)
                                        .load(AppSettings.imageThemePath)
                                        .T(2131233159)
                                        .into(logoView); // Target ImageView
                            } else if(AppSettings.imageThemePath.startsWith("http")) {
                                Glide.with(this)
                                        .load(AppSettings.imageThemePath)
                                        .T(2131233159)
                                        .into(logoView); // Target ImageView
                            } else {
                                Glide.with(this)
                                        .load(Uri.parse(AppSettings.imageThemePath))
                                        .T(2131233159)
                                        .into(logoView); // Target ImageView
                            }

                        }

                    }
                }
            } else {

                if (inputView != null) {

                    if (getResources().getConfiguration().orientation == Configuration.ORIENTATION_PORTRAIT) {

                        backgroundReset = false;

                        if (!AppSettings.portraitUseColor) {

                            // The portrait background is read from the app's private files
                            // directory. Landscape uses a separate file name, so each orientation
                            // keeps its own image.
                            String imagePath = getFilesDir().getAbsolutePath() + "/keyboard_image.png";
                            Bitmap bitmap = BitmapFactory.decodeFile(imagePath); // `bitmap` is of type `Bitmap`

                            // decodeFile gives null when the file is absent or cannot be decoded.
                            // In that case the header keeps whatever background it already had.
                            if (bitmap != null) {
                                BitmapDrawable backgroundDrawable = new BitmapDrawable(bitmap);
                                headerPanel2.setBackgroundDrawable(backgroundDrawable);
                            }

                        } else {
                            headerPanel2.setBackgroundColor(AppSettings.backgroundColor);

                        }

                    } else {

                        backgroundReset = false;

                        if (!AppSettings.landscapeUseColor) {

                            // This is the landscape counterpart of keyboard_image.png, chosen when
                            // the orientation is anything other than portrait.
                            String imagePath = getFilesDir().getAbsolutePath() + "/keyboard_image_land.png";
                            Bitmap bitmap = BitmapFactory.decodeFile(imagePath); // `bitmap` is of type `Bitmap`

                            if (bitmap != null) {
                                BitmapDrawable backgroundDrawable = new BitmapDrawable(bitmap);
                                headerPanel2.setBackgroundDrawable(backgroundDrawable);
                            }
                        } else {
                            headerPanel2.setBackgroundColor(AppSettings.backgroundColor);

                        }
                    }
                }
            }

        } catch (Exception e) {
            e.printStackTrace();
        }
        // Theme work is only a side effect here. Whether the input view is shown always comes from
        // the superclass.
        return super.onEvaluateInputViewShown();
    }

    @Override
    public void onFinishInput() {
        super.onFinishInput();
    }

    @Override
    public void onGetSuggestions(SuggestionsInfo[] results) {
        // The list is cleared on every callback, so it holds only the suggestions from the latest
        // results and not an accumulation.
        items.clear();

        // Suggestions from all SuggestionsInfo entries go into one list in order, and duplicates
        // across entries are kept.
        for (int j = 0; j < results.length; j++) {
            final int len = results[j].getSuggestionsCount();
            for (int i = 0; i < len; i++) {
                String sa = results[j].getSuggestionAt(i);
                sa += ",";
                if (results[j].getSuggestionAt(i).length() > 0 && results[j].getSuggestionAt(i) != null) {
                    // Stored in lowercase, so "Hello" and "hello" become the same text but both
                    // are still added.
                    items.add(results[j].getSuggestionAt(i).toLowerCase());
                }
            }
        }
    }

}
