/*
 * Launch screen that shows a headline image and asks the shared AdLoader from MyApplication to
 * load. After 3.5 seconds it shows the ad, passing openHome as the callback that starts
 * HomeActivity and finishes this screen. onDestroy drops the pending delayed call and destroys the
 * loader.
 */
package com.norroro.emojio.key.activity;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.widget.ImageView;

import androidx.appcompat.app.AppCompatActivity;

import com.norroro.emojio.key.R;

import appopen.AdLoader;

public class Splashactivity extends AppCompatActivity {
    private AdLoader adLoader;
    private final Handler handler = new Handler();

    private void openHome() {
        startActivity(new Intent(this, HomeActivity.class));
        finish();
    }

    private void showAdThenOpenHome() {
        adLoader.showAd(this, () -> openHome());
    }

    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_splashactivity);
        ((ImageView) findViewById(R.id.headline)).setImageResource(2131755008);
        // Reuses the loader created in MyApplication.onCreate instead of building a new one.
        adLoader = ((MyApplication) getApplication()).getAdLoader();
        adLoader.load();
        handler.postDelayed(() -> showAdThenOpenHome(), 3500);
    }

    protected void onDestroy() {
        super.onDestroy();
        // Removing every pending callback prevents the delayed ad display from running after the
        // activity is gone.
        handler.removeCallbacksAndMessages(null);
        if (adLoader != null) {
            adLoader.destroy();
        }
    }
}
