/*
 * Shows a full-screen list of font names through FontStyleAdapter, with the same back,
 * test-keyboard and ad wiring as the other settings screens. onCreate fills fontNames before it
 * builds the adapter; this order matters because the field starts out null.
 */
package com.norroro.emojio.key.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.WindowManager;
import android.widget.ListView;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import com.norroro.emojio.key.R;

import java.util.ArrayList;

import app.layouts.FontStyleAdapter;

import ads.AdSupportedActivity;
import ads.AdManager;

public class FontStyleActivity extends AppCompatActivity implements AdSupportedActivity {

    ListView fontList;
    /**
     * Raw list of display strings; it stays null until loadFontNames runs.
     */
    ArrayList fontNames = null;


    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_font_style);

        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
        showAd();

        ((TextView) this.findViewById(R.id.text_toolbar_heading)).setText("Font Style");
        this.findViewById(R.id.imgBack).setOnClickListener(this::goBack);
        this.findViewById(R.id.img_keyboard_test).setOnClickListener(this::openKeyboardTest);

        fontList = (ListView) findViewById(R.id.lv_font_lsit);
        // Must run before the adapter is built so the adapter receives the filled list and not
        // null.
        loadFontNames();

        FontStyleAdapter adapter = new FontStyleAdapter(this,fontNames);
        fontList.setAdapter(adapter);
    }

    private void goBack(View view) {
        super.onBackPressed();
    }

    private void openKeyboardTest(View view) {
        Intent intent=new Intent(this,KeyboardTestActivity.class);
        startActivity(intent);
    }

    private void showAd() {
        AdManager.getInstance().forPlacement(4).show(this, 1000);
    }


    /**
     * Builds 33 names: "Default" first, then four Serif variants, then 28 named fonts, in the
     * order given to the adapter. Each call replaces the field with a new list instead of adding
     * to the old one.
     */
    private void loadFontNames() {
        fontNames=new ArrayList();
        fontNames.add("Default");

        fontNames.add("Serif-Regular");
        fontNames.add("Serif-Bold");
        fontNames.add("Serif-Italic");
        fontNames.add("Serif-Bolditalic");

        fontNames.add("Pica Fell Font");
        fontNames.add("fresco Font");
        fontNames.add("Baar Antropos Font");
        fontNames.add("Mordred Font");
        fontNames.add("Black Tea Font");
        fontNames.add("A Year Rain Font");
        fontNames.add("Type Writter Font");
        fontNames.add("Abric Flue Font");
        fontNames.add("Cursor Font");
        fontNames.add("DEC-Terminal Font");
        fontNames.add("Caligula Font");
        fontNames.add("Link Low Font");
        fontNames.add("Over Free Font");
        fontNames.add("Script Font");
        fontNames.add("Nudely Font");
        fontNames.add("Pillow Font");
        fontNames.add("Renault New Font");
        fontNames.add("Saginaw Font");
        fontNames.add("Monitor Font");
        fontNames.add("Gotohellvetica Font");
        fontNames.add("Appendix Font");
        fontNames.add("Sonica Sent Font");
        fontNames.add("Slot Cut Font");
        fontNames.add("CSI Cream Font");
        fontNames.add("Stepsalt Font");
        fontNames.add("light sallow Font");
        fontNames.add("Asa Regular Font");
        fontNames.add("Solid Font");
    }
}
