/*
 * Defines twenty-three shared strings, each computed once by StringDecoder.decode from a byte
 * array and a key string when this class is first initialized.
 */
package com.jaltalor.ads;

import com.StringDecoder;

/**
 * The first use of any field runs every decode call in declaration order, and an exception thrown
 * by decode would surface as ExceptionInInitializerError.
 */
public class StringConstants {
    /**
     * Because each value comes from a method call, these are not compile-time constants, so other
     * classes read them at runtime instead of inlining them.
     */
    public static final String encodedText01 = StringDecoder.decode(new byte[]{}, "");
    public static final String encodedText02 = StringDecoder.decode(new byte[]{}, "");
    public static final String encodedText03 = StringDecoder.decode(new byte[]{}, "");
    public static final String encodedText04 = StringDecoder.decode(new byte[]{}, "");
    public static final String encodedText05 = StringDecoder.decode(new byte[]{}, "");
    /**
     * Writing new byte[0] instead of new byte[]{} makes no difference, since both create a
     * zero-length array.
     */
    public static final String encodedText06 = StringDecoder.decode(new byte[0], "");
    public static final String encodedText07 = StringDecoder.decode(new byte[0], "");
    public static final String encodedText08 = StringDecoder.decode(new byte[0], "");
    public static final String encodedText09 = StringDecoder.decode(new byte[]{}, "");
    public static final String encodedText10 = StringDecoder.decode(new byte[]{}, "");
    public static final String encodedText11 = StringDecoder.decode(new byte[]{}, "");
    public static final String encodedText12 = StringDecoder.decode(new byte[]{}, "");
    public static final String encodedText13 = StringDecoder.decode(new byte[]{}, "");
    public static final String encodedText14 = StringDecoder.decode(new byte[]{}, "");
    public static final String encodedText15 = StringDecoder.decode(new byte[]{}, "");
    public static final String encodedText16 = StringDecoder.decode(new byte[]{}, "");
    public static final String encodedText17 = StringDecoder.decode(new byte[]{}, "");
    public static final String encodedText18 = StringDecoder.decode(new byte[]{}, "");
    public static final String encodedText19 = StringDecoder.decode(new byte[]{}, "");
    public static final String encodedText20 = StringDecoder.decode(new byte[]{}, "");
    public static final String encodedText21 = StringDecoder.decode(new byte[]{}, "");
    public static final String encodedText22 = StringDecoder.decode(new byte[]{}, "");
    public static final String encodedText23 = StringDecoder.decode(new byte[]{}, "");
}
