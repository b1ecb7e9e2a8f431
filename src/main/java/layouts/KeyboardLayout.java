package layouts;

import android.content.Context;
import android.inputmethodservice.Keyboard;

/**
 * A keyboard from an XML layout whose rows are stretched or shrunk to fill the given height.
 * mode is the keyboard mode id: rows marked with another mode are left out.
 */
public class KeyboardLayout extends Keyboard {
    private final int height;

    public KeyboardLayout(Context context, int xmlLayoutResId, int heightPx, int mode) {
        super(context, xmlLayoutResId, mode);
        int total = super.getHeight();
        // A height of 0 (not yet measured) keeps the XML key heights.
        height = heightPx > 0 && total > 0 ? heightPx : total;
        if (height != total) {
            float scale = (float) height / total;
            for (Key key : getKeys()) {
                int bottom = Math.round((key.y + key.height) * scale);
                key.y = Math.round(key.y * scale);
                key.height = bottom - key.y;
            }
        }
    }

    @Override
    public int getHeight() {
        return height;
    }
}
