/*
 * Opens the keyboard service through KeyboardDriver and uses it as a person would: the emoji panel
 * and its tabs, the fancy-letter toggle on the comma key, and the toolbar menu's items. Visibility
 * is judged by shown, which walks from a view up to the input view. Screens the menu opens are
 * checked as the intents recorded by Robolectric's application shadow, read in launch order by
 * next. The close button is checked by swapping the service's link to the system for a proxy that
 * records the calls made on it.
 */
package com.norroro.emojio.key.keyboard.views;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.inputmethodservice.InputMethodService;
import android.inputmethodservice.Keyboard;
import android.text.InputType;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.widget.CheckBox;
import android.widget.GridView;

import app.screens.SettingFragment;
import com.norroro.emojio.key.KeyboardDriver;
import com.norroro.emojio.key.R;
import com.norroro.emojio.key.activity.FontStyleActivity;
import com.norroro.emojio.key.activity.GeneralSettingActivity;
import com.norroro.emojio.key.activity.HomeActivity;
import com.norroro.emojio.key.keyboard.activity.DiyCustomActivity;
import com.norroro.emojio.key.keyboard.common.FancyFontData;

import core.IconResources;

import java.lang.reflect.Field;
import java.lang.reflect.Proxy;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.CompletableFuture;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

import settings.AppSettings;

