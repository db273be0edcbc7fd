/*
 * Reads and writes int values in one private preferences file, which prefs opens again on every
 * call.
 */
package com.zk.chameleon.channel.utils;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * Values kept in the app's "zk_union" preferences. An absent int reads as 0.
 */
public class PreferenceUtil {
    private static SharedPreferences prefs(Context context) {
        return context.getSharedPreferences("zk_union", Context.MODE_PRIVATE);
    }

    public static int getInt(Context context, String key) {
        return prefs(context).getInt(key, 0);
    }

    public static void putInt(Context context, String key, int value) {
        // apply updates the in-memory values at once and writes the file in the background, so a
        // getInt right after already sees the new value.
        prefs(context).edit().putInt(key, value).apply();
    }
}
