/*
 * Robolectric tests of app start-up: the splash timing, the first-start setup done by the home
 * screen, dictionary loading, the keyboard setup gate, the home tabs, the options menu and the
 * consent check. Before each test, freshProcess() resets app statics. Each test seeds system state
 * with keyboard(), which sets the enabled input methods and the default input method, and with
 * online(), which gives the active network internet capability. waitFor() alternates idling the
 * main looper with short sleeps until a condition holds, so background tasks can post their
 * results. PickerShadow, installed through @Config for the whole class, records picker requests
 * instead of showing a screen.
 */
package com.norroro.emojio.key.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkCapabilities;
import android.os.AsyncTask;
import android.os.Looper;
import android.provider.Settings;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;

import com.google.ads.consent.ConsentInformation;
import com.google.ads.consent.ConsentStatus;
import com.google.android.material.tabs.TabLayout;
import com.norroro.emojio.key.KeyboardDriver;
import com.norroro.emojio.key.R;
import com.norroro.emojio.key.keyboard.views.SimpleGreenIME;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowInputMethodManager;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowNetworkCapabilities;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.util.Collections;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;
import java.util.function.BooleanSupplier;

import settings.AppSettings;

/** The start: splash, home with its tabs and menu, and the keyboard setup gate. */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = StartTest.PickerShadow.class)
public class StartTest {

    /** Records the input-method picker, which the host has no screen for. */
    @Implements(InputMethodManager.class)
    public static class PickerShadow extends ShadowInputMethodManager {
        /**
         * The field is static because Robolectric creates the shadow instances itself;
         * freshProcess() clears it before each test.
         */
        static boolean shown;

        @Implementation
        protected void showInputMethodPicker() {
            shown = true;
        }
    }

    private final Application app = RuntimeEnvironment.getApplication();

    @Before
    public void freshProcess() {
        // App statics outlive a test in Robolectric; a new process starts with them empty.
        AppSettings.dictionaryWords.clear();
        AppSettings.dictionaryLoaded = false;
        // The selected language goes back to English and the files path to null, as on a fresh
        // start.
        AppSettings.selectedLangName = "English";
        AppSettings.filesDirPath = null;
        // An unknown consent status lets the home screen's consent check run again from the start.
        ConsentInformation.getInstance(app).setConsentStatus(ConsentStatus.UNKNOWN);
        PickerShadow.shown = false;
    }

    /** What the system holds after the user enabled and/or chose the keyboard. */
    public static void keyboard(Context app, boolean enabled, boolean chosen) {
        // The info names this package's SimpleGreenIME service, and its getId() is the value that
        // the default-input-method setting holds.
        InputMethodInfo ime = new InputMethodInfo(app.getPackageName(), SimpleGreenIME.class.getName(), "Emojio", null);
        InputMethodManager imm = app.getSystemService(InputMethodManager.class);
        ((ShadowInputMethodManager) shadowOf(imm)).setEnabledInputMethodInfoList(enabled ? Collections.singletonList(ime) : Collections.emptyList());
        // A null value leaves no keyboard chosen.
        Settings.Secure.putString(app.getContentResolver(), Settings.Secure.DEFAULT_INPUT_METHOD, chosen ? ime.getId() : null);
    }

    /** Runs the main looper until the app's background tasks have done their part. */
    static void waitFor(BooleanSupplier done) throws InterruptedException {
        // At most 400 rounds of idling then sleeping 25 ms, about ten seconds; idling comes first,
        // so results already posted run before any wait.
        for (int i = 0; i < 400 && !done.getAsBoolean(); i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(25);
        }
        // A condition that is still false after the rounds fails the test.
        assertTrue(done.getAsBoolean());
    }

    /** The device is online, as a phone usually is (the Flowers page warns when it is not). */
    public static void online(Context app) {
        ConnectivityManager manager = app.getSystemService(ConnectivityManager.class);
        NetworkCapabilities capabilities = ShadowNetworkCapabilities.newInstance();
        shadowOf(capabilities).addCapability(NetworkCapabilities.NET_CAPABILITY_INTERNET);
        // The capability is attached to whichever network the manager reports as active.
        shadowOf(manager).setNetworkCapabilities(manager.getActiveNetwork(), capabilities);
    }

