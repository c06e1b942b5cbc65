/*
 * Wraps AsyncTask so a subclass only supplies runInBackground. start uses the thread-pool executor
 * when ResourceUtil reports support and falls back to plain execute otherwise. An optional
 * two-second delay runs on the background thread before the work.
 */
package com.telralor.freelol.network;

import android.content.Context;
import android.os.AsyncTask;

import com.telralor.freelol.util.ResourceUtil;

public abstract class BackgroundTask extends AsyncTask<Void, Void, Void> {
    protected Context context;
    /**
     * When true, doInBackground sleeps before calling runInBackground; it must be set before start
     * to have any effect.
     */
    private boolean delayed = false;

    public BackgroundTask(Context context) {
        this.context = context;
    }

    public void setDelayed(boolean delayed) {
        this.delayed = delayed;
    }

    @Override
    protected void onPreExecute() {
        super.onPreExecute();
    }

    @Override
    protected Void doInBackground(Void... params) {
        try {
            if (delayed) {
                Thread.sleep(2000);
            }
            runInBackground();
            return null;
        } catch (InterruptedException e) {
            e.printStackTrace();
        }
        return null;
    }

    /**
     * runs in the background.
     */
    protected abstract void runInBackground();

    /**
     * called when the task is completed.
     */
    @Override
    protected void onPostExecute(Void result) {
        super.onPostExecute(result);
    }

    /**
     * execute the task
     */
    public void start() {
        if (ResourceUtil.isExecutorSupported()) {
            this.executeOnExecutor(THREAD_POOL_EXECUTOR);
        } else {
            this.execute();
        }
    }
}
