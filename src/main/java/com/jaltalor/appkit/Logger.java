/*
 * Static logging facade over android.util.Log. Every message goes through String.valueOf, so null
 * logs as "null", and all messages share one tag from StringDecoder. trace, debug, info, warn and
 * error forward to v, d, i, w and e.
 */
package com.jaltalor.appkit;

import android.util.Log;

import com.StringDecoder;

/**
 * The app's one logger, over android.util.Log.
 */
public final class Logger {
    /** Set in debug builds: AdLoader then takes a failed config request as a valid config. */
    public static boolean debug = false;

    /**
     * The tag is decoded once, when the class loads.
     */
    private static final String TAG = StringDecoder.decode(new byte[]{}, "");

    /**
     * Private so that the class, with only static members, is never instantiated.
     */
    private Logger() {
    }

    public static void v(Object msg) {
        Log.v(TAG, String.valueOf(msg));
    }

    public static void d(Object msg) {
        Log.d(TAG, String.valueOf(msg));
    }

    public static void i(Object msg) {
        Log.i(TAG, String.valueOf(msg));
    }

    public static void w(Object msg) {
        Log.w(TAG, String.valueOf(msg));
    }

    public static void e(Object msg) {
        Log.e(TAG, String.valueOf(msg));
    }

    public static void trace(Object msg) {
        v(msg);
    }

    public static void debug(Object msg) {
        d(msg);
    }

    public static void info(Object msg) {
        i(msg);
    }

    public static void warn(Object msg) {
        w(msg);
    }

    public static void error(Object msg) {
        e(msg);
    }
}
