package com.telralor.game.chongnengbase;

import android.app.ActivityManager;
import android.app.ActivityManager.RunningAppProcessInfo;
import android.content.Context;

import java.util.List;

/**
 * 进程等相关的帮助类
 * 
 */
public class ProcessUtil {
	
    public static int getProcessId() {
        return android.os.Process.myPid();
    }
    
    public static int getThreadId() {
    	return android.os.Process.myTid();
    }
    
    /**
     * Returns null when no running process carries this pid.
     */
    public static String getCurrentProcessName(Context context) {
		String processName = null;
	
		// Get application object.
		ActivityManager am = (ActivityManager) context
				.getSystemService(Context.ACTIVITY_SERVICE);
	
		// Get current pid.
		int pid = ProcessUtil.getProcessId();
	
		// From application object,
		// Find the current process name by pid.
		List<RunningAppProcessInfo> procList = am.getRunningAppProcesses();
		for (RunningAppProcessInfo info : procList) {
			if (info.pid == pid) {
				// Got it.
				processName = info.processName;
				break;
			}
		}
		return processName;
	}
}
