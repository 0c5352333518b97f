package com.github.gzuliyujiang.oaid;

import android.content.Context;
import android.provider.Settings;

/**
 * Stand-in for the OAID library, which asks device makers' services for the advertising id.
 * Here the id is the device's Android id, or "" when it has none.
 */
public class o00QO0O {
    public static String o00QO0O(Context context) {
        String id = Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
        return id == null ? "" : id;
    }
}
