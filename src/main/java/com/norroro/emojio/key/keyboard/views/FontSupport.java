package com.norroro.emojio.key.keyboard.views;

import android.content.Context;
import android.graphics.Paint;

/** Tells whether the default font can draw a string, so missing glyphs are not shown as boxes. */
class FontSupport {
    static boolean isCharPresentInFont(Context context, String text) {
        return new Paint().hasGlyph(text);
    }
}
