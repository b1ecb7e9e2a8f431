/*
 * Opens theme albums from the Themes page and drives ThemeApplyActivity through several flows:
 * applying a theme, the dialog shown when the user already set a photo, the test keyboard button
 * and the list of suggested albums. openTheme taps a cover, checks the folder name the intent
 * carries and waits until the suggestion list has its adapter. Assertions read the prefs and the
 * keyboard picture files that applying writes into the app's files directory. The tests that need
 * the photo dialog set AppSettings.photoSet alongside the isPhotoSet pref.
 */
package com.norroro.emojio.key.keyboard.activity;

import static app.screens.TabHost.await;
import static app.screens.TabHost.idle;
import static app.screens.TabHost.page;
import static app.screens.TabHost.prefs;
import static app.screens.TabHost.tap;
import static app.screens.TabHost.toastSays;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.Application;
import android.content.ContextWrapper;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.BitmapFactory;
import android.view.View;
import android.widget.GridView;
import android.widget.ImageView;

import androidx.recyclerview.widget.RecyclerView;

import adapter.AlbumItem;
import app.screens.TabHost;
import app.themes.ThemesTabFragment;

import com.norroro.emojio.key.R;
import com.norroro.emojio.key.activity.HomeActivity;
import com.norroro.emojio.key.activity.KeyboardTestActivity;
import com.norroro.emojio.key.keyboard.views.SimpleGreenIME;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.util.ReflectionHelpers;

import java.io.File;
import java.nio.file.Files;
import java.util.List;

import settings.AppSettings;

