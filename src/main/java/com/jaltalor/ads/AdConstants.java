/*
 * Holds the shared string keys that the ad code uses as placement names, a rotation counter suffix
 * and keys for stored settings. Each field is filled by StringDecoder.decode in the static
 * initializer, so the values are fixed when the class is first initialized and never change
 * afterwards. AdLoader reads deviceIdKey and ufromKey through AppInfo.getString and
 * AppInfo.saveString to persist the device id and the server-supplied ufrom value across launches.
 * Because the fields are final and set in one block, reading any one of them runs every decode
 * call once.
 */
package com.jaltalor.ads;

import com.StringDecoder;

public class AdConstants {
    public static final String configKey01;
    public static final String halfScreenPlacement;
    public static final String configKey03;
    public static final String configKey04;
    public static final String configKey05;
    public static final String configKey06;
    public static final String templatePlacement;
    public static final String configKey08;
    public static final String configKey09;
    public static final String rewardPlacement;
    public static final String fullScreenPlacement;
    public static final String configKey12;
    public static final String configKey13;
    public static final String configKey14;
    public static final String configKey15;
    public static final String configKey16;
    public static final String bannerPlacement;
    public static final String splashPlacement;
    public static final String floatingPlacement;
    public static final String configKey20;
    public static final String configKey21;
    public static final String configKey22;
    public static final String configKey23;
    public static final String configKey24;
    /**
     * Suffix for a rotation counter key; it is only declared and decoded here.
     */
    public static final String rotationCounterSuffix;
    public static final String configKey26;
    public static final String configKey27;
    public static final String configKey28;
    public static final String configKey29;
    public static final String configKey30;
    /**
     * Key for the ufrom value: AdLoader sends the stored value with each config request and
     * overwrites it only when a response carries a non-empty ufrom.
     */
    public static final String ufromKey;
    public static final String configKey32;
    /**
     * Key for the persisted device id; an empty stored value makes AdLoader.initAds fetch a new id
     * before requesting config.
     */
    public static final String deviceIdKey;

    static {
        // One array is passed to every decode call below; each field's value comes from the second
        // argument together with this array.
        byte[] bArr = new byte[0];
        configKey01 = StringDecoder.decode(bArr, "");
        halfScreenPlacement = StringDecoder.decode(bArr, "");
        configKey03 = StringDecoder.decode(bArr, "");
        configKey04 = StringDecoder.decode(bArr, "");
        configKey05 = StringDecoder.decode(bArr, "");
        configKey06 = StringDecoder.decode(bArr, "");
        templatePlacement = StringDecoder.decode(bArr, "");
        configKey08 = StringDecoder.decode(bArr, "");
        configKey09 = StringDecoder.decode(bArr, "");
        rewardPlacement = StringDecoder.decode(bArr, "");
        fullScreenPlacement = StringDecoder.decode(bArr, "");
        configKey12 = StringDecoder.decode(bArr, "");
        configKey13 = StringDecoder.decode(bArr, "");
        configKey14 = StringDecoder.decode(bArr, "");
        configKey15 = StringDecoder.decode(bArr, "");
        configKey16 = StringDecoder.decode(bArr, "");
        bannerPlacement = StringDecoder.decode(bArr, "");
        splashPlacement = StringDecoder.decode(bArr, "");
        floatingPlacement = StringDecoder.decode(bArr, "");
        configKey20 = StringDecoder.decode(bArr, "");
        configKey21 = StringDecoder.decode(bArr, "");
        configKey22 = StringDecoder.decode(bArr, "");
        configKey23 = StringDecoder.decode(bArr, "");
        configKey24 = StringDecoder.decode(bArr, "");
        rotationCounterSuffix = StringDecoder.decode(bArr, "");
        configKey26 = StringDecoder.decode(bArr, "");
        configKey27 = StringDecoder.decode(bArr, "");
        configKey28 = StringDecoder.decode(bArr, "");
        configKey29 = StringDecoder.decode(bArr, "");
        configKey30 = StringDecoder.decode(bArr, "");
        ufromKey = StringDecoder.decode(bArr, "");
        configKey32 = StringDecoder.decode(bArr, "");
        deviceIdKey = StringDecoder.decode(bArr, "");
    }
}
