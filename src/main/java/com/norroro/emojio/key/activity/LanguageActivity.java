/*
 * Lists the keyboard languages the user can pick, shown through LanguageListAdapter. onCreate
 * loads a banner ad and wires the back and test buttons. If AppSettings.selectedLanguages is
 * empty, it seeds it with three English layouts and passes the result to
 * AppSettings.updateLanguages. It then fills the languages list and hands it to the adapter.
 * Selection entries take the form name, dot, index, while the display list holds bare names.
 */
package com.norroro.emojio.key.activity;

import settings.AppSettings;

import ads.AdManager;
import ads.AdSupportedActivity;

import app.layouts.LanguageListAdapter;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.WindowManager;
import android.widget.ListView;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import com.norroro.emojio.key.R;

import java.util.ArrayList;

public class LanguageActivity extends AppCompatActivity implements AdSupportedActivity {
    ListView languageList;
    /**
     * Display names in the order shown; populateLanguages fills it.
     */
    ArrayList languages = new ArrayList();
    int spanCount = 2;

    private void onBackClicked(View view) {
        onBackPressed();
    }

    /**
     * Opens KeyboardTestActivity so the chosen layouts can be tried out.
     */
    private void onTestClicked(View view) {
        startActivity(new Intent(this, KeyboardTestActivity.class));
    }

    /**
     * Requests a banner for this activity through the shared AdManager.
     */
    private void loadBannerAd() {
        AdManager.getInstance().forType(4).load(this, 1000);
    }

    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_language);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
        loadBannerAd();
        ((TextView) findViewById(R.id.sub_heading)).setText("Languages");
        findViewById(R.id.back_button).setOnClickListener(view -> onBackClicked(view));
        findViewById(R.id.test).setOnClickListener(view -> LanguageActivity.this.onTestClicked(view));
        // Seeding happens only when the selection is empty, so an existing choice is never
        // overwritten.
        if (AppSettings.selectedLanguages.size() <= 0) {
            // Each entry is the display name plus a dot and its position in populateLanguages:
            // English is 0, English(AZERTY) is 1 and English(QWERTZ) is 2.
            AppSettings.selectedLanguages.add("English.0");
            AppSettings.selectedLanguages.add("English(AZERTY).1");
            AppSettings.selectedLanguages.add("English(QWERTZ).2");
            AppSettings.updateLanguages(this);
        }
        this.languageList = (ListView) findViewById(R.id.lngList);
        // Called once per onCreate. A second call would append every name again to the same list.
        populateLanguages();
        this.languageList.setAdapter(new LanguageListAdapter(this, this.languages));
    }

    /**
     * Order is significant. The three seeded selection entries refer to positions 0 to 2 of this
     * list, so inserting a name before them would break that match.
     */
    public void populateLanguages() {
        this.languages.add("English");
        this.languages.add("English(AZERTY)");
        this.languages.add("English(QWERTZ)");
        this.languages.add("Arabic");
        this.languages.add("Bulgarian");
        this.languages.add("Catalan");
        this.languages.add("Croatian");
        this.languages.add("Czech");
        this.languages.add("Danish");
        this.languages.add("Dutch");
        this.languages.add("Dutch(België)");
        this.languages.add("French");
        this.languages.add("Finnish");
        this.languages.add("Georgian");
        this.languages.add("German");
        this.languages.add("Greek");
        this.languages.add("Hebrew");
        this.languages.add("Hindi");
        this.languages.add("Hungarian");
        this.languages.add("Indonesian");
        this.languages.add("Italian");
        this.languages.add("Japanese");
        this.languages.add("Korean");
        this.languages.add("Korean(한국어)");
        this.languages.add("Lithuanian");
        this.languages.add("Malay");
        this.languages.add("Norwegian");
        this.languages.add("Persian");
        this.languages.add("Polish");
        this.languages.add("Portuguese");
        this.languages.add("Romanian");
        this.languages.add("Russian");
        this.languages.add("Serbian");
        this.languages.add("Spanish");
        this.languages.add("Slovak");
        this.languages.add("Swedish");
        this.languages.add("Tagalog");
        this.languages.add("Thai");
        this.languages.add("Turkish");
        this.languages.add("Turkish(F key)");
        this.languages.add("Ukrainian");
        this.languages.add("Urdu");
        this.languages.add("Vietnamese");
        this.languages.add("倉頡");
        this.languages.add("注音");
        this.languages.add("速頡");
        this.languages.add("Belarusian");
        this.languages.add("Estonian");
        this.languages.add("Icelandic");
        this.languages.add("Kirghiz");
        this.languages.add("Latvian");
        this.languages.add("Macedonain");
    }
}
