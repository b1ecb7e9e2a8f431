package app.background;

import settings.AppSettings;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Intent;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Toast;

import com.norroro.emojio.key.keyboard.R;
import com.norroro.emojio.key.keyboard.common.CustomTextView;

/**
 * Handles the confirm button: it shows a toast, clears the colour-code flag and either applies the
 * background right away or first asks whether to replace the photo theme.
 */
class ApplyClickListener implements View.OnClickListener {
    final BackgroundFragment3 fragment;
    final int position;
    final Dialog dialog;
    ApplyClickListener(BackgroundFragment3 f, int i, Dialog d) {
        fragment = f;
        position = i;
        dialog = d;
    }

    public void onClick(View view) {
        View inflate = fragment.D().inflate(R.layout.custom_toast_layout, (ViewGroup) view.findViewById(R.id.custom_toast_layout_id));
        ((CustomTextView) inflate.findViewById(R.id.text)).setText("Background Apply Successfully");
        Toast toast = new Toast(fragment.s());
        toast.setDuration(Toast.LENGTH_LONG);
        toast.setGravity(Gravity.BOTTOM, 0, 150);
        toast.setView(inflate);
        toast.show();
        AppSettings.bgChanged = true;
        AppSettings.colorCodeChanged = false;
        fragment.editor.putBoolean("isColorCodeChange", false);
        // With a photo theme set, applying waits for the user's yes/no answer; this click alone
        // does not change the background.
        if (AppSettings.photoSet) {
            AlertDialog.Builder builder = new AlertDialog.Builder(fragment.activity);
            builder.setCancelable(false);
            builder.setMessage (R.string.theme_popup).setPositiveButton("Yes", new YesClickListener(this)).setNegativeButton ("No", new NoClickListener(this)).show();
        } else {
            fragment.applyBackground(position);
            if (AppSettings.useApply) {
                fragment.editor.apply();
            } else {
                fragment.editor.commit();
            }
            // Picker mode skips returning a result; otherwise the activity gets RESULT_OK (-1)
            // with the chosen grid position.
            if (!fragment.isPickerMode) {
                Intent intent = new Intent();
                intent.putExtra("selected", position);
                fragment.activity.setResult(-1, intent);
            }
        }
        // Flushes the isColorCodeChange put on both branches, including when the alert is still
        // open.
        if (AppSettings.useApply) {
            fragment.editor.apply();
        } else {
            fragment.editor.commit();
        }
        dialog.dismiss();
        BackgroundFragment3.getAdHelper(fragment).showAd();
    }


}
