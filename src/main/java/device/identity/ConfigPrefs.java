package device.identity;

import android.content.Context;
import android.content.SharedPreferences;

public class ConfigPrefs {
    private static final String CONFIG_NAME = "umeng_general_config";

    private ConfigPrefs() {
    }

    public static SharedPreferences getPrefs(Context context, String name) {
        return context.getSharedPreferences(name, Context.MODE_PRIVATE);
    }

    /**
     * Opens the shared config file; MODE_PRIVATE keeps it readable only by this app.
     */
    public static SharedPreferences getDefaultPrefs(Context context) {
        return context.getSharedPreferences(CONFIG_NAME, Context.MODE_PRIVATE);
    }
}
