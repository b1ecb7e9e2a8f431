package app.background;

import settings.AppSettings;

import android.content.DialogInterface;
import android.content.Intent;

/**
 * Handles "Yes": clears the photo flag, then applies the chosen background.
 */
class YesClickListener implements DialogInterface.OnClickListener {

    final ApplyClickListener listener;

    YesClickListener(ApplyClickListener listener) {
        this.listener = listener;
    }

    public void onClick(DialogInterface dialog, int which) {
        // Stores the grid position as theme_no, unlike the "No" handler, which stores the button
        // constant.
        listener.fragment.editor.putInt("theme_no", listener.position);
        if (AppSettings.useApply) {
            listener.fragment.editor.apply();
        } else {
            listener.fragment.editor.commit();
        }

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
        if (!listener.fragment.isEmbedded) {
            Intent resultIntent = new Intent();
            resultIntent.putExtra("selected", listener.position);
            // -1 equals Activity.RESULT_OK.
            listener.fragment.activity.setResult(-1, resultIntent);
        }
    }
}