    private HomeActivity home() {
        // The network is set up before the build, so the activity's creation sees the device
        // online.
        online(app);
        return Robolectric.buildActivity(HomeActivity.class).setup().get();
    }

    @Test
    public void splashOpensHomeWhichSetsUpTheFirstStart() throws Exception {
        keyboard(app, true, true);
        // The application has its ad loader before any screen starts.
        assertTrue(((MyApplication) app).getAdLoader() != null);
        Intent launch = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
        Splashactivity splash = Robolectric.buildActivity(Splashactivity.class, launch).setup().get();
        assertTrue(((ImageView) splash.findViewById(R.id.headline)).getDrawable() != null);

        // Nothing at 3000 ms but the home intent 500 ms later places the splash delay after 3000
        // ms and no later than 3500 ms.
        ShadowLooper.idleMainLooper(3000, TimeUnit.MILLISECONDS);
        assertNull(shadowOf(splash).getNextStartedActivity());
        ShadowLooper.idleMainLooper(500, TimeUnit.MILLISECONDS);
        Intent next = shadowOf(splash).getNextStartedActivity();
        assertEquals(HomeActivity.class.getName(), next.getComponent().getClassName());
        assertTrue(splash.isFinishing());

        HomeActivity home = Robolectric.buildActivity(HomeActivity.class, next).setup().get();
        File dictionaries = new File(app.getFilesDir(), "dictionaries");
        // The wait ends on Arabic.txt together with the loaded flag; by then the other three word
        // lists must already be non-empty.
        waitFor(() -> AppSettings.dictionaryLoaded && new File(dictionaries, "Arabic.txt").length() > 0);
        for (String name : new String[]{"English", "Hindi", "Spanish"}) {
            assertTrue(name, new File(dictionaries, name + ".txt").length() > 0);
        }
        assertTrue(AppSettings.dictionaryWords.contains("hello"));
        assertTrue(new File(app.getFilesDir(), "keyboard_image.png").length() > 0);
        assertTrue(new File(app.getFilesDir(), "keyboard_image_land.png").length() > 0);
        // The first start clears isFirst and stores the default folder name.
        assertFalse(app.getSharedPreferences(AppSettings.prefsName, 0).getBoolean("isFirst", true));
        assertEquals("0beauty_girl", app.getSharedPreferences(AppSettings.prefsName, 0).getString("folderName", null));
        // No started activity means home skipped the setup gate, because the keyboard is enabled
        // and chosen.
        assertNull(shadowOf(home).getNextStartedActivity());
        assertFalse(home.isFinishing());
    }

    @Test
    public void leavingTheSplashEarlyOpensNoHome() {
        keyboard(app, true, true);
        Intent launch = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
        ActivityController<Splashactivity> splash = Robolectric.buildActivity(Splashactivity.class, launch).setup();
        ShadowLooper.idleMainLooper(1000, TimeUnit.MILLISECONDS);
        splash.get().onBackPressed();
        splash.pause().stop().destroy();
        // 1000 ms before leaving plus 3000 ms after it goes past the 3500 ms by which the splash
        // would start home, yet nothing is started.
        ShadowLooper.idleMainLooper(3000, TimeUnit.MILLISECONDS);
        assertNull(shadowOf(app).getNextStartedActivity());
    }

