package app.background;

import settings.AppSettings;

import android.content.DialogInterface;
import android.content.Intent;

/**
 * Handles "No" on the replace-photo prompt. It keeps the photo and does not apply the background.
 */
class NegativeClickListener implements android.content.DialogInterface.OnClickListener {

    final ApplyClickListener listener;

    NegativeClickListener(ApplyClickListener listener) {
        this.listener = listener;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        // which is the dialog's button constant, not a grid position. That value is what gets
        // stored as theme_no.
        listener.fragment.editor.putInt("theme_no", which);
        if (AppSettings.useApply)
        {
            listener.fragment.editor.apply();
        }
        else
        {
            listener.fragment.editor.commit();
        }

        // A result is set only when returnResult is false.
        if (!listener.fragment.returnResult)
        {
            Intent intent = new Intent();
            intent.putExtra("selected", which);
            listener.fragment.activity.setResult(-1, intent);
        }
    }
}
