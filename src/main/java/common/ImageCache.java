package common;

/** Marks that keyboard background images are held; the service releases it when destroyed. */
public class ImageCache {
    private static boolean active;

    public static boolean isActive() {
        return active;
    }

    public static void release() {
        active = false;
    }
}
