/*
 * Stand-in for the Umeng analytics SDK's AnalyticsConfig (the SDK isn't served with these
 * members): the settings device.identity reads.
 */
package com.umeng.analytics;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;

public class AnalyticsConfig {
    /** Whether uncaught exceptions are reported. */
    public static boolean CATCH_EXCEPTION = true;
    /** The latency window set by hand (ms); 0 when not set. */
    public static int sLatentWindow = 0;

    /** The app key from the manifest's UMENG_APPKEY meta-data. */
    public static String getAppkey(Context context) {
        try {
            ApplicationInfo info = context.getPackageManager()
                    .getApplicationInfo(context.getPackageName(), PackageManager.GET_META_DATA);
            return info.metaData == null ? null : info.metaData.getString("UMENG_APPKEY");
        } catch (PackageManager.NameNotFoundException e) {
            return null;
        }
    }
}
