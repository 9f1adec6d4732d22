/*
 * Wraps the support library's permission calls: a static check that every listed permission is
 * granted, and an instance method that starts the system request. The user's answer comes back
 * through the activity's onRequestPermissionsResult with the same request code.
 */
package com.drararia.browser.utils;

import android.app.Activity;
import android.content.Context;
import android.content.pm.PackageManager;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;

/**
 * Runtime permission checks and requests.
 */
public class PermissionHelper {

    private static final PermissionHelper INSTANCE = new PermissionHelper();

    public static PermissionHelper getInstance() {
        return INSTANCE;
    }

    /**
     * Stops at the first permission not granted; an empty array gives true.
     */
    public static boolean hasPermissions(Context context, String[] permissions) {
        for (String permission : permissions) {
            if (ContextCompat.checkSelfPermission(context, permission) != PackageManager.PERMISSION_GRANTED) {
                return false;
            }
        }
        return true;
    }

    public void requestPermissions(Activity activity, int requestCode, String[] permissions) {
        // The request code comes before the permissions here, the reverse of ActivityCompat's
        // order.
        ActivityCompat.requestPermissions(activity, permissions, requestCode);
    }

    /**
     * The user has answered for these permissions; the activity acts on the answer itself, so
     * nothing is kept here between the request and the answer.
     */
    public void onPermissionsResult(String[] permissions) {
    }
}
