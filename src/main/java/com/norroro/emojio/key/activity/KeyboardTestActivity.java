package com.norroro.emojio.key.activity;

import android.app.Activity;
import android.os.Bundle;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;

import com.norroro.emojio.key.R;

/**
 * Plain screen with one text field for trying out the keyboard.
 */
public class KeyboardTestActivity extends Activity {
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView((int) R.layout.activity_keyboard_test);
        getWindow().setFlags(1024, 1024);
        EditText editText = (EditText) findViewById(R.id.editText);
        // showSoftInput acts on the focused view, so focus is requested first. Flag 1 is
        // SHOW_IMPLICIT.
        editText.requestFocus();
        ((InputMethodManager) getSystemService("input_method")).showSoftInput(editText, 1);
    }
}
