/*
 * Robolectric tests of the font screens. The fancy-text test types a word and checks the last
 * style's row in each of three display modes. It then opens that row's dialog for each action and
 * checks the clipboard, the toast and the two intents started. The font-style test resets the
 * shared AppSettings.fontIndex, checks the list and its default tick, and proves that a row click
 * is saved by reloading settings. The last test checks that the keyboard test screen focuses its
 * field and shows the soft input.
 */
package com.norroro.emojio.key.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.graphics.Typeface;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.norroro.emojio.key.R;
import com.norroro.emojio.key.keyboard.common.AppInitializer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import settings.AppSettings;

@RunWith(RobolectricTestRunner.class)
public class FontScreensTest {

    /**
     * A fresh row view is built from the adapter on each call, so its text follows the current
     * mode and input.
     */
    private static String row(ListView list, int position) {
        return ((TextView) list.getAdapter().getView(position, null, list).findViewById(R.id.fancyFont)).getText().toString();
    }

    @Test
    public void fancyTextShowsEveryStyleAndRowDialogCopiesSharesAndSends() {
        FancyTextActivity screen = Robolectric.buildActivity(FancyTextActivity.class).setup().get();
        ListView list = screen.findViewById(R.id.lv_font_list);
        ((EditText) screen.findViewById(R.id.et_input_text)).setText("hi");
        // The list has one row per fontStyles entry, and only the last row is checked.
        int last = AppInitializer.fontStyles.length - 1;
        assertEquals(last + 1, list.getAdapter().getCount());
        assertEquals(AppInitializer.decorationTemplates[last].replace("abc", "hi"), row(list, last));
        screen.findViewById(R.id.lay_style2).performClick();
        // Letters are looked up by their offset from 'a': 'h' is 7 and 'i' is 8, and the two
        // styled letters are joined.
        assertEquals(AppInitializer.letterStyles[last]['h' - 'a'] + AppInitializer.letterStyles[last]['i' - 'a'], row(list, last));
        screen.findViewById(R.id.lay_style3).performClick();
        assertEquals("hi\n" + AppInitializer.fontStyleNames[last], row(list, last));

        String styled = row(list, last);
        int[] actions = {R.id.layCoppy, R.id.layShare, R.id.laySend};
        // Each action reopens the dialog by clicking the row again, then acts on the newest
        // dialog.
        for (int action : actions) {
            list.performItemClick(list.getAdapter().getView(last, null, list), last, last);
            Dialog dialog = ShadowDialog.getLatestDialog();
            dialog.findViewById(action).performClick();
            // Copy and share close the dialog, while send leaves it showing.
            assertEquals(action == R.id.laySend, dialog.isShowing());
        }
        assertEquals("Text Coppied", ShadowToast.getTextOfLatestToast());
        ClipboardManager clipboard = (ClipboardManager) screen.getSystemService(Context.CLIPBOARD_SERVICE);
        assertEquals(styled, clipboard.getPrimaryClip().getItemAt(0).getText().toString());
        // getNextStartedActivity returns the most recent intent first, so send's intent comes out
        // before share's.
        assertEquals(styled, shadowOf(screen).getNextStartedActivity().getStringExtra(Intent.EXTRA_TEXT)); // sent
        Intent shared = shadowOf(screen).getNextStartedActivity();
        // The share intent is a chooser that carries the send intent in EXTRA_INTENT.
        assertEquals(styled, ((Intent) shared.getParcelableExtra(Intent.EXTRA_INTENT)).getStringExtra(Intent.EXTRA_TEXT));
    }

    @Test
    public void fontStyleDrawsEachNameInItsFontAndKeepsTheChoice() {
        AppSettings.fontIndex = 0;
        FontStyleActivity screen = Robolectric.buildActivity(FontStyleActivity.class).setup().get();
        ListView list = screen.findViewById(R.id.lv_font_lsit);
        assertEquals(33, list.getAdapter().getCount());
        View first = list.getAdapter().getView(0, null, list);
        View chosen = list.getAdapter().getView(7, null, list);
        assertTrue(((CheckBox) first.findViewById(R.id.fontStyleCheck)).isChecked());
        assertEquals("Baar Antropos Font", ((TextView) chosen.findViewById(R.id.txtFontName)).getText().toString());
        assertNotEquals(Typeface.DEFAULT, ((TextView) chosen.findViewById(R.id.txtFontName)).getTypeface());

        chosen.performClick();
        assertEquals(KeyboardTestActivity.class.getName(), shadowOf(screen).getNextStartedActivity().getComponent().getClassName());
        // Clearing the static before reloading shows that 7 came from the stored preferences, not
        // from the field the click set.
        AppSettings.fontIndex = 0;
        AppSettings.loadSettings(screen);
        assertEquals(7, AppSettings.fontIndex);
    }

    @Test
    public void keyboardTestFieldAsksForTheKeyboard() {
        KeyboardTestActivity screen = Robolectric.buildActivity(KeyboardTestActivity.class).setup().get();
        assertTrue(screen.findViewById(R.id.editText).hasFocus());
        assertTrue(shadowOf((InputMethodManager) screen.getSystemService(Context.INPUT_METHOD_SERVICE)).isSoftInputVisible());
    }
}
