/*
 * A TextView that, on every setText, copies the text into a SpannableStringBuilder and lets
 * EmojiHandler add emoji spans at emojiSize pixels. That size comes from the first EmojiTextView
 * styleable attribute or falls back to the text size.
 */
package com.norroro.emojio.key.emoji;

import android.content.Context;
import android.content.res.TypedArray;
import android.text.SpannableStringBuilder;
import android.util.AttributeSet;
import android.widget.TextView;

import com.norroro.emojio.key.R;

public class EmojiTextView extends TextView {
    private int emojiSize;

    public EmojiTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.applyAttributes(attrs);
    }

    private void applyAttributes(AttributeSet attrs) {
        if (attrs == null) {
            this.emojiSize = (int)this.getTextSize();
        } else {
            TypedArray typedArray = this.getContext().obtainStyledAttributes(attrs, R.styleable.EmojiTextView);

            try {
                this.emojiSize = (int)typedArray.getDimension(0, this.getTextSize());
            } finally {
                typedArray.recycle();
            }
        }

        // TextView's own constructor already called setText while emojiSize was still 0, so the
        // text is set again to rebuild its emoji spans at the resolved size.
        this.setText(this.getText());
    }

    public void setEmojiSize(int pixelSize) {
        this.emojiSize = pixelSize;
    }



    @Override
    public void setText(CharSequence text, BufferType type) {
        if (text == null) {
            text = "";
        }

        SpannableStringBuilder spannable = new SpannableStringBuilder(text);
        EmojiHandler.addEmojis(this.getContext(), spannable, this.emojiSize);
        super.setText(spannable, type);
    }
}
