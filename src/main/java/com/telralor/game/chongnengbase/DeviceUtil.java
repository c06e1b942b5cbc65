package com.telralor.game.chongnengbase;

import android.content.Context;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;

/**
 * The Wi-Fi MAC address that names crash-report uploads.
 */
public class DeviceUtil {

    public static String getMacAddress(Context context) {
        // Looked up through the application context.
        WifiManager wifi = (WifiManager) context.getApplicationContext().getSystemService(Context.WIFI_SERVICE);
        WifiInfo info = wifi == null ? null : wifi.getConnectionInfo();
        String mac = info == null ? null : info.getMacAddress();
        // "" when there is no Wi-Fi service, no connection info or no address.
        return mac == null ? "" : mac;
    }
}
