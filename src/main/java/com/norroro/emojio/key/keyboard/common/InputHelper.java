package com.norroro.emojio.key.keyboard.common;

import android.content.Context;

import settings.AppSettings;

/** Gives the language the user speaks to the keyboard's voice input. */
public class InputHelper {
    public InputHelper(Context context) {
    }

    /** The chosen speech language code (pref speakLangName), "en" by default. */
    public String getLanguageCode() {
        return AppSettings.speakLangCode;
    }
}
