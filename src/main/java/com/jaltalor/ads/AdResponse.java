/*
 * Models the server's ad configuration reply: account fields, an AdData block of integer switches
 * and an AdIdList of ad unit ids. AdSwitches reads the switches through AdLoader.response, and
 * each non-zero value counts as on. The two nested objects are created with the outer object, so a
 * freshly built AdResponse has default switches and default ids before any parsing.
 * AdIdList.check() fills in blank ids, and isEqual compares two id lists through their toString
 * output.
 */
package com.jaltalor.ads;

import android.text.TextUtils;

import com.StringDecoder;

public class AdResponse {
    public int code;
    public String msg;
    public String accessToken;
    public int activation;
    public String advertiserId;
    public String imei;
    public String ufrom;
    public String adid;
    public boolean valid;
    /**
     * Both nested objects are created eagerly, so adlist and data are non-null after construction
     * unless a caller later assigns null.
     */
    public AdIdList adlist = new AdIdList();
    public AdData data = new AdData();

    /**
     * An inner, non-static class, so each AdData needs an enclosing AdResponse. Every switch
     * starts at 0, which the != 0 tests in AdSwitches read as off when the server omits it.
     */
    public class AdData {
        public int c00 = 0;
        public int c01 = 0;
        public int c02 = 0;
        public int c03 = 0;
        public int c04 = 0;
        public int c05 = 0;
        public int c06 = 0;
        public int c07 = 0;
        public int c08 = 0;
        public int c09 = 0;
        public int c10 = 0;
        public int c11 = 0;
        public int c12 = 0;
        public int c13 = 0;
        public int c14 = 0;
        public int c15 = 0;
        public int b01 = 0;
        public String ds;
    }

    /**
     * A static nested class whose fields start at StringConstants defaults, in the same
     * field-to-constant pairing that check() restores. The xftb pair maps to 15 and 16, while the
     * bp group uses 17 to 20.
     */
    public static class AdIdList {
        public String kp1 = StringConstants.encodedText06;
        public String kp2 = StringConstants.encodedText07;
        public String kp3 = StringConstants.encodedText08;
        public String jl1 = StringConstants.encodedText09;
        public String jl2 = StringConstants.encodedText10;
        public String qp1 = StringConstants.encodedText11;
        public String qp2 = StringConstants.encodedText12;
        public String zbn1 = StringConstants.encodedText13;
        public String zbn2 = StringConstants.encodedText14;

        public String bp1 = StringConstants.encodedText17;
        public String bp2 = StringConstants.encodedText18;
        public String bp3 = StringConstants.encodedText19;
        public String bp4 = StringConstants.encodedText20;

        public String ysdt1 = StringConstants.encodedText21;
        public String ysdt2 = StringConstants.encodedText22;
        public String ysdt3 = StringConstants.encodedText23;

        public String xftb1 = StringConstants.encodedText15;
        public String xftb2 = StringConstants.encodedText16;

        /**
         * Equal when the two concatenated strings match, so field order in toString matters.
         * Passing null throws NullPointerException.
         */
        public boolean isEqual(AdIdList other) {
            return this.toString().equals(other.toString());
        }

        // Replaces empty ids with their defaults
        public AdIdList check() {
            // A non-empty value is kept; null or "" falls back to the constant that initialised
            // that field. For example, kp1 = null becomes encodedText06. Returning this allows the
            // call to be chained after parsing.
            kp1 = checkId(kp1) ? kp1 : StringConstants.encodedText06;
            kp2 = checkId(kp2) ? kp2 : StringConstants.encodedText07;
            kp3 = checkId(kp3) ? kp3 : StringConstants.encodedText08;
            jl1 = checkId(jl1) ? jl1 : StringConstants.encodedText09;
            jl2 = checkId(jl2) ? jl2 : StringConstants.encodedText10;
            qp1 = checkId(qp1) ? qp1 : StringConstants.encodedText11;
            qp2 = checkId(qp2) ? qp2 : StringConstants.encodedText12;
            zbn1 = checkId(zbn1) ? zbn1 : StringConstants.encodedText13;
            zbn2 = checkId(zbn2) ? zbn2 : StringConstants.encodedText14;
            bp1 = checkId(bp1) ? bp1 : StringConstants.encodedText17;
            bp2 = checkId(bp2) ? bp2 : StringConstants.encodedText18;
            bp3 = checkId(bp3) ? bp3 : StringConstants.encodedText19;
            bp4 = checkId(bp4) ? bp4 : StringConstants.encodedText20;
            ysdt1 = checkId(ysdt1) ? ysdt1 : StringConstants.encodedText21;
            ysdt2 = checkId(ysdt2) ? ysdt2 : StringConstants.encodedText22;
            ysdt3 = checkId(ysdt3) ? ysdt3 : StringConstants.encodedText23;
            xftb1 = checkId(xftb1) ? xftb1 : StringConstants.encodedText15;
            xftb2 = checkId(xftb2) ? xftb2 : StringConstants.encodedText16;
            return this;
        }

        /**
         * TextUtils.isEmpty is true for null and for zero length, so both are rejected. A string
         * of spaces is accepted.
         */
        private boolean checkId(String s) {
            return !TextUtils.isEmpty(s);
        }

        @Override
        public String toString() {
            // Joins all eighteen ids in a fixed order, with decoded separators between them. A
            // null field appears as the text "null".
            return  StringDecoder.decode(new byte[]{}, "")
                    + kp1 + StringDecoder.decode(new byte[]{}, "")
                    + kp2 + StringDecoder.decode(new byte[]{}, "")
                    + kp3 + StringDecoder.decode(new byte[]{}, "")
                    + jl1 + StringDecoder.decode(new byte[]{}, "")
                    + jl2 + StringDecoder.decode(new byte[]{}, "")
                    + qp1 + StringDecoder.decode(new byte[]{}, "")
                    + qp2 + StringDecoder.decode(new byte[]{}, "")
                    + zbn1 + StringDecoder.decode(new byte[]{}, "")
                    + zbn2 + StringDecoder.decode(new byte[]{}, "")
                    + bp1 + StringDecoder.decode(new byte[]{}, "")
                    + bp2 + StringDecoder.decode(new byte[]{}, "")
                    + bp3 + StringDecoder.decode(new byte[]{}, "")
                    + bp4 + StringDecoder.decode(new byte[]{}, "")
                    + ysdt1 + StringDecoder.decode(new byte[]{}, "")
                    + ysdt2 + StringDecoder.decode(new byte[]{}, "")
                    + ysdt3 + StringDecoder.decode(new byte[]{}, "")
                    + xftb1 + StringDecoder.decode(new byte[]{}, "")
                    + xftb2;
        }

    }

}
