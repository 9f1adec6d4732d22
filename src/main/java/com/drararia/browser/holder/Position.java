/*
 * A singleton that reads the position anew from BrowserSettings at every call, so it always
 * reflects the latest save.
 */
package com.drararia.browser.holder;

import android.graphics.Point;

import com.drararia.browser.settings.BrowserSettings;

/**
 * The floating back button's position, as the drag listener saved it in BrowserSettings.
 */
public class Position {

    private static final Position INSTANCE = new Position();

    public static Position getInstance() {
        return INSTANCE;
    }

    public Point getPosition() {
        return BrowserSettings.getInstance().getButtonPosition();
    }
}
