/*
 * Keeps the application context in a static field for code that has no context of its own, setting
 * it in onCreate before the push module's setup runs.
 */
package com.drararia.browser.app;

import android.content.Context;

import com.drararia.push.app.PushApplication;

/**
 * The browser's Application: the push module's setup (image loader, push registration) runs in
 * PushApplication.onCreate; this keeps the application context for the browser's static helpers.
 */
public class BrowserApp extends PushApplication {

    private static Context context;

    @Override
    public void onCreate() {
        // Set before the push setup, so that anything it starts can already reach the context.
        context = getApplicationContext();
        super.onCreate();
    }

    /**
     * Both getters return the same context; it stays null until onCreate has run.
     */
    public static Context getContext() {
        return context;
    }

    public static Context getAppContext() {
        return context;
    }
}
