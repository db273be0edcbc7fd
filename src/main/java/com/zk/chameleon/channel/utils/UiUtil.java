/*
 * Shows short toasts from any thread by posting the Toast call to the main thread's queue.
 */
package com.zk.chameleon.channel.utils;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.widget.Toast;

public class UiUtil {
    /**
     * Safe from any thread: the toast is posted to the main looper.
     */
    public static void showShortToastOnUiThread(final Context context, final String msg) {
        // Each call makes a new Handler, and the toast appears only once the main looper runs the
        // posted task.
        new Handler(Looper.getMainLooper()).post(() -> Toast.makeText(context, msg, Toast.LENGTH_SHORT).show());
    }
}
