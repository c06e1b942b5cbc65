/*
 * Listens for proxy and connectivity broadcasts while registered. A proxy change pushes the
 * current proxy host and port into the account module of the app's network manager. A connectivity
 * change that leaves the device on Wi-Fi notifies the bug-report and stats managers. register and
 * unregister must be paired on the same receiver object, because the platform throws when
 * unregistering a receiver that was never registered.
 */
package com.telralor.freelol.receiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;

import com.telralor.freelol.GameApp;
import com.telralor.game.chongnengbase.NetworkUtils;
import com.telralor.game.chongnengbase.bugreport.BugReportManager;
import com.telralor.game.chongnengbase.stats.StatManager;

import org.apache.log4j.Logger;

/**
 * 网络监听广播
 */
public class NetBroadcastReceiver extends BroadcastReceiver {
    static final private String PROXY_CHANGE_ACTION = "android.intent.action.PROXY_CHANGE";
    static final private String CONNECTIVITY_CHANGE_ACTION = "android.net.conn.CONNECTIVITY_CHANGE";
    private static final Logger logger = Logger.getLogger(NetBroadcastReceiver.class);

    public void register(Context context) {
        IntentFilter filter = new IntentFilter();
        filter.addAction(PROXY_CHANGE_ACTION);
        filter.addAction(CONNECTIVITY_CHANGE_ACTION);
        context.registerReceiver(this, filter);
    }

    public void unregister(Context context) {
        context.unregisterReceiver(this);
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        logger.info("On " + intent.getAction());
        // Each broadcast is compared with the two registered actions; any other action is only
        // logged.
        if(PROXY_CHANGE_ACTION.equals(intent.getAction())) {
            //代理修改
            GameApp.getComponent(context).getNetworkManager().getAccountModule()
                    .setProxy(NetworkUtils.getProxyHost(), NetworkUtils.getProxyPort());
        } else if(CONNECTIVITY_CHANGE_ACTION.equals(intent.getAction())) {
            // Only a change that leaves the device on Wi-Fi sends notifications; switching to
            // mobile data or losing the network does nothing.
            if(NetworkUtils.NetworkType.NET_TYPE_WIFI == NetworkUtils.getNetworkType(context)) {
                BugReportManager.getInstance().tellSpectator();
                StatManager.getInstance().notifySpectator();
            }
        }
    }
}
