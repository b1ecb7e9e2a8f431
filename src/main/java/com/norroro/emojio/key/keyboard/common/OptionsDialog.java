/*
 * The sheet is built in code as a vertical stack: title, two text lines, then the list. The
 * setters return the dialog, so calls can be chained before show().
 */
package com.norroro.emojio.key.keyboard.common;

import android.app.Dialog;
import android.content.Context;
import android.view.Gravity;
import android.view.Window;
import android.widget.ArrayAdapter;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

/**
 * Action sheet: a title, two lines of text and one row per option. Tapping a row reports its index
 * to the OnOptionClickListener.
 */
public class OptionsDialog extends Dialog {
    private final TextView title;
    private final TextView primary;
    private final TextView secondary;
    private final ListView list;

    public OptionsDialog(Context context, String[] options) {
        super(context);
        // Must come before setContentView, because Android rejects window features requested after
        // content is set.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        LinearLayout sheet = new LinearLayout(context);
        sheet.setOrientation(LinearLayout.VERTICAL);
        title = new TextView(context);
        title.setGravity(Gravity.CENTER);
        title.setTextSize(18);
        primary = new TextView(context);
        secondary = new TextView(context);
        list = new ListView(context);
        // Each row shows one entry of options, so the reported position is that entry's index.
        list.setAdapter(new ArrayAdapter<>(context, android.R.layout.simple_list_item_1, options));
        sheet.addView(title);
        sheet.addView(primary);
        sheet.addView(secondary);
        sheet.addView(list);
        setContentView(sheet);
    }

    public OptionsDialog setTitleText(String text) {
        title.setText(text);
        return this;
    }

    public OptionsDialog setTitleColor(int color) {
        title.setTextColor(color);
        return this;
    }

    public OptionsDialog setPrimaryText(String text) {
        primary.setText(text);
        return this;
    }

    public OptionsDialog setSecondaryText(String text) {
        secondary.setText(text);
        return this;
    }

    public void setOnOptionClickListener(final OnOptionClickListener listener) {
        // The method reference adapts the list's item-click callback to OnOptionClickListener, and
        // a later call replaces the listener. The dialog stays open after a tap.
        list.setOnItemClickListener(listener::onOptionClick);
    }
}
