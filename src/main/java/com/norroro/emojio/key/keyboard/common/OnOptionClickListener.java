package com.norroro.emojio.key.keyboard.common;

import android.view.View;
import android.widget.AdapterView;

/** Receives the row of an OptionsDialog that was tapped. */
public interface OnOptionClickListener {
    void onOptionClick(AdapterView adapterView, View view, int position, long id);
}
