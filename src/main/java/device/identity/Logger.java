/*
 * Sends info and error lines to logcat under one tag.
 */
package device.identity;

import android.util.Log;

public class Logger {
    private static final String TAG = "device.identity";

    public static void info(String message) {
        Log.i(TAG, message);
    }

    public static void error(String message) {
        Log.e(TAG, message);
    }

    public static void error(Throwable e) {
        // String.valueOf turns a null message into "null", and the stack trace is still logged.
        Log.e(TAG, String.valueOf(e.getMessage()), e);
    }
}
