package core;

import android.content.Context;

/** One shared instance per process; the service keeps it in its settings field. */
public class LayoutCache {
    private static LayoutCache instance;

    public static LayoutCache getInstance(Context context) {
        if (instance == null) instance = new LayoutCache();
        return instance;
    }
}
