/*
 * Renders one drawable resource inline in text as a square of size by size pixels. The drawable is
 * loaded on the first getDrawable call, and that same instance is reused for every later measure
 * and draw.
 */
package com.norroro.emojio.key.emoji;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.text.style.DynamicDrawableSpan;

import androidx.core.content.ContextCompat;

final class EmojiDrawableSpan extends DynamicDrawableSpan {
    private final Context context;
    private final int resourceId;
    private final int size;
    private Drawable drawable;

    EmojiDrawableSpan(Context context, int resourceId, int size) {
        this.context = context;
        this.resourceId = resourceId;
        this.size = size;
    }

    @Override
    public Drawable getDrawable() {
        if (this.drawable == null) {
            this.drawable = ContextCompat.getDrawable(this.context, this.resourceId);
            this.drawable.setBounds(0, 0, this.size, this.size);
        }

        return this.drawable;
    }
}
