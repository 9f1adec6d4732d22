package com.drararia.browser.utils;

import android.app.Activity;
import android.content.Context;
import android.content.pm.PackageManager;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;

import java.util.Arrays;
import java.util.HashSet;
import java.util.Set;

/**
 * Runtime permission checks and requests; remembers which permissions wait for the user's answer.
 */
public class PermissionHelper {

    private static final PermissionHelper INSTANCE = new PermissionHelper();
    private final Set<String> pending = new HashSet<>();

    public static PermissionHelper getInstance() {
        return INSTANCE;
    }

    public static boolean hasPermissions(Context context, String[] permissions) {
        for (String permission : permissions) {
            if (ContextCompat.checkSelfPermission(context, permission) != PackageManager.PERMISSION_GRANTED) {
                return false;
            }
        }
        return true;
    }

    public synchronized void requestPermissions(Activity activity, int requestCode, String[] permissions) {
        pending.addAll(Arrays.asList(permissions));
        ActivityCompat.requestPermissions(activity, permissions, requestCode);
    }

    /** The user has answered for these permissions. */
    public synchronized void onPermissionsResult(String[] permissions) {
        pending.removeAll(Arrays.asList(permissions));
    }

    public synchronized boolean isPending(String permission) {
        return pending.contains(permission);
    }
}
