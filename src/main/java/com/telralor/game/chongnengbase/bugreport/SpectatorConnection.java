/*
 * Binder callback used once per crash report. On connecting, it passes this process's id and the
 * manager's dmp and jdmp folders to the spectator service, then unbinds at once.
 */
package com.telralor.game.chongnengbase.bugreport;

import android.content.ComponentName;
import android.content.ServiceConnection;
import android.os.IBinder;

import com.telralor.game.chongnengbase.ProcessUtil;
import com.telralor.game.chongnengbase.SpectatorAidl;

class SpectatorConnection implements ServiceConnection {
    final BugReportManager owner;

    SpectatorConnection(BugReportManager master) {
        this.owner = master;
    }

    public void onServiceConnected(ComponentName className, IBinder service) {
        SpectatorAidl aidl = SpectatorAidl.SpectatorAidlStub.asInterface(service);
        //使用aidl调用service中的方法
        try {
            //通知观察服务进行扫描任务
            aidl.update(ProcessUtil.getProcessId(), this.owner.dmpPath, this.owner.jdmpPath);
        } catch (Exception e) {
            // A failing remote call is only printed, so the unbind below still runs.
            e.printStackTrace();
        }
        //由于绑定目的已经达到，所以解除绑定
        owner.getContext().unbindService(this);
    }

    public void onServiceDisconnected(ComponentName className) {
    }
}
