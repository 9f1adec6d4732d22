/*
 * Reads a string from the application's manifest meta-data by key. It returns null when the key is
 * missing, when the meta-data bundle is absent, or when the package lookup fails, and that failure
 * is logged.
 */
package com.drararia.push.util;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.os.Bundle;

public class MetaData {
	public static String getMetaString(Context context, String key) {
		String value = null;
		ApplicationInfo applicationInfo = null;
		try {
			applicationInfo = context.getPackageManager().getApplicationInfo(context.getPackageName(), PackageManager.GET_META_DATA);
			Bundle metaData = null;
			if (applicationInfo != null)
				metaData = applicationInfo.metaData;
			if (metaData != null)
				value = metaData.getString(key);
		} catch (PackageManager.NameNotFoundException e) {
			Logger.error("getMetaData()", e);
		}

		return value;
	}
}
