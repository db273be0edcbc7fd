/*
 * Thin wrappers over the platform's permission check, request and rationale calls, for one
 * permission at a time.
 */
package com.base.qrcodeimpl.zxing.util;

import android.app.Fragment;
import android.content.Context;
import android.content.pm.PackageManager;
import android.os.Process;

public class PermissionUtils {

    public static boolean checkPermission(Context context, String permission) {
        // Checks the grant for this app's own process id and user id.
        return context.checkPermission(permission, Process.myPid(), Process.myUid()) == PackageManager.PERMISSION_GRANTED;
    }

    /** The answer comes back to the fragment's onRequestPermissionsResult with requestCode. */
    public static void requestPermission(Fragment fragment, String permission, int requestCode) {
        fragment.requestPermissions(new String[]{permission}, requestCode);
    }

    public static boolean shouldShowRequestPermissionRationale(Fragment fragment, String permission) {
        // False before the first request, and also after the user chose not to be asked again.
        return fragment.shouldShowRequestPermissionRationale(permission);
    }
}
