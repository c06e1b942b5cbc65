/*
 * Makes one call to the spectator service: once bound, it wraps the binder with SpectatorAidl,
 * calls check with StatManager's tag and unbinds itself.
 */
package com.telralor.game.chongnengbase.stats;

import android.content.ComponentName;
import android.content.ServiceConnection;
import android.os.IBinder;

import com.telralor.game.chongnengbase.SpectatorAidl;

class SpectatorConnection implements ServiceConnection {
    final StatManager manager;
    SpectatorConnection(StatManager manager) {
        this.manager = manager;
    }

    public void onServiceConnected(ComponentName className, IBinder service) {
        SpectatorAidl spectator =  SpectatorAidl.SpectatorAidlStub.asInterface(service);
        try {
            spectator.check(manager.tag);
        } catch (Exception e) {
            e.printStackTrace();
        }
        // Reached even when check throws, because the exception is caught above, so the binding
        // never outlives the call.
        manager.getContext().unbindService(this);
    }

    public void onServiceDisconnected(ComponentName className) { }
}
