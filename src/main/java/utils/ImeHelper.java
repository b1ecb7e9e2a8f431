package utils;

import android.content.Context;

/** Marks a typing session: started when a field starts, stopped on a hardware key release. */
public class ImeHelper {
    private static boolean active;

    public static boolean shouldStart(Context context) {
        return !active;
    }

    public static void start(Context context) {
        active = true;
    }

    public static boolean isActive() {
        return active;
    }

    public static void stop() {
        active = false;
    }
}
