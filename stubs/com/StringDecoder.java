package com;

/**
 * Stand-in for the tool that hid the app's strings. It decodes nothing: every hidden string is "".
 */
public final class StringDecoder {
    private StringDecoder() {
    }

    public static String decode(byte[] data, String key) {
        return "";
    }
}
