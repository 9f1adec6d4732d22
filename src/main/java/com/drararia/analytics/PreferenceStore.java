/*
 * Reads and writes plain string values in the analytics' own private preferences file, and holds
 * the retry limit for failed reports.
 */
package com.drararia.analytics;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * The analytics' own stored values (uuid, device token).
 */
public class PreferenceStore {

    /** A report that failed to send more often than this is dropped. */
    public static final int MAX_ERROR_COUNT = 5;

    private static final String NAME = "drararia_analytics";

    public static String get(Context context, String key) {
        // A missing key reads as an empty string, never null.
        return prefs(context).getString(key, "");
    }

    public static void put(Context context, String key, String value) {
        // commit writes synchronously, so the value is on disk when put returns.
        prefs(context).edit().putString(key, value).commit();
    }

    private static SharedPreferences prefs(Context context) {
        return context.getSharedPreferences(NAME, Context.MODE_PRIVATE);
    }
}
