/*
 * Starts other apps' activities from any Context: the package installer on an APK file URI, or a
 * package's launch activity. Both add FLAG_ACTIVITY_NEW_TASK, which Android requires when the
 * Context is not an Activity.
 */
package com.drararia.push.util;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;

import java.io.File;

public class AppInstaller {

	/** Opens the system installer for the downloaded APK. */
	public static void installApk(Context context, String filePath) {
		Intent intent = new Intent(Intent.ACTION_VIEW);
		intent.setDataAndType(Uri.fromFile(new File(filePath)), "application/vnd.android.package-archive");
		intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		context.startActivity(intent);
	}

	/** Starts the installed app; does nothing when the package has no launcher activity. */
	public static void openApp(Context context, String packageName) {
		// getLaunchIntentForPackage also returns null for a package that is not installed.
		Intent intent = context.getPackageManager().getLaunchIntentForPackage(packageName);
		if (intent != null) {
			intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
			context.startActivity(intent);
		}
	}
}
