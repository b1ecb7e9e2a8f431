/*
 * Walks the user through two setup steps for the SimpleGreenIME keyboard: enabling it in the
 * system input method settings, then choosing it as the default input method. onCreate reads both
 * states and makes clickable only the layout for the step still to do. Clicking the enable step
 * opens system settings and schedules an ImeStatusTask on the shared AppSettings.timer every 500
 * ms. When the window focus changes, onWindowFocusChanged rechecks both states and either animates
 * the next step or finishes with RESULT_OK once both are done. The imeStatusTask field is
 * cancelled on back, on destroy and once the keyboard is found enabled.
 */
package com.norroro.emojio.key.activity;

import settings.AppSettings;

import android.app.Activity;
import android.app.NotificationManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.provider.Settings;
import android.util.Log;
import android.view.View;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.inputmethod.InputMethodManager;
import android.widget.LinearLayout;

import com.norroro.emojio.key.R;
import com.norroro.emojio.key.keyboard.common.ImeStatusTask;
import com.norroro.emojio.key.keyboard.views.SimpleGreenIME;

import java.util.Timer;

public class KeyboardSetupActivity extends Activity {
    LinearLayout enableKeyboardLayout;
    ImeStatusTask imeStatusTask;
    /**
     * Cached results of isImeEnabled and isImeSelected. They are set in onCreate, refreshed on
     * each focus change, and read by onStop to decide whether to clear the notification.
     */
    boolean keyboardEnabled;
    boolean keyboardSelected;
    LinearLayout pickInputMethodLayout;
    String[] requiredPermissions = new String[]{"android.permission.WRITE_EXTERNAL_STORAGE", "android.permission.READ_EXTERNAL_STORAGE", "android.permission.WRITE_SECURE_SETTINGS", "android.permission.VIBRATE", "android.permission.WAKE_LOCK", "android.permission.INTERNET", "android.permission.ACCESS_NETWORK_STATE", "android.permission.RECEIVE_BOOT_COMPLETED", "android.permission.ACCESS_WIFI_STATE", "android.permission.GET_TASKS", "android.permission.PACKAGE_USAGE_STATS"};

    /**
     * Returns true when the package name appears anywhere in the string form of the enabled list.
     * The test is therefore a substring match on the whole list rather than a comparison of
     * components.
     */
    private boolean isImeEnabled() {
        InputMethodManager imeManager = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
        return imeManager.getEnabledInputMethodList().toString().contains(getApplicationContext().getPackageName());
    }

    /**
     * default_input_method holds a flattened component name. A null value (no default set) gives
     * false at once; a malformed one unflattens to null, which never equals the keyboard's
     * component, so the result is false too.
     */
    private boolean isImeSelected() {
        String defaultImePath = Settings.Secure.getString(getApplicationContext().getContentResolver(), Settings.Secure.DEFAULT_INPUT_METHOD);
        return defaultImePath != null && new ComponentName(getApplicationContext(), SimpleGreenIME.class).equals(ComponentName.unflattenFromString(defaultImePath));
    }

