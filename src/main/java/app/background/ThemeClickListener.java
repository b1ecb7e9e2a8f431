package app.background;

import ads.AdHelper;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Intent;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Toast;

import com.norroro.emojio.key.keyboard.R;
import com.norroro.emojio.key.keyboard.common.CustomTextView;
import settings.AppSettings;

/**
 * Handles OK in the theme dialog: shows a toast, stores the choice, and applies the background
 * either right away or after confirmation when a custom photo is set.
 */
class ThemeClickListener implements View.OnClickListener{
    final LoveFragment fragment;
    final int position;
    final Dialog dialog;

    ThemeClickListener(LoveFragment fragment, int position, Dialog dialog) {
        this.fragment = fragment;
        this.position = position;
        this.dialog = dialog;
    }

    private static void logMessage() {
        Log.d("LoveFragment", "Customize your keyboard background for free!");
    }


    @Override
    public void onClick(View view) {
        // Inflates the custom toast layout, giving the toast_layout_id view under the clicked
        // button as its root.
        View toastView = fragment.D().inflate(R.layout.custom_toast, (ViewGroup) view.findViewById(R.id.toast_layout_id));

        CustomTextView toastText = toastView.findViewById(R.id.toast_text);
        toastText.setText("Background Apply Successfully");
        Toast toast = new Toast(fragment.s());
        toast.setDuration(Toast.LENGTH_LONG);
        toast.setGravity(Gravity.BOTTOM, 0, 150);
        toast.setView(toastView);
        toast.show();

        AppSettings.bgChanged = true;
        AppSettings.colorCodeChanged = false;
        fragment.editor.putBoolean("isColorCodeChange", false);
        // With a custom photo set, the background is applied only through the Yes button; No keeps
        // the photo.
        if (AppSettings.photoSet) {
            AlertDialog.Builder builder = new AlertDialog.Builder(fragment.activity);
            builder.setCancelable(false);
            builder.setMessage(R.string.diy_set).setPositiveButton("Yes", new PositiveClickListener(this))
                    .setNegativeButton("No", new NegativeClickListener(this))
                    .show();
        } else {

            fragment.applyBackground(position);
            if (AppSettings.useApply) {
                fragment.editor.apply();
            } else {
                fragment.editor.commit();
            }
            // Result -1 is Activity.RESULT_OK and carries the chosen grid position.
            if (!fragment.isPickMode) {
                Intent data_ = new Intent();
                data_.putExtra("selected", position);
                fragment.activity.setResult(-1, data_);
            }
        }
        // Persists isColorCodeChange on every path, including while the confirmation dialog is
        // still open.
        if (AppSettings.useApply) {
            fragment.editor.apply();
        } else {
            fragment.editor.commit();
        }
        this.dialog.dismiss();
        AdHelper.AdInitializer.showAdThen(fragment.l(),
                () -> logMessage()
        );
    }
}
