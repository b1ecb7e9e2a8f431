/*
 * Robolectric tests for the keyboard tab's background, animated, key and photo pages, which act on
 * them through TabHost helpers (home, page, tap, idle, toastSays) and then check what the pages
 * store in preferences. STATIC_PAGES lists five picture pages that are each expected to show three
 * cells, set the tapped picture after their dialog's apply view and a toast, and ask about an
 * existing photo. The My photo tests write a red JPEG, return it as the gallery pick result, and
 * follow it through PhotoCropActivity into keyboard_image.png and the scheduled reminder alarm.
 * The last test checks that the tab's pager pages survive the tab's view being destroyed and
 * rebuilt.
 */
package app.screens;

import static app.screens.TabHost.await;
import static app.screens.TabHost.idle;
import static app.screens.TabHost.page;
import static app.screens.TabHost.prefs;
import static app.screens.TabHost.tap;
import static app.screens.TabHost.toastSays;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.AlarmManager;
import android.app.AlertDialog;
import android.app.Application;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.net.Uri;
import android.view.View;
import android.widget.GridView;
import android.widget.ListView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import app.background.AnimatedBgFragment;
import app.background.BackgroundFragment;
import app.background.FlowersFragment;
import app.background.GalaxyFragment;
import app.background.LoveFragment;
import app.background.NeonFragment;
import app.background.PhotoPickFragment;
import app.background.ThemePickerFragment;

import com.norroro.emojio.key.R;
import com.norroro.emojio.key.activity.HomeActivity;
import com.norroro.emojio.key.keyboard.activity.DiyCustomActivity;
import com.norroro.emojio.key.keyboard.activity.PhotoCropActivity;
import com.norroro.emojio.key.keyboard.utils.ShowPhotoNotification;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowAlarmManager;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.io.FileOutputStream;
import java.time.Duration;

import settings.AppSettings;

