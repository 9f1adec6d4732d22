/*
 * The same key names both the provider and the stored preference, so the id lasts until the app's
 * data is cleared.
 */
package device.identity;

import android.content.Context;
import android.content.SharedPreferences;

import java.util.UUID;

/**
 * An id of this app's install: a random UUID made on first use and kept in the shared config.
 */
public class AppSetProvider extends IdProvider {
    private static final String KEY = "app_set_id";
    private Context context;

    public AppSetProvider(Context context) {
        super(KEY);
        this.context = context;
    }

    @Override
    public String fetchId() {
        SharedPreferences prefs = ConfigPrefs.getDefaultPrefs(context);
        String id = prefs.getString(KEY, null);
        if (id == null) {
            id = UUID.randomUUID().toString();
            // commit writes before returning, so the next call, even from a new process, reads the
            // same id.
            prefs.edit().putString(KEY, id).commit();
        }
        return id;
    }
}
