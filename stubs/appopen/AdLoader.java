// Stand-in for the app-open ad loader: no ad is ever loaded, so showAd goes straight on.
// Ad services are not rebuilt here (see README, "Stand-ins").
package appopen;

import android.app.Activity;
import android.content.Context;

public class AdLoader {

    public AdLoader(Context context) {
    }

    public void load() {
    }

    /** Runs the caller's next step at once, as after a dismissed ad. */
    public void showAd(Activity activity, Runnable onDone) {
        onDone.run();
    }

    public void destroy() {
    }
}
