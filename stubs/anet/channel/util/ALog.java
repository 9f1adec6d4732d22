/*
 * Stand-in for Alibaba's anet.channel.util.ALog (outside code, not served): logs through
 * android.util.Log with the request's sequence number.
 */
package anet.channel.util;

import android.util.Log;

public class ALog {
	/** Lowest level printed: 0 verbose, 1 debug, 2 info, 3 warn, 4 error. */
	public static int printLevel = 2;

	public static boolean isPrintLog(int level) {
		return level >= printLevel;
	}

	public static void i(String tag, String msg, String seqNo) {
		if (isPrintLog(2)) {
			Log.i(tag, "[seq:" + seqNo + "] " + msg);
		}
	}

	public static void e(String tag, String msg, String seqNo, Throwable e) {
		if (isPrintLog(4)) {
			Log.e(tag, "[seq:" + seqNo + "] " + msg, e);
		}
	}
}
