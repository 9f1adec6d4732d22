/*
 * Reads all of /proc/cpuinfo and returns the trimmed value after the first line whose key is
 * "Serial", in any case. Any read failure, or no such line, gives null. The stream is closed in
 * every case.
 */
package device.identity;

import android.content.Context;

import java.io.FileInputStream;
import java.io.InputStream;

/**
 * The processor's serial number, from the "Serial" line of /proc/cpuinfo (null where the kernel
 * shows none).
 */
public class ProcessInfoProvider extends IdProvider {

    public ProcessInfoProvider(Context context) {
        super("cpu_serial");
    }

    @Override
    public String fetchId() {
        InputStream in = null;
        try {
            in = new FileInputStream("/proc/cpuinfo");
            // Decoded with the platform charset and split on \n only.
            for (String line : new String(FileUtils.readBytes(in)).split("\n")) {
                // The limit of 2 keeps any colons inside the value.
                String[] kv = line.split(":", 2);
                if (kv.length == 2 && kv[0].trim().equalsIgnoreCase("Serial")) {
                    return kv[1].trim();
                }
            }
        } catch (Exception e) {
            // no cpuinfo, no serial
        } finally {
            FileUtils.closeQuietly(in);
        }
        return null;
    }
}
