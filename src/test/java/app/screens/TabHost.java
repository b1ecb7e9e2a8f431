/*
 * Static helpers for Robolectric tests of the home screen, all working on the paused main looper.
 * home() clears the static AppSettings and ThemePickerFragment flags before it builds
 * HomeActivity, then runs the posted work. fragment() searches that activity's fragments and their
 * child fragments depth first. page() uses it to find the keyboard tab, clicks a strip title,
 * advances the clock and checks that the pager moved. await() polls a condition while idling, and
 * toastSays() searches the latest toast's views for a text.
 */
package app.screens;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.viewpager.widget.ViewPager;

import app.background.ThemePickerFragment;

import com.norroro.emojio.key.R;
import com.norroro.emojio.key.activity.HomeActivity;

import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;
import java.util.function.BooleanSupplier;

import settings.AppSettings;

/** Drives the home screen's keyboard tab the way a user does: its tab strip, grids and dialogs. */
public final class TabHost {
    private TabHost() {
    }

    /** Clears what earlier tests left in the app's static settings, as a new process would. */
    public static void freshStart() {
        // Each chained assignment clears both fields of the pair at once.
        AppSettings.photoSet = AppSettings.landscapePhotoSet = false;
        AppSettings.isPortraitBgColorChange = AppSettings.isLandscapeBgColorChange = false;
        AppSettings.isBgOn = AppSettings.isGifOn = false;
        ThemePickerFragment.dialogShown = false;
    }

    public static HomeActivity home() {
        // The reset comes before the build, so the activity's creation sees the cleared values.
        freshStart();
        HomeActivity home = Robolectric.buildActivity(HomeActivity.class).setup().get();
        idle();
        return home;
    }

    /** The tab or keyboard-tab page of this type, also among a tab's own (child) fragments. */
    public static <T extends Fragment> T fragment(HomeActivity home, Class<T> type) {
        T found = find(home.getSupportFragmentManager(), type);
        if (found == null) throw new AssertionError("no " + type.getSimpleName());
        return found;
    }

    /**
     * The search runs depth first in getFragments order, so a fragment's children are searched
     * before its next sibling and the first match wins; it returns null when nothing matches
     * anywhere.
     */
    private static <T extends Fragment> T find(FragmentManager manager, Class<T> type) {
        for (Fragment f : manager.getFragments()) {
            T found = type.isInstance(f) ? type.cast(f) : find(f.getChildFragmentManager(), type);
            if (found != null) return found;
        }
        return null;
    }

    /** Taps the keyboard tab's page title and returns that page. */
    public static <T extends Fragment> T page(HomeActivity home, String title, Class<T> type) {
        View tab = fragment(home, KeyboardFragment.class).getView();
        // The first child of the tabs view holds one TextView per tab, in tab order.
        ViewGroup strip = (ViewGroup) ((ViewGroup) tab.findViewById(R.id.tabs)).getChildAt(0);
        int index = -1;
        for (int i = 0; i < strip.getChildCount(); i++) {
            // There is no break, so with duplicate titles the last one wins; with no match, index
            // stays -1, getChildAt returns null and the click throws.
            if (title.contentEquals(((TextView) strip.getChildAt(i)).getText())) index = i;
        }
        strip.getChildAt(index).performClick();
        // Advancing the clock one second also runs delayed work, which idle() alone would leave
        // queued.
        idle(Duration.ofSeconds(1));
        assertEquals(index, ((ViewPager) tab.findViewById(R.id.view_pager)).getCurrentItem());
        assertTrue(strip.getChildAt(index).isSelected());
        return fragment(home, type);
    }

    public static void tap(AdapterView<?> list, int position) {
        // The adapter builds a new row for the position, and the position also serves as the item
        // id.
        list.performItemClick(list.getAdapter().getView(position, null, list), position, position);
        idle();
    }

    public static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    public static void idle(Duration time) {
        shadowOf(Looper.getMainLooper()).idleFor(time);
    }

    /** Lets background tasks (AsyncTask, Glide) finish and their results reach the main thread. */
    public static void await(BooleanSupplier done) throws InterruptedException {
        // At most 500 rounds of a 10 ms sleep and an idle, about five seconds; a condition that is
        // already true skips the wait.
        for (int i = 0; i < 500 && !done.getAsBoolean(); i++) {
            Thread.sleep(10);
            idle();
        }
        if (!done.getAsBoolean()) throw new AssertionError("timed out");
    }

    public static SharedPreferences prefs(Context context) {
        return context.getSharedPreferences("photo_keyboard", Context.MODE_PRIVATE);
    }

    public static boolean toastSays(String text) {
        // Only the most recent toast is checked; it is null when no toast was shown.
        Toast toast = ShadowToast.getLatestToast();
        return toast != null && hasText(toast.getView(), text);
    }

    static boolean hasText(View view, String text) {
        // A TextView must match exactly and case-sensitively; a ViewGroup's children are searched
        // depth first.
        if (view instanceof TextView && text.contentEquals(((TextView) view).getText())) return true;
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                if (hasText(((ViewGroup) view).getChildAt(i), text)) return true;
            }
        }
        return false;
    }
}
