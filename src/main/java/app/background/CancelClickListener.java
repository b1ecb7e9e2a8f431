package app.background;

import settings.AppSettings;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;

/**
 * Handles "No" on the remove-photo prompt: the background is not applied, and only the button's
 * which value is stored.
 */
class CancelClickListener implements DialogInterface.OnClickListener {

    final ApplyClickListener listener;

    CancelClickListener(ApplyClickListener listener) {
        this.listener = listener;
    }

    public void onClick(DialogInterface dialog, int which) {
        // which is the dialog button constant, not a grid position.
        listener.fragment.editor.putInt("theme_no", which);
        if (AppSettings.useApply) {
            listener.fragment.editor.apply();
        } else {
            listener.fragment.editor.commit();
        }
        if (!listener.fragment.isEmbedded) {
            Intent resultIntent = new Intent();
            resultIntent.putExtra("selected", which);
            listener.fragment.activity.setResult(Activity.RESULT_OK, resultIntent);
        }
    }
}
