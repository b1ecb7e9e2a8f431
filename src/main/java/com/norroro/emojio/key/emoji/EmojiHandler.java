package com.norroro.emojio.key.emoji;

import android.content.Context;
import android.text.Spannable;
import android.text.Spanned;

import core.IconResources;

import java.util.HashMap;

/**
 * Shows the emoji of the keyboard's tables as their grid drawables: the emoji at index i of
 * IconResources.iconsP is drawn with drawable "p" + (i + 1), and likewise for f, b, c and s.
 */
public class EmojiHandler {
    private static final HashMap<String, String> drawableNames = new HashMap<>();
    private static int longestEmoji;

    static {
        addTable(IconResources.iconsP, "p");
        addTable(IconResources.iconsF, "f");
        addTable(IconResources.iconsB, "b");
        addTable(IconResources.iconsC, "c");
        addTable(IconResources.iconsS, "s");
    }

    private static void addTable(String[] emojis, String prefix) {
        for (int i = 0; i < emojis.length; i++) {
            drawableNames.put(emojis[i], prefix + (i + 1));
            longestEmoji = Math.max(longestEmoji, emojis[i].length());
        }
    }

    /**
     * Spans every emoji of the tables in the text, longest match first, with its drawable at
     * size×size.
     */
    public static void addEmojis(Context context, Spannable text, int size) {
        int i = 0;
        while (i < text.length()) {
            int matched = 1;
            for (int n = Math.min(longestEmoji, text.length() - i); n > 0; n--) {
                String name = drawableNames.get(text.subSequence(i, i + n).toString());
                if (name != null) {
                    int resourceId = context.getResources().getIdentifier(name, "drawable", context.getPackageName());
                    text.setSpan(new EmojiDrawableSpan(context, resourceId, size), i, i + n, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                    matched = n;
                    break;
                }
            }
            i += matched;
        }
    }
}
