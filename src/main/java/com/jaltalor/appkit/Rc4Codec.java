/*
 * Encrypts and decrypts strings with RC4, optionally wrapped in Base64. Text becomes bytes in the
 * given charset, or in the platform default when charsetName is null or empty. process then XORs
 * those bytes with a keystream from a key schedule rebuilt on each call, so decryptFromBase64
 * reverses encryptToBase64 given the same key and charset. Null text or key gives null.
 */
package com.jaltalor.appkit;

import android.util.Base64;

import com.StringDecoder;

import java.io.UnsupportedEncodingException;

public class Rc4Codec {
    public static String defaultKey = StringDecoder.decode(new byte[]{}, "");

    public static String encryptToBase64(String text, String key, String charsetName)
            throws UnsupportedEncodingException {
        // Output encoded with Base64.DEFAULT may contain line breaks.
        return text != null && key != null ?
                Base64.encodeToString(encrypt(text, key, charsetName), Base64.DEFAULT) :
                null;
    }

    public static byte[] encrypt(String text, String key, String charsetName)
            throws UnsupportedEncodingException {
        if (text != null && key != null) {
            return charsetName != null && !charsetName.isEmpty() ?
                    process(text.getBytes(charsetName), key) :
                    process(text.getBytes(), key);
        } else {
            return null;
        }
    }

    public static String decryptFromBase64(String text, String key, String charsetName)
            throws UnsupportedEncodingException {
        if (text != null && key != null) {
            // Malformed Base64 makes Base64.decode throw IllegalArgumentException.
            byte[] bytes = Base64.decode(text, Base64.DEFAULT);
            return charsetName != null && !charsetName.isEmpty() ?
                    new String(process(bytes, key), charsetName) :
                    new String(process(bytes, key));
        } else {
            return null;
        }
    }

    // RC4 key scheduling; returns null for an empty key.
    @SuppressWarnings({"UnnecessaryLocalVariable", "UnusedAssignment", "AssignmentToForLoopParameter"})
    private static byte[] createKeyState(final String key) {
        // Key bytes use the platform default charset, whatever charsetName the caller passed for
        // the text.
        byte[] keyBytes = key.getBytes();
        int i = 0;
        int j = 0;
        byte[] kState = new byte[256];

        for (i = 0; i < 256; i++) {
            kState[i] = (byte) i;
        }

        if (keyBytes.length == 0) {
            return null;
        }

        i = 0;
        for (j = 0; i < 256; i++) {
            // The key repeats cyclically: with a 3-byte key, indices 0 to 3 use key bytes 0, 1, 2,
            // 0. Masking with 0xFF reads bytes as 0 to 255 and keeps j inside the table.
            j = (j + (kState[i] & 0xFF) + (keyBytes[i % keyBytes.length] & 0xFF)) & 0xFF;
            byte temp = kState[i];
            kState[i] = kState[j];
            kState[j] = temp;
        }

        return kState;
    }

    // XORs the input with the RC4 keystream, so it both encrypts and decrypts.
    // With no key state (an empty key) the bytes pass unchanged.
    @SuppressWarnings({"UnnecessaryLocalVariable", "UnusedAssignment", "AssignmentToForLoopParameter"})
    private static byte[] process(byte[] bytes, final String key) {
        byte[] kState = createKeyState(key);
        if (kState == null) return bytes;

        // Fresh state on each call means the same text and key always give the same output bytes.
        int i = 0;
        int j = 0;
        int t = 0;
        byte temp = 0;
        byte[] result = new byte[bytes.length];

        for (int k = 0; k < bytes.length; k++) {
            // i is incremented before use, so the first output byte draws on index 1.
            i++;
            i = i & 0xFF;
            j = (j + (kState[i] & 0xFF)) & 0xFF;
            temp = kState[i];
            kState[i] = kState[j];
            kState[j] = temp;
            t = ((kState[i] & 0xFF) + (kState[j] & 0xFF)) & 0xFF;
            // One output byte per input byte, so lengths match and empty input gives an empty
            // array.
            result[k] = (byte) (bytes[k] ^ kState[t]);
        }

        return result;
    }
}
