package com.telralor.game.chongnengbase;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Proxy;

/**
 * The current connection type and the system HTTP proxy.
 */
public class NetworkUtils {

    public enum NetworkType {
        NET_TYPE_NO,
        NET_TYPE_WIFI,
        NET_TYPE_MOBILE
    }

    /**
     * No active connected network gives NET_TYPE_NO; Wi-Fi gives NET_TYPE_WIFI; any other connected
     * network counts as mobile.
     */
    public static NetworkType getNetworkType(Context context) {
        ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        // A missing connectivity service counts as no network.
        NetworkInfo info = cm == null ? null : cm.getActiveNetworkInfo();
        if (info == null || !info.isConnected()) {
            return NetworkType.NET_TYPE_NO;
        }
        if (info.getType() == ConnectivityManager.TYPE_WIFI) {
            return NetworkType.NET_TYPE_WIFI;
        }
        // Every other connected type counts as mobile, including Ethernet and Bluetooth.
        return NetworkType.NET_TYPE_MOBILE;
    }

    /**
     * The system proxy host, or null when none is set.
     */
    public static String getProxyHost() {
        return Proxy.getDefaultHost();
    }

    /**
     * The system proxy port, or -1 when no proxy is set.
     */
    public static int getProxyPort() {
        return Proxy.getDefaultPort();
    }
}
