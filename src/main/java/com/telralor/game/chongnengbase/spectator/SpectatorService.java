/*
 * Background service that uploads crash dumps and cached stats sent by other processes. Clients
 * bind and call the binder, and each call queues a BackgroundTask whose first string names the
 * action and whose other strings are its arguments. taskCount rises in onPreExecute and falls in
 * onPostExecute. Once it reaches zero or below, the service stops itself, so it lives only while
 * work is pending. START_NOT_STICKY means a killed service is not restarted to redo lost work.
 */
package com.telralor.game.chongnengbase.spectator;

import android.app.Service;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.IBinder;
import android.os.RemoteException;

import com.telralor.game.chongnengbase.ProcessUtil;
import com.telralor.game.chongnengbase.SpectatorAidl;
import com.telralor.game.chongnengbase.bugreport.DmpUploader;
import com.telralor.game.chongnengbase.stats.StatCacheUploader;

import org.apache.log4j.Logger;

public class SpectatorService extends Service {
    private static final Logger LOGGER = Logger.getLogger(SpectatorService.class);

    /**
     * Number of tasks begun but not yet finished; stopIfIdle reads it to decide when to stop.
     */
    int taskCount = 0;

    @Override
    public void onCreate() {
        LOGGER.info("onCreate");
        super.onCreate();
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        LOGGER.info("onStartCommand");
        // Starting the service does nothing by itself; work arrives only through the binder.
        return START_NOT_STICKY;
    }

    @Override
    public void onDestroy() {
        LOGGER.info("onDestroy");
        super.onDestroy();
    }

    @Override
    public boolean onUnbind(Intent intent) {
        LOGGER.info("onUnbind");
        return super.onUnbind(intent);
    }

    @Override
    public IBinder onBind(Intent intent) {
        LOGGER.info("onBind");
        //通过binder实现调用者client与Service之间的通信
        return new SpectatorBinder();
    }

    /**
     * AIDL生成接口类实现定义
     */
    public class SpectatorBinder extends SpectatorAidl.SpectatorAidlStub {
        public static final String ACTION_SAY_HI = "sayHi";
        public static final String ACTION_SCAN_BUG_REPORT = "scanBugReport";
        public static final String ACTION_SCAN_STAT_CACHE = "scanStatCache";

        @Override
        public String query(String processName) throws RemoteException {
            LOGGER.info(processName);
            new BackgroundTask().execute(ACTION_SAY_HI, processName);
            return processName;
        }

        @Override
        public boolean update(int mainProcessId, String dmpPath, String jdmpPath) {
            LOGGER.info(ACTION_SCAN_BUG_REPORT);
            // A report sent from the service's own process has nothing to scan here, so the call
            // only checks whether the service can stop.
            if (mainProcessId == ProcessUtil.getProcessId()) {
                LOGGER.warn("Self process and do nothing!");
                stopIfIdle();
            } else {
                // These arguments reach doInBackground as params[1] and params[2].
                new BackgroundTask().execute(ACTION_SCAN_BUG_REPORT, dmpPath, jdmpPath);
            }
            return true;
        }

        @Override
        public boolean check(String statPath) {
            LOGGER.info(ACTION_SCAN_STAT_CACHE);
            new BackgroundTask().execute(ACTION_SCAN_STAT_CACHE, statPath);
            return true;
        }
    }

    public void taskStarted() {
        taskCount++;
        LOGGER.info("Current tasks number is " + taskCount);
    }

    public void taskFinished() {
        taskCount--;
        LOGGER.info("Current tasks number is " + taskCount);
        stopIfIdle();
    }

    /**
     * stopSelf takes effect only once no client is still bound; SpectatorConnection unbinds right
     * after its update call.
     */
    public void stopIfIdle() {
        if (taskCount <= 0) {
            LOGGER.info("Tasks number decease to 0 so stop self!");
            stopSelf();
        }
    }

    public class BackgroundTask extends AsyncTask<String, Void, Boolean> {
        @Override
        protected void onPreExecute() {
            LOGGER.info("Begin one task");
            taskStarted();
            super.onPreExecute();
        }

        @Override
        protected Boolean doInBackground(String... params) {
            LOGGER.info("Do one task in background");
            // An unknown action is logged, and the task still finishes and lowers the count.
            switch (params[0]) {
                case SpectatorBinder.ACTION_SAY_HI:
                    LOGGER.info(SpectatorBinder.ACTION_SAY_HI);
                    break;
                case SpectatorBinder.ACTION_SCAN_BUG_REPORT:
                    LOGGER.info(SpectatorBinder.ACTION_SCAN_BUG_REPORT);
                    DmpUploader.zipAndUpload(getApplicationContext(), params[1], params[2]);
                    break;
                case SpectatorBinder.ACTION_SCAN_STAT_CACHE:
                    LOGGER.info(SpectatorBinder.ACTION_SCAN_STAT_CACHE);
                    StatCacheUploader.uploadCached(getApplicationContext(), params[1]);
                    break;
                default:
                    LOGGER.error("Error action for task");
                    break;
            }
            // The result is always false and is only passed through onTaskResult, which does not
            // branch on it.
            return false;
        }

        @Override
        protected void onPostExecute(Boolean result) {
            // Routed through onTaskResult so that the count drops and stopIfIdle runs after every
            // task.
            onTaskResult(result);
        }

        protected void onTaskResult(Boolean result) {
            LOGGER.info("On task finished");
            taskFinished();
            super.onPostExecute(result);
        }
    }
}