/** The keyboard's emoji panel, fancy-font typing, toolbar and menu, driven as a person uses them. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w411dp-h891dp-xxhdpi")
public class PanelsTest {
    /**
     * Every test opens a plain text field.
     */
    private static final int TEXT = InputType.TYPE_CLASS_TEXT;

    @Before
    public void defaults() {
        // Static settings survive between tests in one process, so each test starts from mode 0,
        // style 0, fancy letters off and auto-capitals on.
        AppSettings.keyboardMode = 0;
        AppSettings.layoutStyle = 0;
        AppSettings.fancyFontOn = false;
        AppSettings.autoCaps = true;
    }

    /**
     * The event sits at (0,0) at time 0; the views used here respond to the action alone, so
     * position and time do not matter.
     */
    private static void touch(View view, int action) {
        view.dispatchTouchEvent(MotionEvent.obtain(0, 0, action, 0, 0, 0));
    }

    /** Whether the view and all its parents up to the input view are visible. */
    static boolean shown(View view, View root) {
        // Returns false if any view on the way is not VISIBLE, or if the parent chain ends in null
        // before reaching root. A view that is root itself counts as shown.
        for (; view != root; view = (View) view.getParent()) {
            if (view == null || view.getVisibility() != View.VISIBLE) return false;
        }
        return true;
    }

    @Test
    public void emojiKeyOpensFiveTabsThatCommitDeleteAndGoBack() throws Exception {
        KeyboardDriver driver = new KeyboardDriver(TEXT, EditorInfo.IME_ACTION_NONE, "a");
        View view = driver.inputView;
        driver.draw();
        // The bracketed negative code is sent as a key press; the asserts below show that it opens
        // the emoji panel in place of the keys.
        driver.type("[-5000]");
        assertTrue(shown(view.findViewById(R.id.emoji_panel), view) && shown(driver.ime.emojiGrid, view));
        // Grid items are names such as "p1", while the text committed for a cell comes from the
        // matching IconResources table.
        assertEquals("p1", driver.ime.emojiGrid.getAdapter().getItem(0));
        assertFalse(shown(SimpleGreenIME.keyboardView, view));
        int[] tabs = {R.id.emoji_tab_p, R.id.emoji_tab_f, R.id.emoji_tab_b, R.id.emoji_tab_c, R.id.emoji_tab_s};
        // Tabs and tables are paired by index: the first tab goes with iconsP, and so on up to the
        // fifth tab and iconsS.
        String[][] tables = {IconResources.iconsP, IconResources.iconsF, IconResources.iconsB,
                IconResources.iconsC, IconResources.iconsS};
        String typed = "a";
        for (int i = 0; i < 5; i++) {
            view.findViewById(tabs[i]).performClick();
            driver.draw();
            GridView grid = driver.ime.emojiGrid;
            assertTrue(shown(grid, view));
            assertEquals(tables[i].length, grid.getAdapter().getCount());
            // The second item of each tab is that tab's letter followed by "2", for example "f2"
            // for the second tab.
            assertEquals("pfbcs".charAt(i) + "2", grid.getAdapter().getItem(1));
            // These checks prove the grid was really laid out and drawn with cells, not only given
            // an adapter.
            assertTrue(grid.getChildCount() > 8 && grid.getHeight() > 0);
            // A touch-up on the second cell is enough to commit that cell's text.
            touch(grid.getChildAt(1), MotionEvent.ACTION_UP);
            typed += tables[i][1];
            assertEquals(typed, driver.text());
        }
        View delete = view.findViewById(R.id.emoji_delete);
        touch(delete, MotionEvent.ACTION_DOWN);
        touch(delete, MotionEvent.ACTION_UP);
        // One press and release of delete takes two chars off the end of the text.
        assertEquals(typed.substring(0, typed.length() - 2), driver.text());
        view.findViewById(R.id.back_icon).performClick();
        assertFalse(shown(view.findViewById(R.id.emoji_panel), view) || shown(driver.ime.emojiGrid, view));
        assertTrue(shown(SimpleGreenIME.keyboardView, view));
    }

    @Test
    public void longPressOnCommaTogglesFancyLetters() throws Exception {
        KeyboardDriver driver = new KeyboardDriver(TEXT, EditorInfo.IME_ACTION_NONE, "x");
        driver.draw();
        Keyboard.Key comma = null;
        for (Keyboard.Key key : SimpleGreenIME.keyboardView.getKeyboard().getKeys()) {
            if (key.codes[0] == ',') comma = key;
        }
        // The same long press is used twice: the first turns fancy letters on and the second turns
        // them off.
        SimpleGreenIME.keyboardView.onLongPress(comma);
        driver.type("ab[shift]a");
        // FancyFontData.charMap is keyed by int code, and 'A' is looked up on its own, so shift is
        // applied before the letter is mapped. The letters after "x" are not capitalised.
        String fancy = "x" + FancyFontData.charMap.get((int) 'a') + FancyFontData.charMap.get((int) 'b')
                + FancyFontData.charMap.get((int) 'A');
        assertEquals(fancy, driver.text());
        SimpleGreenIME.keyboardView.onLongPress(comma);
        driver.type("c");
        assertEquals(fancy + "c", driver.text());
    }

    private static Intent next() {
        // Pops the oldest activity start that has not yet been read; a later call returns the next
        // one.
        return shadowOf((Application) RuntimeEnvironment.getApplication()).getNextStartedActivity();
    }

    private static void menuItem(View view, int id) {
        // The menu is opened again before each item, because picking an item starts its screen.
        view.findViewById(R.id.extra_bar).performClick();
        view.findViewById(id).performClick();
    }

    @Test
    public void toolbarAndMenuOpenTheirScreensAndPanels() throws Exception {
        KeyboardDriver driver = new KeyboardDriver(TEXT, EditorInfo.IME_ACTION_NONE, "");
        View view = driver.inputView;
        driver.draw();
        menuItem(view, R.id.menu_diy);
        Intent diy = next();
        assertEquals(DiyCustomActivity.class.getName(), diy.getComponent().getClassName());
        // The default given is true, so this passes only if the extra is present and set to false.
        assertFalse(diy.getBooleanExtra("NotificationFlg", true));
        menuItem(view, R.id.menu_home);
        assertEquals(HomeActivity.class.getName(), next().getComponent().getClassName());
        menuItem(view, R.id.menu_font_style);
        assertEquals(FontStyleActivity.class.getName(), next().getComponent().getClassName());
        menuItem(view, R.id.menu_general_settings);
        assertEquals(GeneralSettingActivity.class.getName(), next().getComponent().getClassName());
        menuItem(view, R.id.back);
        // The back item leaves a page whose first key has code -2250. Sending -2256 then brings
        // back letters, with q as the first key in either case.
        assertEquals(-2250, SimpleGreenIME.keyboardView.getKeyboard().getKeys().get(0).codes[0]);
        driver.type("[-2256]");
        assertEquals('q', Character.toLowerCase(SimpleGreenIME.keyboardView.getKeyboard().getKeys().get(0).codes[0]));
        // The menu's seven rows fit in its panel, down to the last one.
        view.findViewById(R.id.extra_bar).performClick();
        driver.layout();
        // The layout pass runs first, so the bottom edge of the last row and the panel's height
        // are real values.
        assertTrue(view.findViewById(R.id.setting).getBottom() <= view.findViewById(R.id.animated_panel).getHeight());
        menuItem(view, R.id.setting);
        ViewGroup panel = view.findViewById(R.id.animated_panel);
        // The settings item fills the panel with a grid of five entries, nested two levels down in
        // it.
        assertEquals(5, ((GridView) ((ViewGroup) panel.getChildAt(0)).getChildAt(0)).getAdapter().getCount());
        // The settings shortcut; its screen writes through the Setting tab's editor, unset here.
        view.findViewById(R.id.delete_icon).performClick();
        Intent settings = next();
        assertEquals(GeneralSettingActivity.class.getName(), settings.getComponent().getClassName());
        // Null editor models the Setting tab not having been created, so the screen has to store
        // the choice on its own.
        SettingFragment.editor = null;
        GeneralSettingActivity screen = Robolectric.buildActivity(GeneralSettingActivity.class, settings).setup().get();
        CheckBox caps = screen.findViewById(R.id.capsSettingCheckBox);
        caps.performClick();
        // The default is the opposite of the box's state, so the assertion fails if the
        // "capsEnable" key was never written.
        assertEquals(caps.isChecked(), screen.getSharedPreferences(AppSettings.prefsName, 0).getBoolean("capsEnable", !caps.isChecked()));
        // The system's side of requestHideSelf: records the request to hide the keyboard.
        List<String> requests = new ArrayList<>();
        Class<?> ops = Class.forName("com.android.internal.inputmethod.IInputMethodPrivilegedOperations");
        // Completing any CompletableFuture argument lets a caller that waits on the reply go on
        // instead of blocking.
        Object system = Proxy.newProxyInstance(ops.getClassLoader(), new Class<?>[] {ops}, (proxy, method, args) -> {
            requests.add(method.getName());
            for (Object arg : args) if (arg instanceof CompletableFuture) ((CompletableFuture<?>) arg).complete(null);
            return null;
        });
        // mPrivOps is private to InputMethodService; its holder's set method swaps in the proxy,
        // so the hide request reaches the list.
        Field privOps = InputMethodService.class.getDeclaredField("mPrivOps");
        privOps.setAccessible(true);
        privOps.getType().getMethod("set", ops).invoke(privOps.get(driver.ime), system);
        view.findViewById(R.id.close_button).performClick();
        // A close press must lead to exactly one call on the system side, and it must be the hide
        // request.
        assertEquals(List.of("hideMySoftInput"), requests);
    }
}
