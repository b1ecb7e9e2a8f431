package com.norroro.emojio.key.keyboard.common;

import android.content.Context;

import settings.AppSettings;

/** The speech languages, in the order of AppSettings.languages, as language codes. */
public class LanguageList {
    public LanguageList(Context context) {
    }

    public String[] getLanguageCodes() {
        String[] codes = new String[AppSettings.languages.size()];
        for (int i = 0; i < codes.length; i++) {
            String code = AppSettings.languageCodes.get(AppSettings.languages.get(i));
            codes[i] = code == null ? "en" : code;
        }
        return codes;
    }

    /** Codes the recognizer is known not to take. None are listed: it reports its own errors. */
    public String[] getSpeechUnsupported() {
        return new String[0];
    }
}
