package app.background;

import settings.AppSettings;
import com.norroro.emojio.key.keyboard.R;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Intent;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Toast;

import com.norroro.emojio.key.keyboard.common.CustomTextView;

/**
 * Apply button in the preview dialog. If a photo background is set, it asks before replacing it;
 * otherwise it applies directly.
 */
class ApplyClickListener implements View.OnClickListener {

    final BackgroundFragment2 fragment;
    final int position;
    final Dialog dialog;

    ApplyClickListener(BackgroundFragment2 fragment, int position, Dialog dialog) {
        this.fragment = fragment;
        this.position = position;
        this.dialog = dialog;
    }
    @Override
    public void onClick(View view) {
        // The toast reports success before the apply step runs, and also before the user answers
        // the photo prompt.
        View inflate = fragment.D().inflate(R.layout.toast_layout, (ViewGroup) view.findViewById(R.id.toast_layout_root));
        ((CustomTextView) inflate.findViewById(R.id.textView)).setText("Background Apply Successfully");
        Toast toast = new Toast(fragment.s());
        // Duration 1 is Toast.LENGTH_LONG.
        toast.setDuration(1);
        toast.setGravity(Gravity.BOTTOM, 0, 150);
        toast.setView(inflate);
        toast.show();
        AppSettings.bgChanged = true;
        AppSettings.colorCodeChanged = false;
        // The put is flushed by the final apply or commit below, on both branches.
        fragment.editor.putBoolean("isColorCodeChange", false);
        // The prompt is asynchronous. Its listeners run after this method has already dismissed
        // the dialog and shown the ad.
        if (AppSettings.photoSet)
        {
            AlertDialog.Builder builder = new AlertDialog.Builder(fragment.activity);
            builder.setCancelable(false);
            builder.setMessage(R.string.dialog_already_photo)
                    .setPositiveButton("Yes", new PositiveClickListener(this))
                    .setNegativeButton("No", new NegativeClickListener(this))
                    .show();
        }
        else
        {
            // applyBackground creates the progress dialog and leaves SelectedBgPath unflushed. The
            // commit right after persists it.
            fragment.applyBackground(this.position);
            if (AppSettings.useApply)
            {
                fragment.editor.apply();
            }
            else
            {
                fragment.editor.commit();
            }

            if (!fragment.returnResult)
            {
                Intent intent = new Intent();
                intent.putExtra("selected", this.position);
                fragment.activity.setResult(-1, intent);
            }
        }
        // This runs on both branches and flushes isColorCodeChange along with anything still
        // pending.
        if (AppSettings.useApply)
        {
            fragment.editor.apply();
        }
        else
        {
            fragment.editor.commit();
        }

        dialog.dismiss();
        BackgroundFragment2.getAdHelper(fragment).showAd();
    }
}
