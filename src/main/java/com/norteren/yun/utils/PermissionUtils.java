/*
 * Thin helpers over ContextCompat and ActivityCompat for checking and requesting runtime
 * permissions. lacksPermission and lacksPermissions take the library's application context, so
 * callers pass no context.
 */
package com.norteren.yun.utils;

import android.app.Activity;
import android.content.Context;
import android.content.pm.PackageManager;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;

import com.norteren.lib.LibApplication;

public class PermissionUtils {

    /** True when every permission is granted. */
    public static boolean checkPermissionsGroup(Context context, String[] permissions) {
        for (String permission : permissions) {
            if (ContextCompat.checkSelfPermission(context, permission) != PackageManager.PERMISSION_GRANTED) {
                return false;
            }
        }
        // An empty array counts as all granted here, unlike in isAllPermissionsGranted.
        return true;
    }

    public static void requestPermissions(Activity activity, String[] permissions, int requestCode) {
        // The result comes back to the activity's onRequestPermissionsResult with the same
        // requestCode.
        ActivityCompat.requestPermissions(activity, permissions, requestCode);
    }

    public static boolean lacksPermission(String permission) {
        // DENIED is the only other result of checkSelfPermission, so this means "not granted".
        return ContextCompat.checkSelfPermission(LibApplication.getContext(), permission) == PackageManager.PERMISSION_DENIED;
    }

    public static boolean lacksPermissions(String[] permissions) {
        for (String permission : permissions) {
            if (lacksPermission(permission)) {
                // Returns on the first missing permission; an empty array gives false.
                return true;
            }
        }
        return false;
    }

    public static boolean isAllPermissionsGranted(int[] grantResults) {
        for (int result : grantResults) {
            if (result != PackageManager.PERMISSION_GRANTED) {
                return false;
            }
        }
        // An empty result array, as delivered when a request is cancelled, yields false.
        return grantResults.length > 0;
    }
}