    @Test
    public void aDictionaryCopyThatFailsInTheBackgroundIsReported() throws Exception {
        keyboard(app, true, true);
        HomeActivity home = home();
        // The copy runs off the main thread, as the first start's task runs it; its folder is gone.
        File lost = new File(app.getFilesDir(), "gone/English.txt");
        // The one-element array carries a throwable out of the lambda.
        Throwable[] thrown = new Throwable[1];
        Thread copy = new Thread(() -> {
            try {
                home.copyAssetToFile("english.txt", lost);
            } catch (Throwable t) {
                thrown[0] = t;
            }
        });
        copy.start();
        // join() makes sure the copy has ended before the checks run.
        copy.join();
        // The failure does not escape the copy; it shows up only as a toast posted to the main
        // thread, which runs on the idle below.
        assertNull(thrown[0]);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("Failed To Copy English Dictionary", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void aChosenDictionaryIsNotReplacedByTheEnglishList() throws Exception {
        keyboard(app, true, true);
        home();
        waitFor(() -> AppSettings.dictionaryLoaded && AppSettings.dictionaryWords.contains("hello"));
        // A new process with Spanish chosen in the keyboard's language list.
        app.getSharedPreferences(AppSettings.prefsName, 0).edit().putString("SelectLangName", "Spanish.txt").commit();
        // Clearing the words and the loaded flag stands for a new process.
        freshProcess();
        home();
        // The main thread takes each posted result at once, as on a device, while the English
        // list is still being read in the background.
        ThreadPoolExecutor pool = (ThreadPoolExecutor) AsyncTask.THREAD_POOL_EXECUTOR;
        // This loop idles without sleeping until the flag is set and the task pool has no running
        // or queued task.
        do {
            shadowOf(Looper.getMainLooper()).idle();
        } while (!AppSettings.dictionaryLoaded || pool.getActiveCount() > 0 || !pool.getQueue().isEmpty());
        // settle() then runs whatever those tasks posted last.
        KeyboardDriver.settle();
        assertTrue(AppSettings.dictionaryWords.contains("hola"));
        // The Spanish words are loaded, and the English list read in the same start did not
        // replace them.
        assertFalse(AppSettings.dictionaryWords.contains("hello"));
    }

    @Test
    public void setupGateEnablesThenChoosesTheKeyboard() throws Exception {
        keyboard(app, false, false);
        ActivityController<HomeActivity> homeCtl = Robolectric.buildActivity(HomeActivity.class).setup();
        HomeActivity home = homeCtl.get();
        // Home starts the gate for a result, so it learns the outcome only through receiveResult
        // below.
        Intent gate = shadowOf(home).getNextStartedActivityForResult().intent;
        assertEquals(KeyboardSetupActivity.class.getName(), gate.getComponent().getClassName());

        ActivityController<KeyboardSetupActivity> ctl = Robolectric.buildActivity(KeyboardSetupActivity.class, gate).setup();
        KeyboardSetupActivity setup = ctl.get();
        View enable = setup.findViewById(R.id.enableKeyboardLayout);
        View pick = setup.findViewById(R.id.changeInputMethodLayout);
        // Choosing stays disabled until the keyboard is enabled.
        assertFalse(pick.isEnabled());
        enable.performClick();
        assertEquals(Settings.ACTION_INPUT_METHOD_SETTINGS, shadowOf(setup).getNextStartedActivity().getAction());

        keyboard(app, true, false);
        // The status task sees the keyboard enabled and brings the setup screen back.
        waitFor(() -> shadowOf(app).peekNextStartedActivity() != null);
        Intent back = shadowOf(app).getNextStartedActivity();
        assertEquals(KeyboardSetupActivity.class.getName(), back.getComponent().getClassName());
        // Regaining window focus makes the setup screen check the keyboard state again.
        ctl.windowFocusChanged(true);
        assertFalse(enable.isEnabled());
        assertTrue(pick.isEnabled());
        pick.performClick();
        assertTrue(PickerShadow.shown);

        keyboard(app, true, true);
        ctl.windowFocusChanged(true);
        // Enabled and chosen together end the gate with RESULT_OK.
        assertEquals(Activity.RESULT_OK, shadowOf(setup).getResultCode());
        assertTrue(setup.isFinishing());
        // The gate was built apart from home, so the test hands its result to home.
        shadowOf(home).receiveResult(gate, Activity.RESULT_OK, null);
        assertFalse(home.isFinishing());
    }

    @Test
    public void backingOutOfSetupClosesHome() {
        // Enabled earlier but not chosen: the setup screen opens on its second step.
        keyboard(app, true, false);
        HomeActivity home = home();
        Intent gate = shadowOf(home).getNextStartedActivityForResult().intent;
        KeyboardSetupActivity setup = Robolectric.buildActivity(KeyboardSetupActivity.class, gate).setup().get();
        assertFalse(setup.findViewById(R.id.enableKeyboardLayout).isEnabled());
        assertTrue(setup.findViewById(R.id.changeInputMethodLayout).isEnabled());

        setup.onBackPressed();
        assertEquals(Activity.RESULT_CANCELED, shadowOf(setup).getResultCode());
        shadowOf(home).receiveResult(gate, Activity.RESULT_CANCELED, null);
        // A cancelled gate closes home.
        assertTrue(home.isFinishing());
    }

    @Test
    public void tabsShowTheirIconsAndTitles() {
        keyboard(app, true, true);
        HomeActivity home = home();
        // The keyboard tab's own strip shares the id, so the home strip is taken from its layout.
        ViewGroup homeLayout = (ViewGroup) home.findViewById(R.id.viewpager).getParent();
        TabLayout tabs = (TabLayout) homeLayout.getChildAt(homeLayout.getChildCount() - 1);
        Toolbar toolbar = home.findViewById(R.id.toolbar);
        // Both icon arrays are indexed by tab position.
        int[] selected = {R.drawable.ico_homekeyboard_selected, R.drawable.ico_homewallpapers_selected,
                R.drawable.ico_home_notepad_selected, R.drawable.ico_homesetting_selected};
        int[] unselected = {R.drawable.ico_homekeyboard_unselected, R.drawable.ico_homewallpapers,
                R.drawable.ico_home_notepad_unselected, R.drawable.ico_homesetting};
        int accent = home.getColor(R.color.homeTextColorAccent);
        int plain = home.getColor(R.color.colorPrimary);
        assertEquals(4, tabs.getTabCount());
        assertEquals(home.tabTitles[0], toolbar.getTitle().toString());
        // Visiting 1, 2 and 3 and then 0 ends back on the first tab, so the return to it is
        // checked too.
        for (int page : new int[]{1, 2, 3, 0}) {
            home.viewPager.setCurrentItem(page);
            shadowOf(Looper.getMainLooper()).idle();
            assertEquals(home.tabTitles[page], toolbar.getTitle().toString());
            for (int tab = 0; tab < 4; tab++) {
                View view = tabs.getTabAt(tab).getCustomView();
                TextView label = view.findViewById(R.id.tab_text);
                ImageView icon = view.findViewById(R.id.tab_icon);
                assertEquals(home.tabTitles[tab], label.getText().toString());
                // The "page/tab" message names the failing pair; only the current page's tab shows
                // its selected icon and the accent colour.
                assertEquals(page + "/" + tab, (tab == page ? selected : unselected)[tab],
                        shadowOf(icon.getDrawable()).getCreatedFromResId());
                assertEquals(page + "/" + tab, tab == page ? accent : plain, label.getCurrentTextColor());
            }
        }
        assertEquals("Keyboard Wallpapers Notepad Setting", String.join(" ", home.tabTitles));
    }

    @Test
    public void menuTestsSharesAndRates() {
        keyboard(app, true, true);
        HomeActivity home = home();
        // The same store suffix is used in the web link and in the market URI.
        String store = "details?id=" + app.getPackageName();

        shadowOf(home).clickMenuItem(R.id.test_kbd);
        assertEquals(KeyboardTestActivity.class.getName(), shadowOf(home).getNextStartedActivity().getComponent().getClassName());

        shadowOf(home).clickMenuItem(R.id.share_app);
        Intent chooser = shadowOf(home).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        Intent share = chooser.getParcelableExtra(Intent.EXTRA_INTENT, Intent.class);
        assertEquals(Intent.ACTION_SEND, share.getAction());
        assertTrue(share.getStringExtra(Intent.EXTRA_TEXT).contains("https://play.google.com/store/apps/" + store));

        shadowOf(home).clickMenuItem(R.id.rate_my_app);
        AlertDialog rate = ShadowAlertDialog.getLatestAlertDialog();
        assertTrue(rate.isShowing());
        // Agreeing to rate opens the market page for this package once the looper runs.
        rate.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        Intent market = shadowOf(home).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, market.getAction());
        assertEquals("market://" + store, market.getDataString());
    }

    @Test
    public void consentAnswerIsHandledWithoutAForm() {
        keyboard(app, true, true);
        home();
        // Outside the EEA an unknown status becomes personalised and no form is loaded.
        assertEquals(ConsentStatus.PERSONALIZED, ConsentInformation.getInstance(app).getConsentStatus());
        // No dialog of any kind was shown.
        assertNull(ShadowAlertDialog.getLatestDialog());
    }
}
