/*
 * Checks a permission and, when it is missing, starts the system request with a fixed request
 * code. The answer arrives later in the activity's onRequestPermissionsResult under that code.
 */
package com.melmemex.util;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.pm.PackageManager;

/** Asks for a permission the screen needs; true when it is already held. */
public class PermissionUtil {
    /**
     * Package-private; LocationManager uses it to check a permission without asking for it.
     */
    static boolean hasPermission(Context context, String permission) {
        return context.checkSelfPermission(permission) == PackageManager.PERMISSION_GRANTED;
    }

    private static boolean request(Activity activity, String permission, int requestCode) {
        if (hasPermission(activity, permission)) {
            return true;
        }
        // The request is asynchronous, so false tells the caller to wait for the result callback
        // rather than go on.
        activity.requestPermissions(new String[]{permission}, requestCode);
        return false;
    }

    /** Asks with request code 10. */
    public static boolean requestExternalStoragePermission(Activity activity) {
        return request(activity, Manifest.permission.WRITE_EXTERNAL_STORAGE, 10);
    }

    /** Asks with request code 2. */
    public static boolean requestLocationPermission(Activity activity) {
        return request(activity, Manifest.permission.ACCESS_COARSE_LOCATION, 2);
    }
}
