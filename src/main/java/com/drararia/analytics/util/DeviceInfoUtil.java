/*
 * Static readers of telephony, Wi-Fi and display details, each turning a null value or a refused
 * permission into an empty string.
 */
package com.drararia.analytics.util;

import android.content.Context;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.telephony.TelephonyManager;
import android.util.DisplayMetrics;

/**
 * Device details sent when the device registers; "" where the system does not give one.
 */
public class DeviceInfoUtil {

    public static String getImei(Context context) {
        // Without phone-state permission the system throws a SecurityException, which becomes "".
        try {
            return text(telephony(context).getDeviceId());
        } catch (SecurityException e) {
            return "";
        }
    }

    public static String getImsi(Context context) {
        try {
            return text(telephony(context).getSubscriberId());
        } catch (SecurityException e) {
            return "";
        }
    }

    public static String getMac(Context context) {
        WifiManager wifi = (WifiManager) context.getApplicationContext().getSystemService(Context.WIFI_SERVICE);
        // A missing Wi-Fi service or missing connection info also yields "".
        WifiInfo info = wifi == null ? null : wifi.getConnectionInfo();
        return info == null ? "" : text(info.getMacAddress());
    }

    /** Width*height in pixels. */
    public static String getResolution(Context context) {
        DisplayMetrics metrics = context.getResources().getDisplayMetrics();
        // A display 1080 pixels wide and 1920 high gives "1080*1920".
        return metrics.widthPixels + "*" + metrics.heightPixels;
    }

    private static TelephonyManager telephony(Context context) {
        return (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
    }

    private static String text(String value) {
        return value == null ? "" : value;
    }
}
