package com.telralor.freelol.util;

import android.content.Context;
import android.os.Build;

/**
 * Resource lookups by name, and the platform check for AsyncTask executors.
 */
public class ResourceUtil {

    /**
     * Returns the id of the resource with this type ("drawable", "string", ...) and name, or -1
     * when the app has none.
     */
    public static int getResourceId(Context context, String type, String name) {
        // A null context or an empty or null name gives -1 without a lookup.
        if (context == null || name == null || name.length() == 0) {
            return -1;
        }
        // getIdentifier returns 0 for an unknown name. That 0 is mapped to -1, so callers check
        // for -1 only.
        int id = context.getResources().getIdentifier(name, type, context.getPackageName());
        return id == 0 ? -1 : id;
    }

    /** AsyncTask.executeOnExecutor exists from API 11. */
    public static boolean isExecutorSupported() {
        // HONEYCOMB is API 11.
        return Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB;
    }
}
