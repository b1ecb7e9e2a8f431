// Stand-in for the app's interstitial, rewarded and native ad helper: there is never an ad, native
// ad slots are hidden, and every "show, then go on" callback runs at once.
// Ad services are not rebuilt here (see README, "Stand-ins").
package ads;

import android.app.Activity;
import android.content.Context;
import android.view.View;
import android.widget.TextView;

import com.google.android.ads.nativetemplates.NativeTemplateStyle;
import com.google.android.ads.nativetemplates.TemplateView;

public class AdHelper {

    public AdHelper(Activity activity) {
    }

    public void showAd() {
    }

    public void loadAd() {
    }

    public void show() {
    }

    /** No native ad arrives: the template and its label are hidden. */
    public static void loadNativeAd(Context context, NativeTemplateStyle style, TemplateView template, TextView label) {
        if (template != null) template.setVisibility(View.GONE);
        if (label != null) label.setVisibility(View.GONE);
    }

    public static void showNativeAd(Context context, NativeTemplateStyle style, TemplateView template, TextView label) {
        loadNativeAd(context, style, template, label);
    }

    /** Rewarded and interstitial ads: nothing to show, so the caller's next step runs now. */
    public static class AdInitializer {
        public static void initialize(Activity activity) {
        }

        public static void load(Activity activity) {
        }

        public static void show(Activity activity, Runnable then) {
            then.run();
        }

        public static void showAd(Activity activity, Runnable then) {
            then.run();
        }

        public static void showAdThen(Activity activity, Runnable then) {
            then.run();
        }
    }
}
