/*
 * Returns the connected Wi-Fi MAC address, or an empty string rather than null when no manager or
 * connection info is available.
 */
package com.telralor.game.chongnengbase;

import android.content.Context;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.provider.Settings;

/**
 * The Wi-Fi MAC address, or the Android ID where the platform hides it, that names crash-report uploads.
 */
public class DeviceUtil {

    public static String getMacAddress(Context context) {
        WifiManager wifi = (WifiManager) context.getApplicationContext().getSystemService(Context.WIFI_SERVICE);
        WifiInfo info = wifi == null ? null : wifi.getConnectionInfo();
        String mac = info == null ? null : info.getMacAddress();
        // When the platform reports the fixed value 02:00:00:00:00:00, the Android ID replaces it.
        // If the Android ID is null, that fixed value is returned.
        if ("02:00:00:00:00:00".equals(mac)) {
            String id = Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
            if (id != null) {
                mac = id;
            }
        }
        return mac == null ? "" : mac;
    }
}
