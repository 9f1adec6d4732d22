/*
 * Supplies the device IMEI under the id name "imei", read from TelephonyManager only when
 * READ_PHONE_STATE is granted.
 */
package device.identity;

import android.Manifest;
import android.content.Context;
import android.telephony.TelephonyManager;

/**
 * 读取IMEI ID的读取器，需要 READ_PHONE_STATE 权限
 */

public class ImeiProvider extends IdProvider {
    private static final String NAME = "imei";
    private Context context;

    public ImeiProvider(Context context) {
        super(NAME);
        this.context = context;
    }
    @Override
    public String fetchId() {
        // Stays null when the permission is missing or the lookup throws, so callers must handle a
        // null result.
        String imei = null;
        TelephonyManager tm = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
        try {
            if (IdReader.hasPermission(context, Manifest.permission.READ_PHONE_STATE)) {
                imei = tm.getDeviceId();
            } else {
                imei = null;
            }
        } catch (Exception e) {
            // ignored, no IMEI available
        }
        return imei;
    }
}
