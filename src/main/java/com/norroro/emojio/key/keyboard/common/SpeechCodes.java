package com.norroro.emojio.key.keyboard.common;

/** Constants of the voice input. */
public class SpeechCodes {
    /** Request code of a speech recognition request. */
    public static int requestCode = 1;

    /** Silent level reports (about 3 s) after which listening stops. */
    public static int silenceLimit = 30;
}
