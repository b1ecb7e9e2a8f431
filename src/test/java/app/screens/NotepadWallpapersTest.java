/*
 * Drives the notepad and wallpaper tabs inside a bare activity under Robolectric, using the same
 * taps a user makes. The note tests open the add dialog, fill it with fill, then poll with await,
 * which sleeps and drains the main looper so that results posted back by background database work
 * actually run. stored reads the notes from the database off the main thread. The Wallpapers
 * shadow replaces WallpaperManager.setBitmap and keeps the home-screen bitmap in a static field
 * for the last test to read. showTab and press come from SettingTabTest.
 */
package app.screens;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.WallpaperManager;
import android.graphics.Bitmap;
import android.graphics.Rect;
import android.os.AsyncTask;
import android.os.Looper;
import android.widget.EditText;
import android.widget.GridView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.recyclerview.widget.RecyclerView;

import app.model.Note;

import com.norroro.emojio.key.R;
import com.norroro.emojio.key.database.NoteDatabase;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.Collections;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.Executors;
import java.util.concurrent.TimeUnit;
import java.util.function.BooleanSupplier;

@RunWith(RobolectricTestRunner.class)
@Config(shadows = NotepadWallpapersTest.Wallpapers.class)
public class NotepadWallpapersTest {

    /** Keeps the home-screen picture (Robolectric's own wallpaper shadow needs SDK 36 classes). */
    @Implements(WallpaperManager.class)
    public static class Wallpapers {
        /**
         * Written only when the flags include FLAG_SYSTEM, so a call for the lock screen alone
         * leaves it unchanged.
         */
        static Bitmap home;

        /**
         * Stands in for the four-argument setBitmap and returns a nonzero id instead of applying
         * the picture.
         */
        @Implementation
        protected int setBitmap(Bitmap picture, Rect hint, boolean backup, int which) {
            // Uses a bitwise test, so FLAG_SYSTEM | FLAG_LOCK also records the picture but
            // FLAG_LOCK alone does not.
            if ((which & WallpaperManager.FLAG_SYSTEM) != 0) home = picture;
            return 1;
        }
    }

    /** The fragment saves in the background and posts back to the main thread. */
    private static void await(BooleanSupplier done) throws InterruptedException {
        // Polls up to 200 times with a 10 ms sleep, about two seconds plus looper time, and stops
        // early once done holds. Each round idles the main looper so callbacks posted by the
        // background work run.
        for (int i = 0; i < 200 && !done.getAsBoolean(); i++) {
            Thread.sleep(10);
            shadowOf(Looper.getMainLooper()).idle();
        }
        // Fails the test if the condition still does not hold after the last round.
        assertTrue(done.getAsBoolean());
    }

    private static List<Note> stored(AppCompatActivity host) throws Exception {
        // Runs getAll on a new single-thread executor and blocks on get, so a failing query
        // surfaces as an ExecutionException.
        return Executors.newSingleThreadExecutor().submit(() -> NoteDatabase.getInstance(host).noteDao().getAll()).get();
    }

    /** Fills the open note dialog and presses Save or Update. */
    private static void fill(String title, String text) {
        // Acts on the most recently shown AlertDialog, so it must be called right after the dialog
        // opens.
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        ((EditText) dialog.findViewById(R.id.edit_title)).setText(title);
        ((EditText) dialog.findViewById(R.id.edit_content)).setText(text);
        // Picks the second colour swatch, which the first test expects to be stored as the note's
        // colour.
        dialog.findViewById(R.id.select_color_2).performClick();
        SettingTabTest.press(dialog);
    }

    @Test
    public void newNoteIsAddedEditedAndDeletedInTheDatabase() throws Exception {
        AppCompatActivity host = SettingTabTest.showTab(new NotepadFragment());
        RecyclerView list = host.findViewById(R.id.recycler_view_notes);
        // The adapter may be set after the tab is shown, so the test waits for it before using the
        // list.
        await(() -> list.getAdapter() != null);

        host.findViewById(R.id.fab_add_note).performClick();
        // A title of only spaces counts as empty, so the validation toast appears and nothing is
        // saved.
        fill("  ", "milk");
        assertEquals("Title and text cannot be empty!", ShadowToast.getTextOfLatestToast());
        host.findViewById(R.id.fab_add_note).performClick();
        fill("Shopping", "");
        // A count still at zero shows that neither rejected attempt reached the list.
        assertEquals(0, list.getAdapter().getItemCount());

        host.findViewById(R.id.fab_add_note).performClick();
        fill("Shopping", "milk");
        // Saving runs in the background, so the count is polled instead of read at once.
        await(() -> list.getAdapter().getItemCount() == 1);
        Note saved = stored(host).get(0);
        assertEquals("milk", saved.getContent());
        // The stored colour value for the select_color_2 swatch.
        assertEquals(0xFFF49DBB, saved.getColor());

        // Edited and deleted before any reload: the row in the list is the object the dialog saved.
        list.measure(0, 0);
        // RecyclerView creates no child views until it is measured and laid out, so without these
        // calls getChildAt(0) would be null.
        list.layout(0, 0, 1000, 1000);
        list.getChildAt(0).performClick();
        // Tapping a row reopens the dialog filled with that note's title.
        assertEquals("Shopping", ((EditText) ShadowAlertDialog.getLatestAlertDialog().findViewById(R.id.edit_title)).getText().toString());
        fill("Groceries", "eggs");
        // Polls the database itself. stored throws checked exceptions, which a BooleanSupplier
        // cannot, so they are rethrown as AssertionError.
        await(() -> {
            try {
                return "Groceries".equals(stored(host).get(0).getTitle());
            } catch (Exception e) {
                throw new AssertionError(e);
            }
        });

        // A long press opens a delete confirmation, and its positive button is pressed next.
        list.getChildAt(0).performLongClick();
        SettingTabTest.press(ShadowAlertDialog.getLatestAlertDialog());
        await(() -> list.getAdapter().getItemCount() == 0);
        assertEquals("Note deleted", ShadowToast.getTextOfLatestToast());
        assertTrue(stored(host).isEmpty());
    }

