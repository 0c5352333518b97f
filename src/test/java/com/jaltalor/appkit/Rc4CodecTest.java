/*
 * Checks Rc4Codec's raw output against a known vector and its Base64 round trip with a key. The
 * round trip is also checked with a null or empty charset name, and an empty key must pass the
 * bytes through unchanged.
 */
package com.jaltalor.appkit;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNull;

import android.util.Base64;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class Rc4CodecTest {
    /**
     * The ü takes two bytes in UTF-8, so a round trip that used the wrong charset would not give
     * the text back.
     */
    private static final String TEXT = "{\"pkg\":\"com.jaltalor.game\",\"model\":\"ü\"}";

    @Test
    public void encryptsWithTheRc4Keystream() throws Exception {
        // The published RC4 test vector: key "Key", plaintext "Plaintext".
        byte[] expected = {(byte) 0xBB, (byte) 0xF3, 0x16, (byte) 0xE8, (byte) 0xD9, 0x40, (byte) 0xAF, 0x0A, (byte) 0xD3};
        assertArrayEquals(expected, Rc4Codec.encrypt("Plaintext", "Key", "UTF-8"));
    }

    @Test
    public void base64RoundTripGivesTheTextBack() throws Exception {
        String encrypted = Rc4Codec.encryptToBase64(TEXT, "s3cret", "UTF-8");
        // The encrypted output must differ from plain Base64 of the same bytes, which shows the
        // key changed them.
        assertNotEquals(Base64.encodeToString(TEXT.getBytes("UTF-8"), 0), encrypted);
        assertEquals(TEXT, Rc4Codec.decryptFromBase64(encrypted, "s3cret", "UTF-8"));
        // With no charset named, or an empty name, both ways use the default charset.
        for (String charset : new String[]{null, ""}) {
            encrypted = Rc4Codec.encryptToBase64("Plaintext", "Key", charset);
            assertEquals("Plaintext", Rc4Codec.decryptFromBase64(encrypted, "Key", charset));
        }
    }

    @Test
    public void anEmptyKeyPassesTheBytesUnchanged() throws Exception {
        String encrypted = Rc4Codec.encryptToBase64(TEXT, "", "UTF-8");
        // Flag 0 is Base64.DEFAULT, so this match also shows that encryptToBase64 encodes with
        // those flags.
        assertEquals(Base64.encodeToString(TEXT.getBytes("UTF-8"), 0), encrypted);
        assertEquals(TEXT, Rc4Codec.decryptFromBase64(encrypted, "", "UTF-8"));
        // Null text gives null rather than throwing.
        assertNull(Rc4Codec.encryptToBase64(null, "", "UTF-8"));
    }
}
