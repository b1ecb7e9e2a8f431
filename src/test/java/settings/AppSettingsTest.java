/*
 * Writes values into the preferences file under the keys the settings screens use, then checks
 * that AppSettings.loadSettings copies each one into its static field. Several keys differ from
 * their field names, for example capsEnable to autoCaps and CurrFontStyle to fontIndex.
 */
package settings;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.content.SharedPreferences;

import java.util.Arrays;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class AppSettingsTest {

    @Test
    public void loadSettingsGivesBackWhatTheSettingsScreensWrote() {
        Context context = RuntimeEnvironment.getApplication();
        // The keys and the file of the General, Sound, Display, Font Style and Language screens.
        SharedPreferences.Editor editor = context.getSharedPreferences(AppSettings.prefsName, Context.MODE_PRIVATE).edit();
        // commit writes at once, so loadSettings sees every value. SelectedLanguages is stored as
        // a JSON array string.
        editor.putBoolean("capsEnable", false).putBoolean("soundEnable", true).putFloat("soundLevel", 0.8f)
                .putInt("keyboardHeight", 700).putInt("CurrFontStyle", 5)
                .putString("SelectedLanguages", "[\"Hindi.13\",\"English.0\"]").commit();

        AppSettings.loadSettings(context);

        assertFalse(AppSettings.autoCaps);
        assertTrue(AppSettings.soundEnabled);
        // The delta is zero because the float is stored and read back as the same float.
        assertEquals(0.8f, AppSettings.soundLevel, 0f);
        assertEquals(700, AppSettings.keyboardHeight);
        assertEquals(5, AppSettings.fontIndex);
        // The JSON array becomes a list in the same order, with each entry kept whole, dot and
        // number included.
        assertEquals(Arrays.asList("Hindi.13", "English.0"), AppSettings.selectedLanguages);
    }
}
