/*
 * Finds the wlan0 interface and prints its hardware address as colon-separated lowercase hex
 * pairs. A missing interface, no address or any exception gives null, which IdProvider treats as
 * no reading.
 */
package device.identity;

import android.content.Context;

import java.net.NetworkInterface;

/**
 * The MAC address of the wlan0 network interface, read through java.net (MacIdentifier reads the
 * Wi-Fi service's).
 */
public class MacProvider extends IdProvider {

    public MacProvider(Context context) {
        super("wlan_mac");
    }

    @Override
    public String fetchId() {
        try {
            NetworkInterface wlan = NetworkInterface.getByName("wlan0");
            byte[] mac = wlan == null ? null : wlan.getHardwareAddress();
            if (mac == null) {
                return null;
            }
            StringBuilder sb = new StringBuilder();
            for (byte b : mac) {
                // %02x prints a negative byte unsigned, e.g. the bytes 0x0a and -1 become "0a:ff".
                sb.append(sb.length() > 0 ? ":" : "").append(String.format("%02x", b));
            }
            return sb.toString();
        } catch (Exception e) {
            return null;
        }
    }
}
