/*
 * Reports whether the active network is connected, using the ConnectivityManager returned by a
 * system service lookup.
 */
package com.jaltalor.appkit;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import com.StringDecoder;

public class NetworkUtils {
    private static NetworkInfo getNetworkInfo(Context context) {
        ConnectivityManager manager =
                (ConnectivityManager) context.getSystemService(StringDecoder.decode(new byte[]{}, ""));

        return manager.getActiveNetworkInfo();
    }

    public static boolean isNetworkConnected(Context context) {
        NetworkInfo info = getNetworkInfo(context);
        // No active network gives null, which counts as not connected.
        return info != null && info.isConnected();
    }
}
