/*
 * Keeps string values in SharedPreferences with an expiry timestamp stored beside each key, plus a
 * separate in-memory string map. Reads honour the expiry and delete entries that have passed it.
 */
package com.telralor.game.chongnengbase;

import android.content.Context;
import android.content.SharedPreferences;
import android.support.annotation.Nullable;

import java.util.HashMap;

public class ValidityPrefs {
    private final static String VALID_DATE_KEY_PREFIX = "validDate_Key_";
    /**
     * Created on the first put; removes before that do nothing, and reads return null.
     */
    private static HashMap<String, String> cache;

    public static void putCache(String key, String value) {
        if (cache == null) {
            cache = new HashMap<String, String>();
        }
        cache.put(key, value);
    }

    public static String getCache(String key) {
        if (cache == null) {
            return null;
        } else {
            String value = (String) cache.get(key);
            return value;
        }
    }

    public static void removeCache(String key) {
        if (cache != null) {
            cache.remove(key);
        }
    }

    public static void savePref(Context context, String prefs_Key, String key, String value, long validDate) {
        SharedPreferences.Editor editor = context.getSharedPreferences(prefs_Key, Context.MODE_PRIVATE).edit();

        editor.putString(key, value);
        // The expiry is stored under validDate_Key_ plus the key in the same preferences file; -1
        // means it never expires.
        editor.putLong(VALID_DATE_KEY_PREFIX + key, validDate);
        editor.commit();
    }

    public static String getPref(Context context, String prefs_Key, String key, @Nullable String defaultValue) {
        SharedPreferences prefs = context.getSharedPreferences(prefs_Key, Context.MODE_PRIVATE);
        long validDate = prefs.getLong(VALID_DATE_KEY_PREFIX + key, 0);
        // With no expiry recorded (0), defaultValue is returned even if a value is stored, so
        // values have to be saved through savePref. Example: an expiry of 1000 at current time
        // 1500 removes both keys and returns the default.
        if (validDate != 0) {
            if (validDate == -1 || System.currentTimeMillis() <= validDate) {
                defaultValue = prefs.getString(key, defaultValue);
            } else {
                // 数据已经过期, 将其清除
                removePref(context, prefs_Key, key);
            }
        }
        return defaultValue;
    }

    public static void removePref(Context context, String prefs_Key, String key) {
        SharedPreferences.Editor editor = context.getSharedPreferences(prefs_Key, Context.MODE_PRIVATE).edit();

        editor.remove(key);
        editor.remove(VALID_DATE_KEY_PREFIX + key);
        editor.commit();
    }
}
