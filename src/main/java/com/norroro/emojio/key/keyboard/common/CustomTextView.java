package com.norroro.emojio.key.keyboard.common;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.TextView;

/** The TextView of the app's toasts and dialogs. */
public class CustomTextView extends TextView {
    public CustomTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
