package app.background;

import android.content.DialogInterface;
import android.content.Intent;

import settings.AppSettings;

/**
 * Handles ad consent. It saves the theme number, clears isAdRequired so later taps skip the
 * prompt, then applies the background.
 */
class AdConfirmListener implements DialogInterface.OnClickListener {
    final ThemeClickListener listener;

    AdConfirmListener(ThemeClickListener listener) {
        this.listener = listener;
    }

    @Override
    public void onClick(DialogInterface dialogInterface, int i) {
        // Each apply or commit writes all puts pending on the shared editor, including
        // isColorCodeChange from ThemeClickListener.
        listener.fragment.editor.putInt("theme_no", listener.position);
        if (AppSettings.useApply) {
            listener.fragment.editor.apply();
        } else {
            listener.fragment.editor.commit();
        }
        listener.fragment.editor.putBoolean("isPhotoSet", false);
        AppSettings.isAdRequired = false;
        if (AppSettings.useApply) {
            listener.fragment.editor.apply();
        } else {
            listener.fragment.editor.commit();
        }
        listener.fragment.applyBackground(listener.position);
        // Saves the SelectedBgPath that applyBackground put last.
        if (AppSettings.useApply) {
            listener.fragment.editor.apply();
        } else {
            listener.fragment.editor.commit();
        }
        if (!listener.fragment.isPhotoSet) {
            Intent intent = new Intent();
            intent.putExtra("selected", listener.position);
            listener.fragment.activity.setResult(-1, intent);
        }
    }
}
