/*
 * Writes the interval under "session_interval" and reports the outcome to a new SuccessCallback.
 */
package device.identity;

import android.content.Context;

/**
 * The session interval (ms of pause after which a new session starts), stored in the shared
 * config; a save tells its {@link SuccessCallback} the outcome.
 */
public class SessionConfig {
    private final Context context;

    public SessionConfig(Context context) {
        this.context = context;
    }

    public void save(long interval) {
        // commit writes at once and returns whether the write succeeded.
        boolean ok = ConfigPrefs.getDefaultPrefs(context).edit().putLong("session_interval", interval).commit();
        // The result is "success" or "failed", matching the flag.
        new SuccessCallback(this).onResult(ok ? "success" : "failed", ok);
    }
}
