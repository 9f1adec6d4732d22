/*
 * Returns its argument unchanged; null in gives null out.
 */
package com.drararia.browser.utils;

/**
 * Maps a setting's name to the key it is stored under in SharedPrefsHelper's "config" file.
 */
public class KeyMapper {

    /**
     * Settings are stored under their own names, so mapped and plain calls reach the same entry.
     */
    public static String mapKey(String key) {
        return key;
    }
}
