/*
 * Reads application meta-data entries from the app's manifest through PackageManager and returns
 * each one as text.
 */
package com.drararia.analytics.util;

import android.content.Context;
import android.content.pm.PackageManager;
import android.os.Bundle;

/**
 * Values the app declares in its manifest.
 */
public class AppInfo2 {

    /** The application meta-data value under name, as text; "" when there is none. */
    public static String getMetaData(Context context, String name) {
        try {
            Bundle metaData = context.getPackageManager()
                    .getApplicationInfo(context.getPackageName(), PackageManager.GET_META_DATA).metaData;
            // Any value type goes through String.valueOf, so an integer entry 100 comes back as
            // "100"; a missing bundle or key gives "".
            Object value = metaData == null ? null : metaData.get(name);
            return value == null ? "" : String.valueOf(value);
        } catch (PackageManager.NameNotFoundException e) {
            return "";
        }
    }

    /**
     * The channel and the app key are both meta-data lookups under fixed names.
     */
    public static String getChannelId(Context context) {
        return getMetaData(context, "UMENG_CHANNEL");
    }

    public static String getAppKey(Context context) {
        return getMetaData(context, "UMENG_APPKEY");
    }
}
