/*
 * Gives wall-clock time as a whole-second string.
 */
package com.zk.chameleon.channel.utils;

public class TimeUtil {
    /**
     * The current time in whole seconds since the epoch.
     */
    public static String unixTimeString() {
        // Integer division truncates: 12345999 ms gives "12345".
        return String.valueOf(System.currentTimeMillis() / 1000);
    }
}
