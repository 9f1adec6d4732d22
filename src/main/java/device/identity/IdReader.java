/*
 * Reads ids from system services and checks each one's permission first, so a missing grant gives
 * null instead of a SecurityException.
 */
package device.identity;

import android.Manifest;
import android.content.Context;
import android.content.pm.PackageManager;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;

/**
 * Reads ids from system services, minding their permissions.
 */
public class IdReader {
    /** What newer Android versions give in place of the real MAC address. */
    private static final String HIDDEN_MAC = "02:00:00:00:00:00";

    public static boolean hasPermission(Context context, String permission) {
        // checkCallingOrSelfPermission also grants when the caller is this process itself.
        return context.checkCallingOrSelfPermission(permission) == PackageManager.PERMISSION_GRANTED;
    }

    /** The Wi-Fi MAC address, or null without ACCESS_WIFI_STATE or where the system hides it. */
    public static String getMacAddress(Context context) throws Exception {
        if (!hasPermission(context, Manifest.permission.ACCESS_WIFI_STATE)) {
            return null;
        }
        WifiManager wifi = (WifiManager) context.getApplicationContext().getSystemService(Context.WIFI_SERVICE);
        WifiInfo info = wifi.getConnectionInfo();
        String mac = info == null ? null : info.getMacAddress();
        // The constant comes first in the comparison, so a null address passes through as null.
        return HIDDEN_MAC.equals(mac) ? null : mac;
    }
}
