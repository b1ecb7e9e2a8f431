package com.norroro.emojio.key.keyboard.common;

import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;

/**
 * App start-up state (the application context) and the fancy-text tables of the Fancy Text screen:
 * one entry a style, in the order of FancyFontData's fonts.
 */
public class AppInitializer {

    public static Context appContext;
    public static String[] fontStyleNames = FancyFontData.NAMES;
    /** Each style's name written in that style. */
    public static String[] fontStyles = new String[fontStyleNames.length];
    /** Each style's letters a-z. */
    public static String[][] letterStyles = new String[fontStyleNames.length][26];
    /** Decorations around the text, which stands in for "abc". */
    public static String[] decorationTemplates = {"★彡 abc 彡★", "꧁ abc ꧂", "『 abc 』", "【 abc 】",
            "〖 abc 〗", "♥ abc ♥", "✿ abc ✿", "☆ abc ☆", "✧ abc ✧", "❝ abc ❞", "»» abc ««",
            "•°¯`• abc •´¯°•", "▁▂▄ abc ▄▂▁", "◦•●◉✿ abc ✿◉●•◦", "┊ abc ┊", "⚡ abc ⚡", "♪♫ abc ♫♪",
            "(っ◔◡◔)っ abc", "乂 abc 乂"};

    static {
        for (int i = 0; i < fontStyleNames.length; i++) {
            fontStyles[i] = FancyFontData.styled(i, fontStyleNames[i]);
            for (int c = 0; c < 26; c++) {
                letterStyles[i][c] = FancyFontData.styled(i, String.valueOf((char) ('a' + c)));
            }
        }
    }

    public static void initialize(Context context) {
        appContext = context.getApplicationContext();
    }

    public static void init(Context context) {
        initialize(context);
    }

    public static void copyText(Context context, String text) {
        ClipboardManager clipboard = (ClipboardManager) context.getSystemService(Context.CLIPBOARD_SERVICE);
        clipboard.setPrimaryClip(ClipData.newPlainText("text", text));
    }

    /** Lets the user pick the app to share the text with. */
    public static void shareText(Context context, String text) {
        context.startActivity(Intent.createChooser(textIntent(text), "Share via"));
    }

    /** Sends the text straight to the default app for it. */
    public static void sendText(Context context, String text) {
        context.startActivity(textIntent(text));
    }

    private static Intent textIntent(String text) {
        return new Intent(Intent.ACTION_SEND).setType("text/plain").putExtra(Intent.EXTRA_TEXT, text);
    }
}
