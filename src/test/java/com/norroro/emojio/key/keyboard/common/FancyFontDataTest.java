package com.norroro.emojio.key.keyboard.common;

import static org.junit.Assert.assertEquals;

import org.junit.Test;

import settings.AppSettings;

public class FancyFontDataTest {

    @Test
    public void theLoadedFontMapsEachLetterToItsStyledForm() {
        AppSettings.selectedFont = 0;
        FancyFontData.load();
        assertEquals("\uD835\uDC1A", FancyFontData.charMap.get((int) 'a')); // U+1D41A bold small a
        assertEquals("\uD835\uDC19", FancyFontData.charMap.get((int) 'Z')); // U+1D419 bold capital Z

        // Italic small h is not in the mathematical block but is the Planck constant sign.
        AppSettings.selectedFont = 1;
        FancyFontData.load();
        assertEquals("\u210E", FancyFontData.charMap.get((int) 'h'));
        AppSettings.selectedFont = 0;
    }
}
