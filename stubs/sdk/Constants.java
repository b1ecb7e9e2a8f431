// Stand-in for the ad SDK's constants: the Android permissions an ad SDK asks for.
// Ad services are not rebuilt here (see README, "Stand-ins").
package sdk;

import android.Manifest;

public class Constants {
    public static String[] defaultPermissions() {
        return new String[]{Manifest.permission.INTERNET, Manifest.permission.ACCESS_NETWORK_STATE};
    }
}
