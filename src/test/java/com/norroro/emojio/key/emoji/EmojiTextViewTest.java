/*
 * Sets text holding an emoji from the icon table, a keycap and a plain digit on an EmojiTextView.
 * It then checks which runs become drawable spans, where those spans sit and how large they are
 * drawn.
 */
package com.norroro.emojio.key.emoji;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;

import android.graphics.Rect;
import android.text.Spanned;

import com.norroro.emojio.key.R;

import core.IconResources;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class EmojiTextViewTest {

    @Test
    public void showsEmojiOfTheTablesAsTheirGridDrawables() {
        EmojiTextView view = new EmojiTextView(RuntimeEnvironment.getApplication(),
                Robolectric.buildAttributeSet().addAttribute(R.attr.emojiSize, "24px").build());
        String smile = IconResources.iconsP[0];
        // A keycap is three chars long; the bare digit after it is no emoji.
        String keycap = "4\uFE0F\u20E3";
        view.setText("hi " + smile + " " + keycap + "1");

        Spanned text = (Spanned) view.getText();
        EmojiDrawableSpan[] spans = text.getSpans(0, text.length(), EmojiDrawableSpan.class);
        assertEquals(2, spans.length);
        // "hi " is three chars long, so the first emoji starts at 3; ending at 5 shows it takes
        // two UTF-16 units. The keycap then covers 6 to 9, and the trailing 1 gets no span.
        assertArrayEquals(new int[]{3, 5}, new int[]{text.getSpanStart(spans[0]), text.getSpanEnd(spans[0])});
        assertEquals(keycap, text.subSequence(text.getSpanStart(spans[1]), text.getSpanEnd(spans[1])).toString());
        // The 24 by 24 bounds come from the 24px emojiSize attribute given to the view.
        assertEquals(new Rect(0, 0, 24, 24), spans[0].getDrawable().getBounds());
    }
}
