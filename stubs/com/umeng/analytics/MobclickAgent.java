/*
 * Stand-in for Umeng's analytics SDK class com.umeng.analytics.MobclickAgent (outside code, its
 * served artifacts lack the members called): records the pages that are resumed and paused.
 */
package com.umeng.analytics;

import android.content.Context;

public class MobclickAgent {
    /** The context last resumed and not yet paused, or null. */
    private static Context resumed;

    public static void onResume(Context context) {
        // Only remembers the context, while Umeng's onResume starts recording the session for its
        // reports.
        resumed = context;
    }

    public static void onPause(Context context) {
        if (resumed == context) {
            resumed = null;
        }
    }
}