@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class ThemeApplyActivityTest {

    /** Taps album cover n on the Themes page and opens the screen it starts. */
    private static ThemeApplyActivity openTheme(HomeActivity home, int album) throws Exception {
        GridView albums = (GridView) page(home, "Themes", ThemesTabFragment.class).getView();
        // The Themes page holds three albums, so album indexes 0 to 2 are valid.
        assertEquals(3, albums.getAdapter().getCount());
        // Every album cover shows its picture, the first one too.
        await(() -> albums.getChildCount() == 3 && ((ImageView) albums.getChildAt(0)).getDrawable() != null
                && ((ImageView) albums.getChildAt(1)).getDrawable() != null && ((ImageView) albums.getChildAt(2)).getDrawable() != null);
        tap(albums, album);
        Intent intent = shadowOf(home).getNextStartedActivity();
        // The folderName extra is the asset folder at the tapped position.
        assertEquals(home.getAssets().list("albums")[album], intent.getStringExtra("folderName"));
        ThemeApplyActivity theme = Robolectric.buildActivity(ThemeApplyActivity.class, intent).setup().get();
        RecyclerView suggestions = theme.findViewById(R.id.album_list);
        // The suggestion list gets its adapter only after the screen opens, so the helper waits
        // for it.
        await(() -> suggestions.getAdapter() != null);
        return theme;
    }

    private static File file(HomeActivity home, String name) {
        return new File(home.getFilesDir(), name);
    }

    @Test
    public void appliesTheTappedThemeAndOpensTheAlbumsItSuggests() throws Exception {
        HomeActivity home = TabHost.home();
        ThemeApplyActivity theme = openTheme(home, 1);
        View tick = theme.findViewById(R.id.applied_icon);
        // The applied tick stays hidden until this theme is applied.
        assertEquals(View.GONE, tick.getVisibility());

        theme.findViewById(R.id.theme_apply_button).performClick();
        idle();
        assertTrue(toastSays("Theme Apply Successfully"));
        SharedPreferences prefs = prefs(home);
        // Applying stores the album index, the theme picture's asset path and the text colour at
        // the same index of SimpleGreenIME.keyColors. It also writes both orientation pictures as
        // decodable images.
        assertEquals(1, prefs.getInt("tmpPos", -1));
        assertEquals("1blue_sky/blue_sky 1.png", prefs.getString("selectedTheme", null));
        assertEquals(SimpleGreenIME.keyColors[1], prefs.getInt("textColorCode", 0));
        assertNotNull(BitmapFactory.decodeFile(file(home, "keyboard_image.png").getPath()));
        assertNotNull(BitmapFactory.decodeFile(file(home, "keyboard_image_land.png").getPath()));
        assertEquals(View.VISIBLE, tick.getVisibility());
        // A second tap on the theme that is already applied only reports that fact.
        theme.findViewById(R.id.theme_apply_button).performClick();
        assertTrue(toastSays("Theme Already Applied"));

        theme.findViewById(R.id.theme_test_keyboard_button).performClick();
        assertEquals(KeyboardTestActivity.class.getName(), shadowOf(theme).getNextStartedActivity().getComponent().getClassName());

        RecyclerView suggestions = theme.findViewById(R.id.album_list);
        assertEquals(4, suggestions.getAdapter().getItemCount());
        // Lets the list lay out its rows, so getChildAt returns a view to click.
        idle();
        suggestions.getChildAt(2).performClick();
        // Reads the adapter's private albums field by reflection to find the item behind the third
        // row.
        AlbumItem tapped = ((List<AlbumItem>) ReflectionHelpers.getField(suggestions.getAdapter(), "albums")).get(2);
        Intent next = shadowOf(theme).getNextStartedActivity();
        String name = next.getStringExtra("folderName");
        // A suggestion's path is the asset URL of its folder. The screen it starts receives that
        // folder's name and the folder's index in the albums list.
        assertEquals("file:///android_asset/albums/" + name, tapped.path);
        assertEquals(name, home.getAssets().list("albums")[next.getIntExtra("folderPosition", -1)]);
    }

    @Test
    public void withAPhotoSetNoKeepsThePortraitPhotoAndYesReplacesIt() throws Exception {
        HomeActivity home = TabHost.home();
        // Three bytes that form no image: if the file still has length 3 afterwards, the user's
        // photo was kept.
        byte[] photo = {1, 2, 3};
        Files.write(file(home, "keyboard_image.png").toPath(), photo);
        prefs(home).edit().putBoolean("isPhotoSet", true).commit();
        AppSettings.photoSet = true;

        openTheme(home, 1).findViewById(R.id.theme_apply_button).performClick();
        ((AlertDialog) ShadowAlertDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        idle();
        assertTrue(prefs(home).getBoolean("isPhotoSet", false));
        assertEquals(3, file(home, "keyboard_image.png").length());
        assertNotNull(BitmapFactory.decodeFile(file(home, "keyboard_image_land.png").getPath()));

        openTheme(home, 2).findViewById(R.id.theme_apply_button).performClick();
        ((AlertDialog) ShadowAlertDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        idle();
        assertFalse(prefs(home).getBoolean("isPhotoSet", true));
        assertNotNull(BitmapFactory.decodeFile(file(home, "keyboard_image.png").getPath()));
        assertEquals(2, prefs(home).getInt("tmpPos", -1));
    }

    @Test
    public void aSuggestedThemeLeftAgainDoesNotTakeTheFirstScreensQuestion() throws Exception {
        HomeActivity home = TabHost.home();
        prefs(home).edit().putBoolean("isPhotoSet", true).commit();
        AppSettings.photoSet = true;
        ThemeApplyActivity first = openTheme(home, 1);
        RecyclerView suggestions = first.findViewById(R.id.album_list);
        idle();
        suggestions.getChildAt(0).performClick();
        // The suggested theme opens on top, is left with back and is destroyed, so only the first
        // screen remains.
        ActivityController<ThemeApplyActivity> second = Robolectric.buildActivity(ThemeApplyActivity.class, shadowOf(first).getNextStartedActivity()).setup();
        second.get().onBackPressed();
        second.pause().stop().destroy();

        // The photo question must still appear after that and belong to the first screen; the
        // dialog's context wraps that activity.
        first.findViewById(R.id.theme_apply_button).performClick();
        AlertDialog dialog = (AlertDialog) ShadowAlertDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        assertEquals(first, ((ContextWrapper) dialog.getContext()).getBaseContext());
    }
}
