package F5;

import android.app.Activity;

/**
 * Helper that FancyTextActivity keeps in its public fontHelper field; it holds the screen it was
 * made for, and the screen calls nothing on it.
 */
public class FancyTextHelper {
    final Activity activity;

    public FancyTextHelper(Activity activity) {
        this.activity = activity;
    }
}
