/*
 * Static helpers that read and write typed values in the app's private "config" SharedPreferences
 * file. Every method opens that file on first use from the context it is given and caches the
 * handle in one static field shared by all methods, so any context can be passed afterwards. Each
 * plain accessor uses the key as given, while each Mapped variant first passes it through
 * KeyMapper.mapKey, so a value saved with a Mapped setter should be read back with the Mapped
 * getter of the same type. Writes go through commit, so they are finished before the setter
 * returns.
 */
package com.drararia.browser.utils;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * Shared preference management utilities, at the application level.
 */

public class SharedPrefsHelper {

    private static String TAG = SharedPrefsHelper.class.getSimpleName();

    public static final String AD_DISPLAY_TIME = "AdDisplayTime";
    public static final String AD_ENABLE = "AdEnable";
    public static final String AD_IMAGE_URL = "AdImageURL";
    public static final String AD_URL = "AdURL";
    public static final String DISPLAY_TIMES = "displaytimes";
    public static final String AD_DISPLAY_COUNT = "AdDisplayCount";
    public static final String SHOW = "show";
    /**
     * The trailing space is part of the stored key, so code that reads or writes this setting must
     * use the constant rather than a retyped string; LOCATION_ENABLE below is the same.
     */
    public static final String CLEAN_CACHE_ENABLE = "cleanCacheEnable ";
    public static final String HOST_URL = "hostUrl";
    public static final String IMAGE_LOAD_SUCCESS = "imageloadSucess";
    public static final String LOCATION_ENABLE = "locationEnable ";
    public static final String LOAD_PROGRESS_STYLE = "loadProgressStyle";
    public static final String NAVIGATION_TXT_COLOR = "navicationTxtColor";
    public static final String NAVIGATION_BG_COLOR = "navicationBgColor";
    public static final String REFRESH = "refresh";
    public static final String START_PAGE_IMAGE_URL = "startPageImageURL";
    public static final String SHOW_NAVIGATION_BAR = "showNavicationBar";
    public static final String SHOW_PROGRESS_BAR = "showProgressBar";
    public static final String SPLASH_TIME = "splashTime";
    public static final String UPDATE_VERSION = "updataVersion";
    public static final String VERSION = "version";
    public static final String WX_APP_ID = "wxAppID";
    public static final String WX_APP_SECRET = "wxAppSecret";
    public static final String WX_LOGIN_ENABLE = "wxLoginEnable";
    public static final String WX_SHARED_ENABLE = "wxSharedEnable";

    private static final String CONFIG_PREFS_NAME = "config";
    /**
     * Null until the first call of any method; from then on every method reuses this handle for
     * the same "config" file.
     */
    private static SharedPreferences prefs;

    public static void setBoolean(Context context, String key,
                                  boolean value) {
        // Lazy open, repeated in every method so that any of them can be the first call.
        if (prefs == null) {
            prefs = context.getSharedPreferences(CONFIG_PREFS_NAME, Context.MODE_PRIVATE);
        }

        // put replaces whatever is stored under the key, even a value of another type; reading it
        // later with a getter for a different type throws ClassCastException.
        prefs.edit().putBoolean(key, value).commit();
    }

    public static void setBooleanMapped(Context context, String key,
                                  boolean value) {
        if (prefs == null) {
            prefs = context.getSharedPreferences(CONFIG_PREFS_NAME, Context.MODE_PRIVATE);
        }

        // Only the mapped key is written, so getBoolean with the unmapped key does not see this
        // value unless mapKey returns its input unchanged.
        prefs.edit().putBoolean(KeyMapper.mapKey(key), value).commit();
    }

    public static void setString(Context context, String key, String value) {
        if (prefs == null) {
            prefs = context.getSharedPreferences(CONFIG_PREFS_NAME, Context.MODE_PRIVATE);
        }

        prefs.edit().putString(key, value).commit();
    }

    public static void setStringMapped(Context context, String key, String value) {
        if (prefs == null) {
            prefs = context.getSharedPreferences(CONFIG_PREFS_NAME, Context.MODE_PRIVATE);
        }

        prefs.edit().putString(KeyMapper.mapKey(key), value).commit();
    }

    public static void clearAll(Context context) {
        if (prefs == null) {
            prefs = context.getSharedPreferences(CONFIG_PREFS_NAME, Context.MODE_PRIVATE);
        }

        // Removes every entry in the file, including those stored under mapped keys, and the
        // change is on disk before this returns.
        prefs.edit().clear().commit();
    }

    public static void setLong(Context context, String key, long value) {
        if (prefs == null) {
            prefs = context.getSharedPreferences(CONFIG_PREFS_NAME, Context.MODE_PRIVATE);
        }

        prefs.edit().putLong(key, value).commit();
    }

    public static void setLongMapped(Context context, String key, long value) {
        if (prefs == null) {
            prefs = context.getSharedPreferences(CONFIG_PREFS_NAME, Context.MODE_PRIVATE);
        }

        prefs.edit().putLong(KeyMapper.mapKey(key), value).commit();
    }

