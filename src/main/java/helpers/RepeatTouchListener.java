/*
 * The one repeat Runnable runs on the main looper and reads the touched field. Every DOWN restarts
 * it, and UP or CANCEL ends it.
 */
package helpers;

import android.os.Handler;
import android.os.Looper;
import android.view.MotionEvent;
import android.view.View;

/**
 * Clicks once when the view is touched, then again after initialMs and every repeatMs while the
 * finger stays down.
 */
public class RepeatTouchListener implements View.OnTouchListener {
    private final Handler handler = new Handler(Looper.getMainLooper());
    private final int initialMs;
    private final int repeatMs;
    private final View.OnClickListener listener;
    private View touched;

    private final Runnable repeat = new Runnable() {
        @Override
        public void run() {
            // Reposting comes before the click, so the chain continues. With initialMs 400 and
            // repeatMs 100, clicks land at 0, 400, 500, 600 ms until release.
            handler.postDelayed(this, repeatMs);
            listener.onClick(touched);
        }
    };

    public RepeatTouchListener(int initialMs, int repeatMs, View.OnClickListener listener) {
        this.initialMs = initialMs;
        this.repeatMs = repeatMs;
        this.listener = listener;
    }

    @Override
    public boolean onTouch(View view, MotionEvent event) {
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                touched = view;
                // Clearing first keeps one chain running, even if a DOWN arrives while an earlier
                // chain is still live.
                handler.removeCallbacks(repeat);
                handler.postDelayed(repeat, initialMs);
                view.setPressed(true);
                listener.onClick(view);
                return true;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                // Other actions, such as MOVE, fall through and return false.
                handler.removeCallbacks(repeat);
                view.setPressed(false);
                return true;
        }
        return false;
    }
}
