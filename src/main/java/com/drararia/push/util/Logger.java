/*
 * Static wrappers over android.util.Log with the tag "push": debug and log write at debug level,
 * and error writes at error level with the stack trace. A null message becomes the text "null".
 */
package com.drararia.push.util;

import android.util.Log;

public class Logger {
	private static final String TAG = "push";

	public static void debug(String msg) {
		Log.d(TAG, String.valueOf(msg));
	}

	public static void info(String msg) {
		Log.i(TAG, String.valueOf(msg));
	}

	public static void log(String msg) {
		Log.d(TAG, String.valueOf(msg));
	}

	public static void log(String msg, Throwable e) {
		Log.d(TAG, String.valueOf(msg), e);
	}

	public static void error(String msg, Throwable e) {
		Log.e(TAG, String.valueOf(msg), e);
	}
}
