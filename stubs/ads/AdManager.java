// Stand-in for the ad SDK's interstitial manager: it never has an ad, so every call does nothing.
// Ad services are not rebuilt here (see README, "Stand-ins").
package ads;

import android.content.Context;

public class AdManager {
    private static final AdManager INSTANCE = new AdManager();

    public static void initialize(Context context, String appId) {
    }

    public static AdManager getInstance() {
        return INSTANCE;
    }

    public void requestPermission(boolean personalized, String... permissions) {
    }

    public AdManager forPlacement(int placement) {
        return this;
    }

    public AdManager forType(int type) {
        return this;
    }

    public AdManager setFrequency(int frequency) {
        return this;
    }

    /** No ad is ever loaded, so nothing shows. */
    public void show(AdSupportedActivity host, int delayMs) {
    }

    public void load(AdSupportedActivity host, int delayMs) {
    }

    public void showAd(AdSupportedActivity host, int delayMs) {
    }
}
