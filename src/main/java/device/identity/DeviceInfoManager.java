/*
 * Holds one Payload per process. The singleton loads it from the Base64 text under "log_settings"
 * when first made; apply replaces it in memory and calls every listener, and save writes the
 * current one back. apply does not save, so settings that are applied but never saved are lost
 * when the process ends. getPayload returns the live object itself.
 */
package device.identity;

import android.content.Context;
import android.content.SharedPreferences;
import android.util.Base64;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

/**
 * Keeps the settings the log server sent last (the {@link Payload}), stored in the shared config,
 * and tells its listeners when new ones arrive.
 */
public class DeviceInfoManager {
    private static final String KEY = "log_settings";
    static DeviceInfoManager instance;

    private final SharedPreferences prefs;
    private Payload payload = new Payload();
    /**
     * Listeners are kept in the order they were added, duplicates included, and are never removed;
     * apply calls them on the caller's thread.
     */
    private final List<PayloadListener> listeners = new ArrayList<PayloadListener>();

    private DeviceInfoManager(Context context) {
        prefs = ConfigPrefs.getDefaultPrefs(context);
        String stored = prefs.getString(KEY, null);
        if (stored != null) {
            try {
                new SnapshotReader().read(payload, Base64.decode(stored, Base64.DEFAULT));
            } catch (Exception e) {
                payload = new Payload();
            }
        }
    }

    /**
     * The first call makes the instance; the Context passed on later calls is ignored.
     */
    public static synchronized DeviceInfoManager getInstance(Context context) {
        if (instance == null) {
            instance = new DeviceInfoManager(context);
        }
        return instance;
    }

    public Payload getPayload() {
        return payload;
    }

    public void addListener(PayloadListener listener) {
        listeners.add(listener);
    }

    /** Takes the server's settings (null: none sent) and hands them to the listeners. */
    public void apply(Payload settings) {
        if (settings == null) {
            return;
        }
        // Replaced before the listeners run, so a listener calling getPayload sees the new
        // settings.
        payload = settings;
        for (PayloadListener listener : listeners) {
            listener.onPayload(settings);
        }
    }

    public void save() {
        try {
            String encoded = Base64.encodeToString(new SnapshotWriter().write(payload), Base64.DEFAULT);
            // commit writes synchronously; an encoding failure is logged and leaves the stored
            // text unchanged.
            prefs.edit().putString(KEY, encoded).commit();
        } catch (IOException e) {
            Logger.error(e);
        }
    }

    /**
     * The settings: the sending policy (0 to 3, see SendPolicy), the latency window (ms) and the
     * maximal age (ms) after which a delayed report is due. A setting the server left out reads
     * as the caller's default.
     */
    public static class Payload implements CompactProtocol.Struct {
        public Integer policy;
        public Integer latentWindow;
        public Long maxAge;

        public int getPolicy(int defaultValue) {
            // With no policy stored, getPolicy(1) returns 1, while a stored 0 is returned as 0.
            return policy == null ? defaultValue : policy;
        }

        public int getLatentWindow(int defaultValue) {
            return latentWindow == null ? defaultValue : latentWindow;
        }

        public long getMaxAge(long defaultValue) {
            return maxAge == null ? defaultValue : maxAge;
        }

        @Override
        public void write(CompactProtocol out) throws IOException {
            // Field ids 1 to 3 are the stored format; unset settings are left out, so they stay
            // unset after reading.
            if (policy != null) out.writeI32(1, policy);
            if (latentWindow != null) out.writeI32(2, latentWindow);
            if (maxAge != null) out.writeI64(3, maxAge);
        }

        @Override
        public void read(CompactProtocol in, int id) throws IOException {
            switch (id) {
                case 1: policy = in.readI32(); break;
                case 2: latentWindow = in.readI32(); break;
                case 3: maxAge = in.readI64(); break;
                // Unknown ids are skipped, so stored text with extra fields still loads.
                default: in.skip();
            }
        }
    }
}
