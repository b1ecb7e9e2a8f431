package app.background;

import settings.AppSettings;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Intent;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Toast;

import com.norroro.emojio.key.keyboard.R;
import com.norroro.emojio.key.keyboard.common.CustomTextView;

class ApplyClickListener implements View.OnClickListener {

    final BackgroundFragment fragment;
    final int position;
    final Dialog dialog;

    ApplyClickListener(BackgroundFragment fragment, int position, Dialog dialog) {
        this.fragment = fragment;
        this.position = position;
        this.dialog = dialog;
    }

    public void onClick(View view) {

        LayoutInflater inflater = fragment.getLayoutInflater();
        // Shows a success toast before anything is applied, even when the photo prompt below may
        // still be answered No.
        View layout = inflater.inflate(R.layout.custom_toast_set_color, (ViewGroup) view.findViewById(R.id.custom_toast_container));
        CustomTextView popupText = (CustomTextView) layout.findViewById(R.id.popuptext);
        popupText.setText("Background Apply Successfully");
        Toast toast = new Toast(fragment.getContext());
        toast.setDuration(Toast.LENGTH_LONG);
        toast.setGravity(Gravity.BOTTOM, 0, 150);
        toast.setView(layout);
        toast.show();
        AppSettings.bgChanged = true;
        AppSettings.colorCodeChanged = false;
        fragment.editor.putBoolean("isColorCodeChange", false);

        // With a photo set, applying waits on the Yes/No prompt; otherwise it happens immediately.
        if (AppSettings.photoSet) {
            AlertDialog.Builder adb = new AlertDialog.Builder(fragment.activity);
            adb.setCancelable(false);
            adb.setMessage(R.string.remove_photo_message).setPositiveButton("Yes", new YesClickListener(this)).setNegativeButton("No", new CancelClickListener(this)).show();
        } else {
            fragment.applyBackground(position);
            if (AppSettings.useApply) {
                fragment.editor.apply();
            } else {
                fragment.editor.commit();
            }
            if (!fragment.isEmbedded) {
                Intent resultIntent = new Intent();
                resultIntent.putExtra("selected", position);
                fragment.activity.setResult(Activity.RESULT_OK, resultIntent);

            }
        }

        if (AppSettings.useApply) {
            fragment.editor.apply();
        } else {
            fragment.editor.commit();
        }
        dialog.dismiss();
        // The counter resets at 1, so every apply shows an ad; raising the threshold would space
        // the ads out.
        BackgroundFragment.setClickCount(fragment, BackgroundFragment.getClickCount(fragment) + 1);
        if (BackgroundFragment.getClickCount(fragment) == 1) {
            BackgroundFragment.setClickCount(fragment, 0);
            BackgroundFragment.getAdManager(fragment).showAd();
        }
    }
}
