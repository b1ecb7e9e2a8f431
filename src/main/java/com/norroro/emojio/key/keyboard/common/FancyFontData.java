package com.norroro.emojio.key.keyboard.common;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import settings.AppSettings;

/**
 * The fancy fonts: the Latin letters in Unicode's styled letter ranges (Mathematical Alphanumeric
 * Symbols, fullwidth, circled, parenthesized, squared). charMap holds the loaded font.
 */
public class FancyFontData {

    /** Code point of a plain letter (a-z, A-Z) to that letter in the loaded fancy font. */
    public static Map<Integer, String> charMap = new HashMap<>();
    /** The fancy fonts' names, in font index order. */
    public static ArrayList<String> fancyList = new ArrayList<>();
    /** Each fancy font's name written in that font. */
    public static ArrayList<String> fancyFontList = new ArrayList<>();

    static final String[] NAMES = {"Bold", "Italic", "Bold Italic", "Script", "Bold Script", "Fraktur",
            "Double Struck", "Bold Fraktur", "Sans", "Sans Bold", "Sans Italic", "Sans Bold Italic",
            "Monospace", "Fullwidth", "Circled", "Parenthesized", "Squared", "Negative Circled",
            "Negative Squared"};
    /** Code points of capital A and small a in each font; the other letters follow in order. */
    private static final int[][] BASES = {{0x1D400, 0x1D41A}, {0x1D434, 0x1D44E}, {0x1D468, 0x1D482},
            {0x1D49C, 0x1D4B6}, {0x1D4D0, 0x1D4EA}, {0x1D504, 0x1D51E}, {0x1D538, 0x1D552},
            {0x1D56C, 0x1D586}, {0x1D5A0, 0x1D5BA}, {0x1D5D4, 0x1D5EE}, {0x1D608, 0x1D622},
            {0x1D63C, 0x1D656}, {0x1D670, 0x1D68A}, {0xFF21, 0xFF41}, {0x24B6, 0x24D0},
            {0x1F110, 0x249C}, {0x1F130, 0x1F130}, {0x1F150, 0x1F150}, {0x1F170, 0x1F170}};
    /** Letters that Mathematical Alphanumeric Symbols leaves out, and their Letterlike Symbols. */
    private static final int[] HOLES = {0x1D455, 0x1D49D, 0x1D4A0, 0x1D4A1, 0x1D4A3, 0x1D4A4, 0x1D4A7,
            0x1D4A8, 0x1D4AD, 0x1D4BA, 0x1D4BC, 0x1D4C4, 0x1D506, 0x1D50B, 0x1D50C, 0x1D515, 0x1D51D,
            0x1D53A, 0x1D53F, 0x1D545, 0x1D547, 0x1D548, 0x1D549, 0x1D551};
    private static final String HOLE_LETTERS = "\u210E\u212C\u2130\u2131\u210B\u2110\u2112\u2133\u211B"
            + "\u212F\u210A\u2134\u212D\u210C\u2111\u211C\u2128\u2102\u210D\u2115\u2119\u211A\u211D\u2124";

    /** The text with each letter a-z, A-Z in font style; other characters stay as they are. */
    static String styled(int style, String text) {
        StringBuilder out = new StringBuilder();
        for (char c : text.toCharArray()) {
            int cp = c >= 'a' && c <= 'z' ? BASES[style][1] + c - 'a'
                    : c >= 'A' && c <= 'Z' ? BASES[style][0] + c - 'A' : c;
            for (int i = 0; i < HOLES.length; i++) {
                if (HOLES[i] == cp) cp = HOLE_LETTERS.charAt(i);
            }
            out.appendCodePoint(cp);
        }
        return out.toString();
    }

    /** Fills the font lists, and charMap with the font AppSettings.selectedFont. */
    public static void load() {
        fancyList.clear();
        fancyFontList.clear();
        for (int i = 0; i < NAMES.length; i++) {
            fancyList.add(NAMES[i]);
            fancyFontList.add(styled(i, NAMES[i]));
        }
        charMap.clear();
        for (char c = 'A'; c <= 'Z'; c++) {
            charMap.put((int) c, styled(AppSettings.selectedFont, String.valueOf(c)));
            charMap.put(c + 32, styled(AppSettings.selectedFont, String.valueOf((char) (c + 32))));
        }
    }
}
