package com.telralor.freelol;

import com.telralor.game.chongnengbase.ValidityPrefs;

/**
 * App-wide key-value store: the attr members persist in the app's preferences (a validity of -1 keeps
 * a value for ever), the value members live in memory for this process only.
 */
public class GlobalAttr {
    private static final String PREFS_NAME = "GlobalAttr";

    public static String getAttr(String key) {
        // Gives null when there is no stored value.
        return ValidityPrefs.getPref(GameApp.getInstance(), PREFS_NAME, key, null);
    }

    public static void putAttr(String key, String value) {
        // -1 stores the value with no expiry.
        putAttrUntil(key, value, -1L);
    }

    public static void putAttrUntil(String key, String value, long validDate) {
        ValidityPrefs.savePref(GameApp.getInstance(), PREFS_NAME, key, value, validDate);
    }

    public static String getValue(String key) {
        // Memory only: a new process starts with no values.
        return ValidityPrefs.getCache(key);
    }

    public static void setValue(String key, String value) {
        ValidityPrefs.putCache(key, value);
    }

    public static void removeValue(String key) {
        ValidityPrefs.removeCache(key);
    }
}
