package app.background;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Toast;

import settings.AppSettings;

import com.norroro.emojio.key.keyboard.R;
import com.norroro.emojio.key.keyboard.common.CustomTextView;

/**
 * Handles ivDone in the reward dialog. It shows a toast, then either asks for ad consent or
 * applies the background at position right away.
 */
class ThemeClickListener implements View.OnClickListener {
    final NeonFragment fragment;
    final int position;
    final Dialog dialog;

    ThemeClickListener(NeonFragment fragment, int i, Dialog dialog) {
        this.fragment = fragment;
        this.position = i;
        this.dialog = dialog;
    }

    @Override
    public void onClick(View view) {
        View inflate = fragment.getLayoutInflater().inflate(R.layout.custom_toast_bottom, (ViewGroup) view.findViewById(R.id.toast_layout_root));
        ((CustomTextView) inflate.findViewById(R.id.message)).setText("Background Apply Successfully");
        Toast toast = new Toast(fragment.getContext());
        toast.setDuration(Toast.LENGTH_LONG);
        // 80 is Gravity.BOTTOM. The toast appears 150 pixels above the bottom edge.
        toast.setGravity(80, 0, 150);
        toast.setView(inflate);
        toast.show();


        AppSettings.bgChanged = true;
        AppSettings.colorCodeChanged = false;
        // This put is saved by whichever apply or commit runs next, either in the branch below or
        // in AdConfirmListener.
        fragment.editor.putBoolean("isColorCodeChange", false);
        // When an ad is required, the background is applied only after the user taps Yes. Tapping
        // No applies nothing.
        if (AppSettings.isAdRequired) {
            AlertDialog.Builder builder = new AlertDialog.Builder(fragment.activity);
            builder.setCancelable(false);
            builder.setMessage(R.string.ad_dialog_message)
                    .setPositiveButton("Yes", new AdConfirmListener(this))
                    .setNegativeButton("No", new AdDenyListener(this))
                    .show();
        } else {
            fragment.applyBackground(position);
            if (AppSettings.useApply) {
                fragment.editor.apply();
            } else {
                fragment.editor.commit();
            }
            if (!fragment.isPhotoSet) {
                Intent intent = new Intent();
                intent.putExtra("selected", position);
                // -1 equals Activity.RESULT_OK. The host receives the selected grid position in
                // the result.
                fragment.activity.setResult(-1, intent);
            }
        }
        dialog.dismiss();
        NeonFragment.getAdLoader(fragment).loadAd();
    }
}
