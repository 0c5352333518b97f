/*
 * Holds string constants that StringDecoder.decode produces once, when the class is first
 * initialised. Every field is static final, so the values stay fixed for the life of the process
 * and are shared by all callers.
 */
package com.jaltalor.ads;

import com.StringDecoder;

public class AdStrings {

    public static final String loginUrl = StringDecoder.decode(
        new byte[]{}, "");
    public static final String configUrl = StringDecoder.decode(
        new byte[]{}, "");
    public static final String appKey = StringDecoder.decode(
        new byte[]{}, "");
    public static final String encodedText4 = StringDecoder.decode(
        new byte[]{}, "");
    public static final String encodedText5 = StringDecoder.decode(
        new byte[]{}, "");
    public static final String encodedText6 = StringDecoder.decode(
        new byte[]{}, "");
    public static final String encodedText7 = StringDecoder.decode(
        new byte[]{}, "");
    public static final String encodedText8 = StringDecoder.decode(
        new byte[]{}, "");

}
