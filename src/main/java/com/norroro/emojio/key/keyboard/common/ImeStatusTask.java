package com.norroro.emojio.key.keyboard.common;

import android.content.Context;
import android.content.Intent;
import android.view.inputmethod.InputMethodManager;

import com.norroro.emojio.key.activity.KeyboardSetupActivity;

import java.util.TimerTask;

/**
 * Polls, while the user is in the system's input-method settings, whether this keyboard has been
 * enabled. Once it has, the task stops and, when asked to, brings KeyboardSetupActivity back to the
 * front, which reads the enabled and default states again and shows the next step.
 */
public class ImeStatusTask extends TimerTask {
    private final Context context;
    private final boolean showSetup;

    public ImeStatusTask(Context context, boolean showSetup) {
        this.context = context;
        this.showSetup = showSetup;
    }

    @Override
    public void run() {
        InputMethodManager imm = (InputMethodManager) context.getSystemService(Context.INPUT_METHOD_SERVICE);
        // The same check as the setup screen's: the package name in the enabled list.
        if (!imm.getEnabledInputMethodList().toString().contains(context.getPackageName())) {
            return;
        }
        cancel();
        if (showSetup) {
            context.startActivity(new Intent(context, KeyboardSetupActivity.class)
                    .addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_REORDER_TO_FRONT));
        }
    }
}
