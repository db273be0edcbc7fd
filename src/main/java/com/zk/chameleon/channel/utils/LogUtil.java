/*
 * Forwards debug and error messages to Android's Log, using the shared ZKChannel tag unless a
 * caller passes its own.
 */
package com.zk.chameleon.channel.utils;

import android.util.Log;

public class LogUtil {
    private static final String TAG = "ZKChannel";

    public static void d(String msg) {
        Log.d(TAG, msg);
    }

    public static void d(String tag, String msg) {
        Log.d(tag, msg);
    }

    public static void e(String msg) {
        Log.e(TAG, msg);
    }
}