    /**
     * Stops the periodic status check before leaving. Any exception from cancel is printed and
     * does not prevent finishing.
     */
    public void onBackPressed() {
        try {
            if (this.imeStatusTask != null) {
                this.imeStatusTask.cancel();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        finish();
        super.onBackPressed();
    }

    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_keyboard_setup);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
        // Built with the same arguments as the scheduled task but not scheduled here. onResume and
        // the enable click handler may replace it.
        this.imeStatusTask = new ImeStatusTask(getApplicationContext(), true);
        this.enableKeyboardLayout = (LinearLayout) findViewById(R.id.enableKeyboardLayout);
        this.pickInputMethodLayout = (LinearLayout) findViewById(R.id.changeInputMethodLayout);
        this.keyboardEnabled = isImeEnabled();
        this.keyboardSelected = isImeSelected();
        // The enable step is clickable only while the keyboard is not enabled. Example:
        // enabled=true and selected=false leaves enable off and pick on. When the keyboard is not
        // enabled, the pick layout simply takes the value of keyboardSelected.
        this.enableKeyboardLayout.setEnabled(!this.keyboardEnabled);
        if (this.keyboardEnabled) {
            this.pickInputMethodLayout.setEnabled(!this.keyboardSelected);
        } else {
            this.pickInputMethodLayout.setEnabled(this.keyboardSelected);
        }
        this.enableKeyboardLayout.setOnClickListener(new View.OnClickListener() {
            public void onClick(View view) {
                // Request code 7. Progress after the user returns is picked up in
                // onWindowFocusChanged when this window regains focus.
                KeyboardSetupActivity.this.startActivityForResult(new Intent(Settings.ACTION_INPUT_METHOD_SETTINGS), 7);
                // Requires AppSettings.timer to be non-null. purge drops cancelled tasks from the
                // old timer's queue before the shared reference is replaced with a new Timer.
                AppSettings.timer.purge();
                AppSettings.timer = null;
                AppSettings.timer = new Timer();
                // A TimerTask can be scheduled only once, so the old task is cancelled and a new
                // one is built before scheduling.
                if (KeyboardSetupActivity.this.imeStatusTask != null) {
                    KeyboardSetupActivity.this.imeStatusTask.cancel();
                }
                KeyboardSetupActivity.this.imeStatusTask = null;
                KeyboardSetupActivity.this.imeStatusTask = new ImeStatusTask(KeyboardSetupActivity.this.getApplicationContext(), true);
                // First run after 500 ms, then every 500 ms until the task is cancelled.
                AppSettings.timer.scheduleAtFixedRate(KeyboardSetupActivity.this.imeStatusTask, 500, 500);
            }
        });
        this.pickInputMethodLayout.setOnClickListener(new View.OnClickListener() {
            public void onClick(View view) {
                // Opens the system input method chooser so the user can make this keyboard the
                // default.
                InputMethodManager imeManager = (InputMethodManager) KeyboardSetupActivity.this.getSystemService(Context.INPUT_METHOD_SERVICE);
                if (imeManager != null) {
                    imeManager.showInputMethodPicker();
                } else {
                    Log.w("msg", "Error !");
                }
            }
        });
    }

    /**
     * Cancels the status task, ignoring any exception, and requests a garbage collection before
     * the base cleanup runs.
     */
    public void onDestroy() {
        try {
            if (this.imeStatusTask != null) {
                this.imeStatusTask.cancel();
            }
        } catch (Exception e) {
        }
        System.gc();
        super.onDestroy();
    }

    public void onResume() {
        // imeStatusTask is non-null here, because onCreate sets it and the click handler assigns a
        // new task right after nulling it. cancel returns false when the task was never scheduled,
        // or has already been cancelled or has run; in that case a fresh, unscheduled task
        // replaces it. When cancel returns true, the now-cancelled task stays in the field.
        if (!this.imeStatusTask.cancel()) {
            this.imeStatusTask = new ImeStatusTask(getApplicationContext(), true);
        }
        super.onResume();
    }

    public void onStop() {
        try {
            // Clears the AppSettings.notificationId notification when the keyboard is not enabled,
            // or when it is both enabled and selected. It stays only for enabled but not selected.
            if (!this.keyboardEnabled || this.keyboardSelected) {
                ((NotificationManager) getApplicationContext().getSystemService(Context.NOTIFICATION_SERVICE)).cancel(AppSettings.notificationId);
            }
            super.onStop();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public void onWindowFocusChanged(boolean hasFocus) {
        // Runs on both gaining and losing focus; hasFocus is only handed to the superclass in the
        // finishing branch.
        this.keyboardEnabled = isImeEnabled();
        // Once the keyboard is enabled, the periodic check is no longer needed, so it is stopped.
        if (this.keyboardEnabled) {
            try {
                if (this.imeStatusTask != null) {
                    this.imeStatusTask.cancel();
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        Animation animation = AnimationUtils.loadAnimation(getApplicationContext(), R.anim.zoom_in_out);
        this.keyboardSelected = isImeSelected();
        if (this.keyboardEnabled) {
            if (this.keyboardSelected) {
                // Both steps are done, so the screen closes.
                setResult(RESULT_OK);
                finish();
                super.onWindowFocusChanged(hasFocus);
            } else {
                // Here keyboardEnabled is true, so the enable step becomes unclickable and stops
                // pulsing. The pick step then pulses and becomes clickable.
                this.enableKeyboardLayout.setEnabled(!this.keyboardEnabled);
                this.enableKeyboardLayout.clearAnimation();
                this.pickInputMethodLayout.startAnimation(animation);
                this.pickInputMethodLayout.setEnabled(!this.keyboardSelected);
            }
        } else {
            // The enable step is still pending, so it pulses and stays clickable.
            this.enableKeyboardLayout.startAnimation(animation);
            this.enableKeyboardLayout.setEnabled(!this.keyboardEnabled);
        }
    }
}
