/*
 * Drives the keyboard DIY editor under Robolectric, opened either from the keyboard tab or from
 * the daily reminder notification. Each test changes a setting through the editor's widgets: the
 * transparency bar, the text colour and font lists, the background colour list, the colour wheel
 * dialog, and the orientation and reset buttons. It then checks the preview views and the
 * SharedPreferences keys the editor writes. Helpers open a started intent as a resumed activity
 * and let queued work settle before any assertion runs. The reminder test also follows the back
 * press home and checks the rescheduled alarm.
 */
package com.norroro.emojio.key.keyboard.activity;

import static app.screens.TabHost.await;
import static app.screens.TabHost.idle;
import static app.screens.TabHost.prefs;
import static app.screens.TabHost.tap;
import static app.screens.TabHost.toastSays;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlarmManager;
import android.app.AlertDialog;
import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Typeface;
import android.graphics.drawable.ColorDrawable;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.LinearLayout;
import android.widget.SeekBar;
import android.widget.TextView;

import app.screens.KeyboardFragment;
import app.screens.TabHost;

import com.norroro.emojio.key.R;
import com.norroro.emojio.key.activity.HomeActivity;
import com.norroro.emojio.key.keyboard.utils.ShowPhotoNotification;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowAlertDialog;

import java.io.File;
import java.time.Duration;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class DiyCustomActivityTest {

    private static DiyCustomActivity open(Intent intent) {
        // setup() takes the activity through create, start and resume. The idle that follows lets
        // work posted on opening run before any view is read.
        DiyCustomActivity diy = Robolectric.buildActivity(DiyCustomActivity.class, intent).setup().get();
        idle(Duration.ofSeconds(3));
        return diy;
    }

    /** Opens the editor from the keyboard tab's DIY button. */
    private static DiyCustomActivity openFromTab(HomeActivity home) {
        TabHost.fragment(home, KeyboardFragment.class).getView().findViewById(R.id.diy_icon).performClick();
        // The tab starts the editor for a result, so the intent is taken from the home activity's
        // shadow and opened here.
        return open(shadowOf(home).getNextStartedActivityForResult().intent);
    }

    /** Taps a swatch of the colour wheel dialog and confirms; returns the colour. */
    private static int pickFromWheel(int swatch) {
        // Takes the most recently shown dialog, which must be the wheel opened by the tap just
        // before this call.
        AlertDialog dialog = (AlertDialog) ShadowAlertDialog.getLatestDialog();
        GridView wheel = (GridView) find(dialog.getWindow().getDecorView(), GridView.class);
        tap(wheel, swatch);
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        idle(Duration.ofSeconds(3));
        // The colour is read from the wheel's adapter at the same position, so callers can compare
        // it with what the preview and the prefs hold.
        return (Integer) wheel.getAdapter().getItem(swatch);
    }

    /**
     * Depth-first search that returns the first view of the given type in pre-order, or null if
     * the tree holds none.
     */
    private static View find(View view, Class<?> type) {
        if (type.isInstance(view)) return view;
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                View found = find(((ViewGroup) view).getChildAt(i), type);
                if (found != null) return found;
            }
        }
        return null;
    }

    @Test
    public void keyTransparencyTextColourAndFontShowInThePreviewAndAreStored() {
        HomeActivity home = TabHost.home();
        DiyCustomActivity diy = openFromTab(home);
        SharedPreferences prefs = prefs(home);
        TextView keyQ = diy.findViewById(R.id.label_q);

        SeekBar bar = diy.findViewById(R.id.seek_bar);
        bar.setProgress(100);
        // setProgress alone does not finish a drag, so the test calls onStopTrackingTouch as
        // lifting a finger would. The checks below read what the editor did at that point.
        shadowOf(bar).getOnSeekBarChangeListener().onStopTrackingTouch(bar);
        // A progress of 100 is 100/255, about 39.2%. It is shown as 39% and used as the black
        // overlay's alpha, while the top background key stores 200 for the same progress.
        assertEquals("39%", ((TextView) diy.findViewById(R.id.transparency_percent_text)).getText().toString());
        assertEquals(100 / 255f, diy.findViewById(R.id.black_overlay_view).getAlpha(), 0.01f);
        assertEquals(100, prefs.getInt("KeyTrans", 0));
        assertEquals(200, prefs.getInt("transparentTopbg", 0));
        assertEquals(100, prefs.getInt("transparentBlackbg", 0));

        AdapterView<?> textColours = diy.findViewById(R.id.text_color_list);
        tap(textColours, 3);
        idle(Duration.ofSeconds(3));
        int colour = (Integer) textColours.getAdapter().getItem(3);
        assertEquals(colour, keyQ.getCurrentTextColor());
        assertEquals(colour, prefs.getInt("textColorCode", 0));
        assertTrue(prefs.getBoolean("isColorCodeChange", false));
        assertTrue(toastSays("Font Color Set Successfully"));

        // Position 0 of the list opens the colour wheel dialog instead of setting a colour;
        // pickFromWheel then answers that dialog.
        tap(textColours, 0);
        int picked = pickFromWheel(5);
        assertEquals(picked, keyQ.getCurrentTextColor());
        assertEquals(picked, prefs.getInt("textColorCode", 0));

        Typeface before = keyQ.getTypeface();
        tap((AdapterView<?>) diy.findViewById(R.id.font_list), 2);
        idle(Duration.ofSeconds(3));
        assertEquals(2, prefs.getInt("CurrFontStyle", 0));
        // Only a change of typeface is checked, not which font sits at position 2.
        assertNotEquals(before, keyQ.getTypeface());
    }

    @Test
    public void backgroundColourShowsPerOrientationAndResetRestoresTheThemePicture() throws Exception {
        HomeActivity home = TabHost.home();
        DiyCustomActivity diy = openFromTab(home);
        SharedPreferences prefs = prefs(home);
        View background = diy.findViewById(R.id.keyboard_background_view);

        AdapterView<?> colours = diy.findViewById(R.id.bg_color_list);
        tap(colours, 5);
        idle(Duration.ofSeconds(3));
        int colour = (Integer) colours.getAdapter().getItem(5);
        // A listed colour becomes a ColorDrawable background on the preview. It is flagged for
        // both orientations, and the background picture is switched off.
        assertEquals(colour, ((ColorDrawable) background.getBackground()).getColor());
        assertEquals(colour, prefs.getInt("defaultBgColor", 0));
        assertTrue(prefs.getBoolean("ispotraitbgcolorchange", false));
        assertTrue(prefs.getBoolean("islandscapebgcolorchange", false));
        assertFalse(prefs.getBoolean("isBgOn", true));
        assertTrue(toastSays("Background Color Set Successfully"));

        tap(colours, 0);
        int picked = pickFromWheel(7);
        assertEquals(picked, ((ColorDrawable) background.getBackground()).getColor());
        assertEquals(picked, prefs.getInt("defaultBgColor", 0));

        diy.findViewById(R.id.landscape_button).performClick();
        idle(Duration.ofSeconds(3));
        View preview = diy.findViewById(R.id.keyboard_preview_layout);
        // Landscape gives the preview a layout weight of 4.0 and portrait gives 4.5, which tells
        // which orientation is shown.
        assertEquals(4.0f, ((LinearLayout.LayoutParams) preview.getLayoutParams()).weight, 0f);
        View reset = diy.findViewById(R.id.reset_button);
        assertEquals(View.VISIBLE, reset.getVisibility());
        reset.performClick();
        // Reset completes later, so the test waits until the landscape flag is cleared and the
        // reset button is clickable again.
        await(() -> !prefs.getBoolean("islandscapebgcolorchange", true) && diy.findViewById(R.id.reset_button).isClickable());
        // Only the landscape side is reset: the portrait colour flag stays set, and portrait later
        // still shows the picked colour.
        assertTrue(prefs.getBoolean("ispotraitbgcolorchange", false));
        // The landscape theme picture is written to a file and shown in the background ImageView.
        assertTrue(new File(home.getFilesDir(), "keyboard_image_land.png").length() > 0);
        assertTrue(((android.widget.ImageView) background).getDrawable() != null);

        diy.findViewById(R.id.portrait_button).performClick();
        idle(Duration.ofSeconds(3));
        assertEquals(4.5f, ((LinearLayout.LayoutParams) preview.getLayoutParams()).weight, 0f);
        assertEquals(picked, ((ColorDrawable) background.getBackground()).getColor());
    }

    @Test
    public void dailyReminderOpensTheEditorAndLeavingItGoesHome() {
        TabHost.freshStart();
        Context app = RuntimeEnvironment.getApplication();
        // Starting the service once must post exactly one notification, and its tap intent must
        // carry the NotificationFlg extra.
        Robolectric.buildService(ShowPhotoNotification.class).create().startCommand(0, 1);
        List<Notification> shown = shadowOf((NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE)).getAllNotifications();
        assertEquals(1, shown.size());
        Intent tapped = shadowOf(shown.get(0).contentIntent).getSavedIntent();
        assertTrue(tapped.getBooleanExtra("NotificationFlg", false));

        DiyCustomActivity diy = open(tapped);
        // Leaving an editor opened from the notification finishes it and starts HomeActivity,
        // rather than just closing.
        diy.onBackPressed();
        assertTrue(diy.isFinishing());
        assertEquals(HomeActivity.class.getName(), shadowOf(diy).getNextStartedActivity().getComponent().getClassName());
        AlarmManager alarms = (AlarmManager) app.getSystemService(Context.ALARM_SERVICE);
        // The next scheduled alarm targets ShowPhotoNotification again, so the daily reminder
        // stays set after the visit.
        Intent reminder = shadowOf(shadowOf(alarms).getNextScheduledAlarm().operation).getSavedIntent();
        assertEquals(ShowPhotoNotification.class.getName(), reminder.getComponent().getClassName());
    }
}
