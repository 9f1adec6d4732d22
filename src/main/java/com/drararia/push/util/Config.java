/*
 * Holds constants for preferences, timing, paths, URLs and broadcast actions, plus typed getters
 * and setters over the single SharedPreferences file named by PREFS_NAME. Each getter reads its
 * key with a zero or false default. Each setter commits synchronously and returns the value it was
 * given rather than the commit result, so callers can store and use a value in one expression.
 */
package com.drararia.push.util;

import android.content.Context;
import android.os.Environment;

import java.io.File;

public class Config {
	public static final String PREFS_NAME = "config";

	public static final String LAST_TIME_KEY = "lasttime";
	public static final String LAST_MONTH_KEY = "lastmonth";
	public static final String LAST_DAY_KEY = "lastDay";

	public static final String TODAY_SHOW_NUM_KEY = "tedayshownum";
	public static final String FAST_UPDATE_KEY = "isfastupdate";
	public static final String TODAY_UPDATED_KEY = "tedayisupdate";
	public static final String TODAY_RETRY_KEY = "tedayretry";
	public static final String IMMEDIATE_KEY = "isimmediately";
	public static final String PHONE_NUMBER_KEY = "phonenumber";
	
	public static final int STATE_IDLE = 0;
	public static final int MAX_SHOW_COUNT = 2;

	/**
	 * 1000 * 60 * 60 * 24 = 86,400,000 ms; the int product fits before widening to long.
	 */
	public static final long ONE_DAY_MS = 1000 * 60 * 60 * 24;
	/**
	 * 10 * 60 * 1000 = 600,000 ms, which is ten minutes.
	 */
	public static final long RETRY_INTERVAL_MS = 10 * 60 * 1000;
	public static final int MAX_RETRY_COUNT = 5;
	/**
	 * Unlike MAX_RETRY_COUNT this is not final and can be changed at runtime.
	 */
	public static int retryCount = 3;

	/**
	 * Evaluated once at class initialization from the external storage root at that moment; the
	 * doubled slashes stay in the string as written.
	 */
	public static final String IMAGE_CACHE_DIR = Environment.getExternalStorageDirectory().getAbsolutePath() + "//image//";
	/**
	 * An absolute path built from separators that points into another package's internal files
	 * directory.
	 */
	public static final String ADVERT_FILES_DIR = File.separator + "data" + File.separator + "data" + File.separator + "com.immt.advert" + File.separator + "files" + File.separator;
	
	/**
	 * Also fixed at class initialization, ending with a separator so file names can be appended
	 * directly.
	 */
	public static final String TEMP_APK_DIR = Environment.getExternalStorageDirectory().getPath() + File.separator + "ApkOL" + File.separator + "tem" + File.separator;

	public static String AD_SERVLET_URL = "http://ads.ad-vendor.example/mobilead/AdTelServlet?";

	public static String MARKET_BASE_URL = "http://apps.ad-vendor.example:8880/market/servlet/";
	/**
	 * The string ends with enChannel=, so whatever is appended to it becomes that parameter's
	 * value.
	 */
	public static String EXTEND_LIST_URL = MARKET_BASE_URL + "ExtendListServlet?newid=4&f=2&typeid=18&enChannel=";
	public static String EXTEND_DETAIL_URL = MARKET_BASE_URL +"ExtendDetailServlet/";
	
	public static final String ACTION_UPDATE_TIME = "com.immt.action.updatetime";
	public static final String ACTION_UPDATE_ADVERT = "com.immt.action.updateadvert";
	public static final String ACTION_SETTING_ALARM = "com.immt.action.settingalemr";
	public static final String ACTION_SHOW_ADVERT = "com.immt.showadvert";

	public static final String OPAQUE_VALUE = "$%%6&*3)";
	public static final int ADVERT_MODE_ON = 1;

	public static long getLastTime(Context context) {
		// Returns 0 until setLastTime has stored a value.
		return context.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE).getLong(LAST_TIME_KEY, 0L);
	}
	public static long setLastTime(Context context, long value) {
		// commit blocks until the write finishes; its boolean result is dropped.
		context.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE).edit().putLong(LAST_TIME_KEY, value).commit();
		return value;
	}
	public static long getLastDay(Context context){
		return context.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE).getLong(LAST_DAY_KEY, 0L);
	}
	public static long setLastDay(Context context, long value){
		context.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE).edit().putLong(LAST_DAY_KEY, value).commit();
		return value;
	}

	public static long getLastMonth(Context context) {
		return context.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE).getLong(LAST_MONTH_KEY, 0L);
	}
	public static long setLastMonth(Context context, long value) {
		context.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE).edit().putLong(LAST_MONTH_KEY, value).commit();
		return value;
	}

	public static int getTodayShowNum(Context context) {
		return context.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE).getInt(TODAY_SHOW_NUM_KEY, 0);
	}
	public static int setTodayShowNum(Context context, int value) {
		context.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE).edit().putInt(TODAY_SHOW_NUM_KEY, value).commit();
		return value;
	}
	/**
	 * Reads false until setTodayUpdated stores true.
	 */
	public static boolean isTodayUpdated(Context context) {
		return context.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE).getBoolean(TODAY_UPDATED_KEY, false);
	}
	public static boolean setTodayUpdated(Context context, boolean value) {
		context.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE).edit().putBoolean(TODAY_UPDATED_KEY, value).commit();
		return value;
	}
	public static int getTodayRetry(Context context) {
		return context.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE).getInt(TODAY_RETRY_KEY, 0);
	}
	public static int setTodayRetry(Context context, int value) {
		context.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE).edit().putInt(TODAY_RETRY_KEY, value).commit();
		return value;
	}
	public static boolean isImmediately(Context context) {
		return context.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE).getBoolean(IMMEDIATE_KEY, false);
	}
	public static boolean setImmediately(Context context, boolean value) {
		context.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE).edit().putBoolean(IMMEDIATE_KEY, value).commit();
		return value;
	}
}
