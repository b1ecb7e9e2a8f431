/*
 * Runs the launcher path end to end. It marks the keyboard enabled and chosen and the device
 * online, builds the splash from the package's launch intent, advances the clock past the splash
 * delay, and builds the home screen from the intent the splash started. After letting background
 * work run, it prints the home tab titles and the toolbar title and draws the whole window into a
 * PNG.
 */
package com.norroro.emojio.key;

import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;

import com.google.android.material.tabs.TabLayout;
import com.norroro.emojio.key.activity.HomeActivity;
import com.norroro.emojio.key.activity.StartTest;
import com.norroro.emojio.key.activity.Splashactivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowLooper;

import java.io.File;
import java.io.FileOutputStream;
import java.util.concurrent.TimeUnit;

/**
 * Starts the app on Robolectric as the launcher would: `mvn -B test -Dtest=LaunchApp`.
 * Prints what the home screen shows and saves target/screenshots/home.png.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w411dp-h891dp-xxhdpi")
public class LaunchApp {

    @Test
    public void launch() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        // The user has enabled the keyboard and chosen it, so home opens without the setup screen.
        StartTest.keyboard(app, true, true);
        StartTest.online(app);

        Intent launcher = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
        Splashactivity splash = Robolectric.buildActivity(Splashactivity.class, launcher).setup().get();
        // StartTest shows that the splash starts home after 3000 ms and by 3500 ms, so 3500 ms
        // covers the delay.
        ShadowLooper.idleMainLooper(3500, TimeUnit.MILLISECONDS);
        // This consumes the intent the splash started.
        Intent next = shadowOf(splash).getNextStartedActivity();
        HomeActivity home = Robolectric.buildActivity(HomeActivity.class, next).setup().get();
        // About two seconds of wall time in 100 idle rounds let background threads finish and post
        // to the main looper; no condition is checked, so slower work may still be pending.
        for (int i = 0; i < 100; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(20);
        }

        // The keyboard tab's own strip shares the id, so the home strip is taken from its layout.
        ViewGroup homeLayout = (ViewGroup) home.findViewById(R.id.viewpager).getParent();
        // The home strip is the last child of that parent.
        TabLayout tabs = (TabLayout) homeLayout.getChildAt(homeLayout.getChildCount() - 1);
        StringBuilder titles = new StringBuilder();
        for (int i = 0; i < tabs.getTabCount(); i++) {
            // Titles are read from each tab's custom view and joined with commas.
            titles.append(i > 0 ? ", " : "").append(((TextView) tabs.getTabAt(i).getCustomView().findViewById(R.id.tab_text)).getText());
        }
        System.out.println("Home screen tabs: " + titles);
        System.out.println("Toolbar title: " + ((Toolbar) home.findViewById(R.id.toolbar)).getTitle());

        View decor = home.getWindow().getDecorView();
        // Native graphics mode makes this draw real pixels, and the bitmap takes the size of the
        // laid-out decor view under the configured screen qualifiers.
        Bitmap bitmap = Bitmap.createBitmap(decor.getWidth(), decor.getHeight(), Bitmap.Config.ARGB_8888);
        decor.draw(new Canvas(bitmap));
        // The relative path resolves against the working directory of the test run.
        File png = new File("target/screenshots/home.png");
        png.getParentFile().mkdirs();
        try (FileOutputStream out = new FileOutputStream(png)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.out.println("Screenshot: " + png.getAbsolutePath());
    }
}
