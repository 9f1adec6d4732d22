package com.dramevel.snslib.common;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * A value this library keeps in its preferences; read gives "" while none is kept.
 */
public class LocalStore {
    private final SharedPreferences preferences;

    public LocalStore(Context context) {
        preferences = context.getSharedPreferences("snslib_local_store", Context.MODE_PRIVATE);
    }

    public String read() {
        return preferences.getString("value", "");
    }
}
