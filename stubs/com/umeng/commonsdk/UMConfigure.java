/*
 * Stand-in for the Umeng common SDK's UMConfigure (com.umeng.commonsdk), which is not served with
 * the members the app calls: keeps the app key, channel and push secret that push registration
 * needs.
 */
package com.umeng.commonsdk;

import android.content.Context;

public class UMConfigure {
    public static final int DEVICE_TYPE_PHONE = 1;

    static String appKey;
    static String channel;
    static String pushSecret;

    public static void init(Context context, String appkey, String channel, int deviceType, String pushSecret) {
        // Only stores the values, ignoring context and device type, while Umeng's init starts its
        // SDK.
        UMConfigure.appKey = appkey;
        UMConfigure.channel = channel;
        UMConfigure.pushSecret = pushSecret;
    }

    public static String getAppKey() {
        return appKey;
    }

    public static String getPushSecret() {
        return pushSecret;
    }
}