/**
 * Runs under a plain Application rather than the one the manifest names, so only what each test
 * starts gets set up.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class KeyboardTabTest {
    // title, page, grid, apply button, asset folder
    private static final Object[][] STATIC_PAGES = {
            {"Background", BackgroundFragment.class, R.id.gridView, R.id.txt_apply, "backgroundmblank"},
            {"Neon", NeonFragment.class, R.id.gridView, R.id.ivDone, "backgroundneon"},
            {"Flowers", FlowersFragment.class, R.id.grid, R.id.ivPreviewCustomSelection, "backgroundflower"},
            {"Love", LoveFragment.class, R.id.gridview, R.id.theme_okbtn, "backgroundlove"},
            {"Galaxy", GalaxyFragment.class, R.id.buttons_gridview, R.id.dialog_yes, "backgroundgalaxy"}};

    private static String apply(HomeActivity home, Object[] p, int cell) throws Exception {
        Fragment page = page(home, (String) p[0], (Class<? extends Fragment>) p[1]);
        GridView grid = page.getView().findViewById((int) p[2]);
        assertEquals(3, grid.getAdapter().getCount());
        tap(grid, cell);
        ShadowDialog.getLatestDialog().findViewById((int) p[3]).performClick();
        idle();
        assertTrue(toastSays("Background Apply Successfully"));
        return "file:///android_asset/" + p[4] + "/" + home.getAssets().list((String) p[4])[cell];
    }

    /**
     * Clicks a button of the most recent AlertDialog, chosen by a DialogInterface constant, then
     * idles so that the button's handler has finished before the assertions run.
     */
    private static void answer(int button) {
        ((AlertDialog) ShadowAlertDialog.getLatestDialog()).getButton(button).performClick();
        idle();
    }

    @Test
    public void backgroundPagesSetTheTappedPictureAsTheKeyboardBackground() throws Exception {
        HomeActivity home = TabHost.home();
        SharedPreferences prefs = prefs(home);
        for (Object[] p : STATIC_PAGES) {
            String picture = apply(home, p, 1);
            // Each default is the opposite of the expected value, so a key the page never wrote
            // fails the check instead of passing by accident.
            assertEquals(picture, prefs.getString("SelectedBgPath", null));
            assertTrue(prefs.getBoolean("isBgOn", false));
            assertFalse(prefs.getBoolean("isGifOn", true));
        }
    }

    @Test
    public void withAPhotoSetNoKeepsThePhotoAndYesReplacesIt() throws Exception {
        HomeActivity home = TabHost.home();
        SharedPreferences prefs = prefs(home);
        for (Object[] p : STATIC_PAGES) {
            // Sets the photo flag both in preferences and in AppSettings before each page applies,
            // so the keep-or-replace question comes up on every page.
            prefs.edit().putBoolean("isPhotoSet", true).commit();
            AppSettings.photoSet = true;
            String before = prefs.getString("SelectedBgPath", "");
            apply(home, p, 2);
            // No must leave the stored background and the photo flag as they were.
            answer(DialogInterface.BUTTON_NEGATIVE);
            assertEquals(before, prefs.getString("SelectedBgPath", ""));
            assertTrue(prefs.getBoolean("isPhotoSet", false));
            if (p[1] != NeonFragment.class) { // Neon's No changes nothing else
                // On the other pages, No still records the tapped cell (2) as "theme_no" and
                // returns it as "selected" in the activity result.
                assertEquals(2, prefs.getInt("theme_no", -1));
                assertEquals(2, shadowOf(home).getResultIntent().getIntExtra("selected", -1));
            }

            // Applying the same cell again and answering Yes stores the picture and clears the
            // photo flag.
            String picture = apply(home, p, 2);
            answer(DialogInterface.BUTTON_POSITIVE);
            assertEquals(picture, prefs.getString("SelectedBgPath", null));
            assertFalse(prefs.getBoolean("isPhotoSet", true));
        }
    }

    @Test
    public void backgroundPagesListEachPictureOnceWhenTheirViewIsBuiltAgain() throws Exception {
        HomeActivity home = TabHost.home();
        // The Animated entry has only a title, page class and grid, because this test never uses
        // the apply view or the asset folder.
        Object[][] pages = java.util.Arrays.copyOf(STATIC_PAGES, STATIC_PAGES.length + 1);
        pages[STATIC_PAGES.length] = new Object[]{"Animated", AnimatedBgFragment.class, R.id.gifgridview};
        for (Object[] p : pages) {
            Fragment page = page(home, (String) p[0], (Class<? extends Fragment>) p[1]);
            // As a pager does with a page it lets go of and takes back.
            page.getParentFragmentManager().beginTransaction().detach(page).commitNow();
            page.getParentFragmentManager().beginTransaction().attach(page).commitNow();
            idle();
            assertEquals((String) p[0], 3, ((GridView) page.getView().findViewById((int) p[2])).getAdapter().getCount());
        }
    }

    @Test
    public void flowersPageWarnsOnceWhileOffline() {
        TabHost.home();
        // Advances the clock 35 seconds, then counts the "No Internet Connection" alerts still on
        // screen. Exactly one must be showing.
        idle(Duration.ofSeconds(35));
        int shown = 0;
        for (android.app.Dialog d : ShadowDialog.getShownDialogs()) {
            if (d.isShowing() && d instanceof AlertDialog && "No Internet Connection".contentEquals(shadowOf((AlertDialog) d).getTitle())) {
                shown++;
            }
        }
        assertEquals(1, shown);
    }

    @Test
    public void animatedPageSetsTheTappedGifAfterThePhotoQuestion() throws Exception {
        HomeActivity home = TabHost.home();
        SharedPreferences prefs = prefs(home);
        prefs.edit().putBoolean("isPhotoSet", true).commit();
        AppSettings.photoSet = true;
        GridView grid = page(home, "Animated", AnimatedBgFragment.class).getView().findViewById(R.id.gifgridview);
        assertEquals(3, grid.getAdapter().getCount());

        tap(grid, 0);
        ShadowDialog.getLatestDialog().findViewById(R.id.button_set_theme).performClick();
        idle();
        assertTrue(toastSays("Animated Bg Apply Successfully"));
        // No on the photo question leaves the gif off even though the apply toast has already
        // appeared.
        answer(DialogInterface.BUTTON_NEGATIVE);
        assertFalse(prefs.getBoolean("isGifOn", false));

        tap(grid, 0);
        ShadowDialog.getLatestDialog().findViewById(R.id.button_set_theme).performClick();
        idle();
        // Yes stores cell 0's gif path, turns the gif on, turns the still background off and
        // clears the photo flag.
        answer(DialogInterface.BUTTON_POSITIVE);
        assertEquals("file:///android_asset/gif/animated1.gif", prefs.getString("SelectedGifPath", null));
        assertTrue(prefs.getBoolean("isGifOn", false));
        assertFalse(prefs.getBoolean("isBgOn", true));
        assertFalse(prefs.getBoolean("isPhotoSet", true));
    }

    @Test
    public void keysPageAppliesTheTappedKeyBackgroundAndTicksIt() {
        HomeActivity home = TabHost.home();
        RecyclerView keys = page(home, "Keys", ThemePickerFragment.class).getView().findViewById(R.id.colorrecyclerView);
        // Taps the fourth key background. The 100 ms idle lets the click's delayed work run before
        // the toast and the stored "key_bg" are checked.
        keys.getChildAt(3).performClick();
        idle(Duration.ofMillis(100));
        assertTrue(toastSays("Key Apply Successfully"));
        assertEquals(R.drawable.baa_bgbd5, prefs(home).getInt("key_bg", 0));
        assertTrue(ThemePickerFragment.dialogShown);
        // The check mark follows the tapped cell: it is visible on cell 3 and gone on cell 0.
        assertEquals(View.VISIBLE, keys.getChildAt(3).findViewById(R.id.imgCheck).getVisibility());
        assertEquals(View.GONE, keys.getChildAt(0).findViewById(R.id.imgCheck).getVisibility());
    }

    /** Picks a red width x height gallery photo on the My photo page, as the user does. */
    private static ShadowActivity pickGalleryPhoto(HomeActivity home, int width, int height) throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        // The photo goes into the cache directory and is returned below as a file Uri.
        File photo = new File(app.getCacheDir(), "gallery.jpg");
        Bitmap picture = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        picture.eraseColor(Color.RED);
        try (FileOutputStream out = new FileOutputStream(photo)) {
            picture.compress(Bitmap.CompressFormat.JPEG, 90, out);
        }
        page(home, "My photo", PhotoPickFragment.class).getView().findViewById(R.id.linePhotoLibrary).performClick();
        idle();
        // The chooser's list is found by walking the dialog's view tree, and its first entry opens
        // the gallery.
        TabHost.tap((ListView) findList(ShadowDialog.getLatestDialog().getWindow().getDecorView()), 0);

        ShadowActivity host = shadowOf(home);
        ShadowActivity.IntentForResult gallery = host.getNextStartedActivityForResult();
        assertEquals(Intent.ACTION_PICK, gallery.intent.getAction());
        // A result code of -1 is Activity.RESULT_OK. The returned host lets the caller take the
        // next activity started for a result, which is the crop screen.
        host.receiveResult(gallery.intent, -1, new Intent().setData(Uri.fromFile(photo)));
        idle();
        return host;
    }

    @Test
    public void myPhotoPageScalesALargeGalleryPhotoDownForTheCropScreen() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        // Storage permissions are granted first, because the page reads and writes the photo only
        // with them.
        shadowOf(app).grantPermissions(Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE);
        pickGalleryPhoto(TabHost.home(), 2400, 1800);
        BitmapFactory.Options bounds = new BitmapFactory.Options();
        bounds.inJustDecodeBounds = true;
        BitmapFactory.decodeFile(DiyCustomActivity.tempPhotoFile.getPath(), bounds);
        // A 2400-wide photo must reach the crop screen's temp file at no more than 1200 pixels
        // wide, which means it was subsampled at least by half.
        assertTrue(bounds.outWidth + " wide", bounds.outWidth > 0 && bounds.outWidth <= 2400 / 2);
    }

    @Test
    public void myPhotoPageCropsAGalleryPhotoIntoTheKeyboardBackground() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        shadowOf(app).grantPermissions(Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE);
        HomeActivity home = TabHost.home();
        ShadowActivity host = pickGalleryPhoto(home, 400, 300);

        Intent crop = host.getNextStartedActivityForResult().intent;
        assertEquals(PhotoCropActivity.class.getName(), crop.getComponent().getClassName());
        // Starts the crop screen with the exact intent the page sent, so the photo location it was
        // given is used.
        ActivityController<PhotoCropActivity> cropper = Robolectric.buildActivity(PhotoCropActivity.class, crop).setup();
        cropper.get().findViewById(R.id.set_photo).performClick();
        await(() -> cropper.get().isFinishing());

        SharedPreferences prefs = prefs(home);
        assertTrue(prefs.getBoolean("isPhotoSet", false));
        assertFalse(prefs.getBoolean("isBgOn", true));
        Bitmap background = BitmapFactory.decodeFile(home.getFilesDir() + "/keyboard_image.png");
        // The saved background must be as wide as the screen recorded in AppSettings.screenWidth.
        assertEquals(AppSettings.screenWidth, background.getWidth());
        // JPEG is lossy, so the pixel is checked against ranges ("clearly red") rather than exact
        // values.
        assertTrue(Color.red(background.getPixel(1, 1)) > 240 && Color.green(background.getPixel(1, 1)) < 16);
        AlarmManager alarms = (AlarmManager) app.getSystemService(Application.ALARM_SERVICE);
        ShadowAlarmManager.ScheduledAlarm alarm = shadowOf(alarms).getNextScheduledAlarm();
        assertEquals(ShowPhotoNotification.class.getName(), shadowOf(alarm.operation).getSavedIntent().getComponent().getClassName());
        // The daily reminder's first time lies ahead, not already past.
        assertTrue(alarm.getTriggerAtMs() > System.currentTimeMillis());
        assertTrue(prefs.getLong("CurrentMiliSeconds", 0) > 0);
    }

    @Test
    public void keyboardTabPagesGoWithItsViewAndComeBackInTheNewPager() {
        TabHost.freshStart();
        KeyboardFragment tab = new KeyboardFragment();
        AppCompatActivity host = SettingTabTest.showTab(tab);
        idle();
        Fragment page = FragmentManager.findFragment(((ViewPager) tab.getView().findViewById(R.id.view_pager)).getChildAt(0));
        host.getSupportFragmentManager().beginTransaction().detach(tab).commitNow();
        // Detaching the tab must also destroy the page's view.
        assertNull(page.getView());
        host.getSupportFragmentManager().beginTransaction().attach(tab).commitNow();
        idle();
        ViewPager pager = tab.getView().findViewById(R.id.view_pager);
        // After reattaching, the new pager must hold all nine pages again, and the same page
        // fragment's view must sit inside that new pager.
        assertEquals(9, pager.getChildCount());
        assertSame(pager, page.getView().getParent());
    }

    /**
     * Depth-first search that returns the first ListView under view, or null if there is none.
     */
    private static View findList(View view) {
        if (view instanceof ListView) return view;
        if (view instanceof android.view.ViewGroup) {
            for (int i = 0; i < ((android.view.ViewGroup) view).getChildCount(); i++) {
                View found = findList(((android.view.ViewGroup) view).getChildAt(i));
                if (found != null) return found;
            }
        }
        return null;
    }
}
