package F5;

import android.app.Activity;

/** Kept by the Fancy Text screen; nothing calls on it. */
public class FancyTextHelper {
    public FancyTextHelper(Activity activity) {
    }
}
