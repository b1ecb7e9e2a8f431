package app.background;

import android.content.DialogInterface;
import android.content.Intent;

import settings.AppSettings;

/**
 * "Yes" on the photo replacement question: clears the custom photo flag, then applies the chosen
 * background.
 */
class PositiveClickListener implements DialogInterface.OnClickListener {
    final ThemeClickListener listener;

    PositiveClickListener(ThemeClickListener listener) {
        this.listener = listener;
    }

    @Override
    public void onClick(DialogInterface dialog, int id) {
        // theme_no is saved before applyBackground, which starts its own progress dialog and may
        // download.
        listener.fragment.editor.putInt("theme_no", listener.position);
        if (AppSettings.useApply) {
            listener.fragment.editor.apply();
        } else {
            listener.fragment.editor.commit();
        }
        // The photo flag is cleared in preferences and in memory before applying, so later clicks
        // skip the confirmation.
        listener.fragment.editor.putBoolean("isPhotoSet", false);
        AppSettings.photoSet = false;
        if (AppSettings.useApply) {
            listener.fragment.editor.apply();
        } else {
            listener.fragment.editor.commit();
        }
        listener.fragment.applyBackground(listener.position);
        if (AppSettings.useApply) {
            listener.fragment.editor.apply();
        } else {
            listener.fragment.editor.commit();
        }
        // Result -1 is RESULT_OK with the grid position as "selected".
        if (!listener.fragment.isPickMode) {
            Intent data_ = new Intent();
            data_.putExtra("selected", listener.position);
            listener.fragment.activity.setResult(-1, data_);
        }
    }
}
