// Stand-in for the ad SDK's configuration switch: it only keeps the flag it is given.
// Ad services are not rebuilt here (see README, "Stand-ins").
package config;

public class ConfigLoader {
    private static boolean enabled = true;

    public static void setEnabled(boolean enabled) {
        ConfigLoader.enabled = enabled;
    }
}
