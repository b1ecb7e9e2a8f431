package app.background;

import settings.AppSettings;

import android.content.DialogInterface;
import android.content.Intent;

/**
 * The "No" answer keeps the photo theme and applies no background.
 */
class NoClickListener implements DialogInterface.OnClickListener {

    final  ApplyClickListener apply;
    NoClickListener(ApplyClickListener a) {
        apply=a;
    }

    public void onClick(DialogInterface dialogInterface, int i) {
        // i is the pressed button's id, not the grid position, so "theme_no" and "selected"
        // receive the dialog's button constant.
        apply.fragment.editor.putInt("theme_no", i);
        if (AppSettings.useApply) {
            apply.fragment.editor.apply();
        } else {
            apply.fragment.editor.commit();
        }
        if (!apply.fragment.isPickerMode) {
            Intent intent = new Intent();
            intent.putExtra("selected", i);
            apply.fragment.activity.setResult(-1, intent);
        }
    }



}
