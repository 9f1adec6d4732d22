/*
 * Resolves the app's working directories and holds shared constants and a string preference store.
 * Both directory getters prefer a folder under external storage when it is mounted, fall back to a
 * private app directory, and create the folder if it is absent. getDownloadDir caches its result
 * in a static field, while getIconDir recomputes its folder on each call.
 */
package com.drararia.push.storage;

import android.content.Context;
import android.os.Environment;

import java.io.File;

/**
 * 下载路径设置
 */
public class Storage {
	public static long HOUR_MILLIS = 60 * 60 * 1000;

	public static final int MAX_RETRY_COUNT = 5;
	public static long TIMEOUT_MS = 3000;

	public static final String ROOT_DIR_NAME = "drararia";
	public static final String DOWNLOAD_DIR_NAME = "downApk";
	public static final String PRE_PACKAGES = "pre_packages";

	public static final String ICON_DIR_NAME = "icon";

	public static final String CONFIG_PREFS_NAME = "drararia_config";

	public static final String DEVICE_TOKEN_KEY = "deviceToken";

	public static final String API_BASE_URL = "http://api.push-vendor.example:8089/imSdk/restfulApi/";

	public static final String APP_DETAIL_URL = API_BASE_URL + "appDetail";

	/**
	 * Filled once by getDownloadDir and never reset, so a later change in storage state does not
	 * move it.
	 */
	private static File downloadDir;

	/**
	 * Synchronized so two threads cannot both see null and build the directory twice.
	 */
	public static synchronized File getDownloadDir(Context context) {
		if (downloadDir == null) {
			if (Environment.getExternalStorageState().equals(
					Environment.MEDIA_MOUNTED)) {
				downloadDir = new File(Environment.getExternalStorageDirectory(), ROOT_DIR_NAME + File.separator + DOWNLOAD_DIR_NAME);
			} else {
				downloadDir = new File(context.getDir(ROOT_DIR_NAME, Context.MODE_PRIVATE), DOWNLOAD_DIR_NAME);
			}

			if (!downloadDir.exists()) {
				downloadDir.mkdirs();
			}
		}

		return downloadDir;
	}

	public static File getIconDir(Context context) {
		File file;
		if (Environment.getExternalStorageState().equals(
				Environment.MEDIA_MOUNTED)) {
			file = new File(Environment.getExternalStorageDirectory(), ROOT_DIR_NAME + File.separator + ICON_DIR_NAME);
		} else {
			file = new File(context.getDir(ROOT_DIR_NAME, Context.MODE_PRIVATE), ICON_DIR_NAME);
		}

		if (!file.exists()) {
			file.mkdirs();
		}

		return file;
	}

	public static String getConfigString(Context context, String key) {
		// Returns an empty string when the key is absent.
		return context.getSharedPreferences(CONFIG_PREFS_NAME, Context.MODE_PRIVATE).getString(key, "");
	}

	public static boolean putConfigString(Context context, String key, String value) {
		// commit writes synchronously and returns whether the write succeeded.
		return context.getSharedPreferences(CONFIG_PREFS_NAME, Context.MODE_PRIVATE).edit().putString(key, value).commit();
	}
}