    public static void setInt(Context context, String key, int value) {
        if (prefs == null) {
            prefs = context.getSharedPreferences(CONFIG_PREFS_NAME, Context.MODE_PRIVATE);
        }

        prefs.edit().putInt(key, value).commit();
    }

    public static void setIntMapped(Context context, String key, int value) {
        if (prefs == null) {
            prefs = context.getSharedPreferences(CONFIG_PREFS_NAME, Context.MODE_PRIVATE);
        }

        prefs.edit().putInt(KeyMapper.mapKey(key), value).commit();
    }

    public static void setFloat(Context context, String key, float value) {
        if (prefs == null) {
            prefs = context.getSharedPreferences(CONFIG_PREFS_NAME, Context.MODE_PRIVATE);
        }

        prefs.edit().putFloat(key, value).commit();
    }

    public static void setFloatMapped(Context context, String key, float value) {
        if (prefs == null) {
            prefs = context.getSharedPreferences(CONFIG_PREFS_NAME, Context.MODE_PRIVATE);
        }

        prefs.edit().putFloat(KeyMapper.mapKey(key), value).commit();
    }

    public static String getString(Context context, String key, String defaultvalue) {
        if (prefs == null) {
            prefs = context.getSharedPreferences(CONFIG_PREFS_NAME, Context.MODE_PRIVATE);
        }

        // The default is returned only when the key is absent; a stored value, even an empty
        // string, is returned as is.
        return prefs.getString(key, defaultvalue);
    }

    public static String getStringMapped(Context context, String key, String defaultvalue) {
        if (prefs == null) {
            prefs = context.getSharedPreferences(CONFIG_PREFS_NAME, Context.MODE_PRIVATE);
        }

        // The first lookup returns the very defaultvalue object when the key is absent, so the
        // reference test picks the default; otherwise a second lookup returns the stored string.
        // Example: absent key with default "none" gives "none", while a stored "abc" gives "abc",
        // the same result a single lookup would give, with mapKey called twice.
        return (prefs.getString(KeyMapper.mapKey(key), defaultvalue) != defaultvalue) ?
                prefs.getString(KeyMapper.mapKey(key), defaultvalue) : defaultvalue;
    }

    public static int getInt(Context context, String key, int defaultvalue) {
        if (prefs == null) {
            prefs = context.getSharedPreferences(CONFIG_PREFS_NAME, Context.MODE_PRIVATE);
        }

        // Throws ClassCastException if the key holds a non-int value, for instance one written
        // through setLong.
        return prefs.getInt(key, defaultvalue);
    }

    public static int getIntMapped(Context context, String key, int defaultvalue) {
        if (prefs == null) {
            prefs = context.getSharedPreferences(CONFIG_PREFS_NAME, Context.MODE_PRIVATE);
        }

        return prefs.getInt(KeyMapper.mapKey(key), defaultvalue);
    }

    public static long getLong(Context context, String key, long defaultvalue) {
        if (prefs == null) {
            prefs = context.getSharedPreferences(CONFIG_PREFS_NAME, Context.MODE_PRIVATE);
        }

        return prefs.getLong(key, defaultvalue);
    }

    public static long getLongMapped(Context context, String key, long defaultvalue) {
        if (prefs == null) {
            prefs = context.getSharedPreferences(CONFIG_PREFS_NAME, Context.MODE_PRIVATE);
        }

        return prefs.getLong(KeyMapper.mapKey(key), defaultvalue);
    }

    public static float getFloat(Context context, String key, float defaultvalue) {
        if (prefs == null) {
            prefs = context.getSharedPreferences(CONFIG_PREFS_NAME, Context.MODE_PRIVATE);
        }

        return prefs.getFloat(key, defaultvalue);
    }

    public static float getFloatMapped(Context context, String key, float defaultvalue) {
        if (prefs == null) {
            prefs = context.getSharedPreferences(CONFIG_PREFS_NAME, Context.MODE_PRIVATE);
        }

        // A float entry is not widened from a stored int or long; a mismatched type throws instead
        // of converting.
        return prefs.getFloat(KeyMapper.mapKey(key), defaultvalue);
    }

    public static boolean getBoolean(Context context, String key,
                                     boolean defaultvalue) {
        if (prefs == null) {
            prefs = context.getSharedPreferences(CONFIG_PREFS_NAME, Context.MODE_PRIVATE);
        }

        return prefs.getBoolean(key, defaultvalue);
    }

    public static boolean getBooleanMapped(Context context, String key,
                                     boolean defaultvalue) {
        if (prefs == null) {
            prefs = context.getSharedPreferences(CONFIG_PREFS_NAME, Context.MODE_PRIVATE);
        }

        return prefs.getBoolean(KeyMapper.mapKey(key), defaultvalue);
    }
}
