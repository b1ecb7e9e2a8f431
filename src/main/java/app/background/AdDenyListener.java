package app.background;

import android.content.DialogInterface;
import android.util.Log;
import android.widget.Toast;

/**
 * Handles a refusal to watch the ad. It only logs and shows a toast, and changes no settings.
 */
class AdDenyListener implements DialogInterface.OnClickListener {
    final ThemeClickListener listener;

    AdDenyListener(ThemeClickListener listener) {
        this.listener = listener;
    }

    @Override
    public void onClick(DialogInterface dialogInterface, int i) {
        Log.d("NeonFragment", "المستخدم رفض مشاهدة الإعلان، لن يتم منح الخلفية.");
        Toast.makeText(listener.fragment.getActivity(), "يجب مشاهدة الإعلان للحصول على الخلفية.", Toast.LENGTH_SHORT).show();
    }
}