    @Test
    public void noteDeletedOrNotesLoadedAsTheUserLeavesAreHandledWithoutACrash() throws Exception {
        // Kept in a variable so the fragment can be removed later.
        NotepadFragment tab = new NotepadFragment();
        AppCompatActivity host = SettingTabTest.showTab(tab);
        RecyclerView list = host.findViewById(R.id.recycler_view_notes);
        host.findViewById(R.id.fab_add_note).performClick();
        fill("Shopping", "milk");
        await(() -> list.getAdapter().getItemCount() == 1);

        // An exception on a background thread would close the app; here it is collected.
        List<Throwable> crashes = new CopyOnWriteArrayList<>();
        // Saved so the finally block can restore the process-wide handler for later tests.
        Thread.UncaughtExceptionHandler before = Thread.getDefaultUncaughtExceptionHandler();
        Thread.setDefaultUncaughtExceptionHandler((thread, e) -> crashes.add(e));
        // The fragment's database calls queue behind this one until the user has left.
        CountDownLatch left = new CountDownLatch(1);
        // Blocks on the latch, so any task handed to AsyncTask.execute after it waits until left
        // is counted down.
        AsyncTask.execute(() -> {
            try {
                left.await();
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
        });
        try {
            list.measure(0, 0);
            list.layout(0, 0, 1000, 1000);
            list.getChildAt(0).performLongClick();
            SettingTabTest.press(ShadowAlertDialog.getLatestAlertDialog());
            // A second tab is shown so that its own note load is also queued behind the blocker.
            NotepadFragment again = new NotepadFragment();
            AppCompatActivity other = SettingTabTest.showTab(again);
            // Both fragments are removed synchronously with commitNow before the latch opens, so
            // the queued delete and loads finish after their fragments are gone.
            host.getSupportFragmentManager().beginTransaction().remove(tab).commitNow();
            other.getSupportFragmentManager().beginTransaction().remove(again).commitNow();
            left.countDown();
            CountDownLatch done = new CountDownLatch(1);
            // Queued last, this task runs only after the earlier queued work, so its latch opening
            // shows that work has finished. Five seconds bounds the wait.
            AsyncTask.execute(done::countDown);
            assertTrue(done.await(5, TimeUnit.SECONDS));
            // Gives the finished tasks time to post, then drains the main looper so those posts
            // run against the removed fragments.
            Thread.sleep(100);
            shadowOf(Looper.getMainLooper()).idle();
        } finally {
            // Counting down a latch already at zero has no effect. If the try block failed early,
            // this releases the blocker.
            left.countDown();
            Thread.setDefaultUncaughtExceptionHandler(before);
        }
        assertEquals(Collections.emptyList(), crashes);
        // The delete still reached the database although its fragment had been removed.
        assertTrue(stored(host).isEmpty());
    }

    @Test
    public void wallpaperGridListsEachPictureOnceWhenItsViewIsMadeAgain() throws Exception {
        WallpapersFragment tab = new WallpapersFragment();
        AppCompatActivity host = SettingTabTest.showTab(tab);
        // Detach and attach destroy and rebuild the fragment's view on the same instance, so the
        // view is created twice.
        host.getSupportFragmentManager().beginTransaction().detach(tab).commitNow();
        host.getSupportFragmentManager().beginTransaction().attach(tab).commitNow();
        GridView grid = host.findViewById(R.id.image_grid_view);
        // One grid entry per file in the backgroundwallpapers asset folder. A higher count would
        // mean the rebuilt view added the pictures again.
        assertEquals(host.getAssets().list("backgroundwallpapers").length, grid.getAdapter().getCount());
    }

    @Test
    public void tappedWallpaperBecomesTheHomeScreenWallpaper() throws Exception {
        AppCompatActivity host = SettingTabTest.showTab(new WallpapersFragment());
        GridView grid = host.findViewById(R.id.image_grid_view);
        assertEquals(host.getAssets().list("backgroundwallpapers").length, grid.getAdapter().getCount());

        // Tapping the first picture opens a confirmation. Its positive button leads to a second
        // dialog that lists where to set the wallpaper.
        grid.performItemClick(null, 0, 0);
        androidx.appcompat.app.AlertDialog confirm = (androidx.appcompat.app.AlertDialog) ShadowDialog.getLatestDialog();
        confirm.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        androidx.appcompat.app.AlertDialog type = (androidx.appcompat.app.AlertDialog) ShadowDialog.getLatestDialog();
        // Picks the first entry in the list, which the assertions below show sets the home screen.
        type.getListView().performItemClick(null, 0, 0);
        shadowOf(Looper.getMainLooper()).idle();

        assertEquals("Wallpaper set successfully!", ShadowToast.getTextOfLatestToast());
        // The bitmap recorded by the shadow is as wide as the display, so the picture is scaled to
        // the screen width before it is set.
        assertEquals(host.getResources().getDisplayMetrics().widthPixels, Wallpapers.home.getWidth());
    }
}
