package core;

/** Marks that typed words are being kept; the close button stops it. Nothing starts it yet. */
public class WordCache {
    private static boolean active;

    public static boolean isActive() {
        return active;
    }

    public static void stop() {
        active = false;
    }
}
