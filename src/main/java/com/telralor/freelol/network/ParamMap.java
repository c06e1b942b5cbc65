/*
 * Stores string parameters in a map and keeps a separate key list for positional access and
 * sorting. put appends the key and sets the value, and putAll copies scalar members of a
 * JSONObject. get reads by key, while getValue and getKey read by position, and sortKeys reorders
 * only the list.
 */
package com.telralor.freelol.network;

import com.telralor.freelol.util.JsonUtil;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.Iterator;

import org.json.JSONObject;

public class ParamMap {
    protected HashMap<String, String> values = new HashMap<String, String>();
    /**
     * Records keys in put order; putting the same key twice adds it to the list twice while the
     * map keeps one value, so this list can be longer than size().
     */
    protected ArrayList<String> keys = new ArrayList<String>();

    public void put(String key, String value) {
        keys.add(key);
        values.put(key, value);
    }

    public String get(String key, String defaultValue) {
        String retVal = values.get(key);
        if (retVal == null) {
            retVal = defaultValue;
        }
        return retVal;
    }

    public String getValue(int n, String defaultValue) {
        // Throws IndexOutOfBoundsException for n outside 0 to keys.size()-1.
        String key = keys.get(n);
        if (key != null) {
            return get(key, defaultValue);
        } else {
            return defaultValue;
        }
    }

    public String getKey(int n) {
        return keys.get(n);
    }

    public void replace(String key, String newVal) {
        String oldVal = values.get(key);
        // Only keys that already have a non-null value are updated, and the key list is left
        // untouched.
        if (oldVal != null) {
            values.put(key, newVal);
        }
    }

    public int size() {
        // Counts distinct keys in the map, not entries in the key list.
        return values.size();
    }

    public void putAll(JSONObject jsonObj) {
        Iterator<String> iter = jsonObj.keys();
        while (iter.hasNext()) {
            String key = iter.next();

            Object value = jsonObj.opt(key);
            if (value == null) {
                put(key, "");
            } else {
                // Only String, Integer, Float and Double values are copied; booleans, Long, nested
                // objects and arrays are skipped.
                if (value instanceof String || value instanceof Integer ||
                        value instanceof Float || value instanceof Double) {
                    String val = JsonUtil.toStringOrNull(value);
                    put(key, val);
                }

            }
        }
    }

    public void sortKeys() {
        int n = keys.size();
        if (n == 0) {
            return;
        }

        String[] dest = new String[n];
        keys.toArray(dest);
        keys.clear();
        // Uses natural String order, so "B" sorts before "a" and "10" before "9".
        Arrays.sort(dest);

        for (int i = 0; i < n; ++i) {
            keys.add(dest[i]);
        }
    }
}
