/*
 * Persists one Weibo access token in a private preferences file. writeAccessToken saves the uid,
 * token and expiry with the valid flag cleared, and markTokenValid sets that flag later.
 * readAccessToken rebuilds a token from the saved fields. Each write overwrites the previous
 * token's values.
 */
package com.dramevel.snslib.weibo;

import android.content.Context;
import android.content.SharedPreferences;

import com.sina.weibo.sdk.auth.Oauth2AccessToken;

/**
 * Keeps the Weibo access token in preferences; a token written here is valid once a check marks
 * it so.
 */
public class WeiboTokenStore {
    private static final String PREFERENCES_NAME = "snslib_weibo_token";

    private static SharedPreferences preferences(Context context) {
        return context.getSharedPreferences(PREFERENCES_NAME, Context.MODE_PRIVATE);
    }

    /**
     * apply saves to disk in the background, but the in-memory preferences update at once, so a
     * read straight after sees the new token.
     */
    public static void writeAccessToken(Context context, Oauth2AccessToken token) {
        preferences(context).edit()
                .putString("uid", token.getUid())
                .putString("access_token", token.getToken())
                .putLong("expires_time", token.getExpiresTime())
                .putBoolean("valid", false)
                .apply();
    }

    /**
     * @return the kept token, or null when none is kept
     */
    public static Oauth2AccessToken readAccessToken(Context context) {
        SharedPreferences preferences = preferences(context);
        // The presence of access_token is the test for a kept token; uid and expiry then fall back
        // to "" and 0 if absent.
        if (!preferences.contains("access_token")) {
            return null;
        }
        Oauth2AccessToken token = new Oauth2AccessToken();
        token.setUid(preferences.getString("uid", ""));
        token.setToken(preferences.getString("access_token", ""));
        token.setExpiresTime(preferences.getLong("expires_time", 0));
        return token;
    }

    /**
     * Only the flag changes here; the token fields stay as last written.
     */
    public static void markTokenValid(Context context) {
        preferences(context).edit().putBoolean("valid", true).apply();
    }
}
