/*
 * A lazily created singleton over one private SharedPreferences file. Every method fetches the
 * file through BrowserApp's application context, so none may run before BrowserApp.onCreate has
 * stored it.
 */
package com.drararia.browser.settings;

import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.Point;

import com.drararia.browser.app.BrowserApp;

/**
 * The browser's own settings: the download folder and the floating back button's position.
 */
public class BrowserSettings {

    private static final String PREFS_NAME = "browser_settings";
    private static final String KEY_DOWNLOAD_DIR = "download_dir";
    private static final String KEY_BUTTON_X = "back_button_x";
    private static final String KEY_BUTTON_Y = "back_button_y";
    private static BrowserSettings instance;

    /**
     * Synchronized, so two threads never create two instances.
     */
    public static synchronized BrowserSettings getInstance() {
        if (instance == null) {
            instance = new BrowserSettings();
        }
        return instance;
    }

    private SharedPreferences prefs() {
        return BrowserApp.getAppContext().getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);
    }

    public String getDownloadDirectory() {
        // null when no folder was ever set.
        return prefs().getString(KEY_DOWNLOAD_DIR, null);
    }

    public void setDownloadDirectory(String directory) {
        // apply writes to disk in the background; a following read already sees the new value in
        // memory.
        prefs().edit().putString(KEY_DOWNLOAD_DIR, directory).apply();
    }

    public void saveButtonPosition(Point point) {
        // Both coordinates go into one edit, so a read never pairs an x from one save with a y
        // from another.
        prefs().edit().putInt(KEY_BUTTON_X, point.x).putInt(KEY_BUTTON_Y, point.y).apply();
    }

    /** The saved position, or (0, 0) when none is saved. */
    public Point getButtonPosition() {
        SharedPreferences prefs = prefs();
        return new Point(prefs.getInt(KEY_BUTTON_X, 0), prefs.getInt(KEY_BUTTON_Y, 0));
    }
}
