package app.background;

import settings.AppSettings;

import android.content.DialogInterface;
import android.content.Intent;

/**
 * Handles "Yes" on the replace-photo prompt. It clears the photo flag, then applies the background
 * at the stored position.
 */
class PositiveClickListener implements android.content.DialogInterface.OnClickListener {

    final ApplyClickListener listener;

    PositiveClickListener(ApplyClickListener listener) {
        this.listener = listener;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {

        // Each put is flushed before the next step. applyBackground later puts SelectedBgPath
        // without flushing it.
        listener.fragment.editor.putInt("theme_no", listener.position);
        if (AppSettings.useApply)
        {
            listener.fragment.editor.apply();
        }
        else
        {
            listener.fragment.editor.commit();
        }
        listener.fragment.editor.putBoolean("isPhotoSet", false);
        AppSettings.photoSet = false;
        if (AppSettings.useApply)
        {
            listener.fragment.editor.apply();
        }
        else
        {
            listener.fragment.editor.commit();
        }
        listener.fragment.applyBackground(listener.position);
        // This flush is what persists the SelectedBgPath written inside applyBackground.
        if (AppSettings.useApply) {
            listener.fragment.editor.apply();
        } else {
            listener.fragment.editor.commit();
        }
        if (!listener.fragment.returnResult) {
            Intent intent = new Intent();
            intent.putExtra("selected", listener.position);
            listener.fragment.activity.setResult(-1, intent);
        }
    }
}
