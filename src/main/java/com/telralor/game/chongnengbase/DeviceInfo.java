/*
 * Reads device identity values from Android's secure settings and build constants. Each accessor
 * is static and independent, and getDeviceId returns an empty string when ANDROID_ID is null.
 */
package com.telralor.game.chongnengbase;

import android.content.Context;
import android.os.Build;
import android.provider.Settings;

/**
 * Device identity fields for the request User-Agent.
 */
public class DeviceInfo {

    public static String getDeviceId(Context context) {
        String id = Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
        return id == null ? "" : id;
    }

    public static String getModelName() {
        return Build.MODEL;
    }

    public static String getOsVersion() {
        return Build.VERSION.RELEASE;
    }
}
