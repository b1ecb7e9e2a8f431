package com.norroro.emojio.key;

import android.text.InputType;
import android.view.inputmethod.EditorInfo;
import android.widget.ListView;

import com.norroro.emojio.key.activity.LanguageActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

/**
 * Ticks the languages of -Dlanguages (comma-separated) in the app's language screen, starts the
 * keyboard on a text field, presses the keys of -Dkeys (see KeyboardDriver.type), prints the
 * field's text and saves target/screenshots/keyboard.png.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w411dp-h891dp-xxhdpi")
public class LaunchKeyboard {
    @Test
    public void launch() throws Exception {
        // The user opened the app once (its setup screen enables the keyboard), so its files exist.
        KeyboardDriver.appFirstRun(RuntimeEnvironment.getApplication());
        String languages = System.getProperty("languages", "");
        if (!languages.isEmpty()) {
            ListView list = Robolectric.setupActivity(LanguageActivity.class).findViewById(R.id.lngList);
            for (String language : languages.split(",")) {
                for (int i = 0; i < list.getAdapter().getCount(); i++) {
                    if (list.getAdapter().getItem(i).equals(language)) list.getAdapter().getView(i, null, list).performClick();
                }
            }
        }
        KeyboardDriver driver = new KeyboardDriver(InputType.TYPE_CLASS_TEXT, EditorInfo.IME_ACTION_NONE, "");
        driver.type(System.getProperty("keys", ""));
        KeyboardDriver.settle();
        System.out.println("Field text: " + driver.text());
        System.out.println("Screenshot: " + driver.screenshot("keyboard.png").getAbsolutePath());
    }
}
