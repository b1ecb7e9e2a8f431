package app.background;

import settings.AppSettings;

import android.content.DialogInterface;
import android.content.Intent;

/**
 * The "Yes" answer drops the photo theme and then applies the chosen background.
 */
class YesClickListener implements DialogInterface.OnClickListener {
    final ApplyClickListener apply;

    YesClickListener(ApplyClickListener a) {
        apply=a;
    }

    public void onClick(DialogInterface dialogInterface, int i) {
        apply.fragment.editor.putInt("theme_no", apply.position);
        if (AppSettings.useApply) {
            apply.fragment.editor.apply();
        } else {
            apply.fragment.editor.commit();
        }
        // isPhotoSet must be cleared in both preferences and memory so that later applies skip the
        // question.
        apply.fragment.editor.putBoolean("isPhotoSet", false);
        AppSettings.photoSet = false;
        if (AppSettings.useApply) {
            apply.fragment.editor.apply();
        } else {
            apply.fragment.editor.commit();
        }
        // The flush after this call persists the SelectedBgPath put that applyBackground leaves
        // unflushed.
        apply.fragment.applyBackground(apply.position);
        if (AppSettings.useApply) {
            apply.fragment.editor.apply();
        } else {
            apply.fragment.editor.commit();
        }
        if (!apply.fragment.isPickerMode) {
            Intent intent = new Intent();
            intent.putExtra("selected", apply.position);
            apply.fragment.activity.setResult(-1, intent);
        }
    }
}
