package app.background;

import android.content.DialogInterface;
import android.content.Intent;

import settings.AppSettings;

/**
 * "No" on the photo replacement question: leaves the photo in place.
 */
class NegativeClickListener implements DialogInterface.OnClickListener {
    final ThemeClickListener listener;
    NegativeClickListener(ThemeClickListener listener) {
        this.listener = listener;
    }

    @Override
    public void onClick(DialogInterface dialog, int id) {
        // id is the button constant passed by the dialog, not a grid position, so this stores and
        // returns that constant.
        listener.fragment.editor.putInt("theme_no", id);
        if (AppSettings.useApply) {
            listener.fragment.editor.apply();
        } else {
            listener.fragment.editor.commit();
        }
        if (!listener.fragment.isPickMode) {
            Intent data_ = new Intent();
            data_.putExtra("selected", id);
            listener.fragment.activity.setResult(-1, data_);
        }
    }
}
