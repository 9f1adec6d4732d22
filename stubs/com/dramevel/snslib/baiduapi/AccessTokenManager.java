/* Stand-in for the Baidu OAuth client's AccessTokenManager (not served): the token kept in preferences. */
package com.dramevel.snslib.baiduapi;

import android.content.Context;
import android.content.SharedPreferences;

public class AccessTokenManager {
    private final SharedPreferences preferences;

    AccessTokenManager(Context context) {
        preferences = context.getSharedPreferences("baidu_oauth", Context.MODE_PRIVATE);
    }

    void store(String accessToken) {
        preferences.edit().putString("access_token", accessToken).apply();
    }

    void clear() {
        preferences.edit().clear().apply();
    }

    public String getAccessToken() {
        return preferences.getString("access_token", null);
    }
}
