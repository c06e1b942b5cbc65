/*
 * Base for background jobs that can show a progress dialog while they run. start launches the
 * task. onPreExecute then shows the dialog on the UI thread, doInBackground calls runInBackground
 * through runTask, and onPostExecute dismisses the dialog. The setters take effect only if called
 * before start.
 */
package com.telralor.freelol.ui.main;

import android.app.ProgressDialog;
import android.content.Context;
import android.os.AsyncTask;

import com.telralor.freelol.R;
import com.telralor.freelol.util.ResourceUtil;

public abstract class ProgressTask extends AsyncTask<Void,Integer,Void> {

    protected Context context;
    private String message;
    private ProgressDialog progressDialog;
    private boolean showDialog = true;
    /**
     * When true, the background work waits 2000 ms before starting.
     */
    private boolean delayed = false;

    @Override
    protected Void doInBackground(Void... params) {
        return runTask(params);
    }

    @Override
    protected void onPostExecute(Void v) {
        onTaskFinished(v);
    }

    public ProgressTask(Context context) {
        super();
        this.context = context;
    }

    public void setShowDialog(boolean showDialog) {
        this.showDialog = showDialog;
    }

    public void setMessage(CharSequence message) {
        this.message = message.toString();
    }

    public void setDelayed(boolean delayed) {
        this.delayed = delayed;
    }

    /**
     * Message order is an explicit message, then the R.string.wait resource, then the built-in
     * wait text when there is no context. The result is cached in message.
     */
    private String getMessage() {
        if (message == null && context != null) {
            message = context.getResources().getString(R.string.wait);
        }

        if (message == null) {
            message = "请稍候...";
        }

        return message;
    }

    protected void onPreExecute(){
        super.onPreExecute();
        if (showDialog) {
            progressDialog = ProgressDialog.show(context, null, getMessage());
        }
    }

    /**
     * Runs on the background thread. Only an interruption of the delay is caught, and that case
     * skips runInBackground. The result is always null.
     */
    protected Void runTask(Void... params)
    {
        try {
            if(delayed){
                Thread.sleep(2000);
            }
            runInBackground();
        } catch (InterruptedException e) {
            e.printStackTrace();
        }
        return null;
    }

    protected abstract void runInBackground();

    /**
     * Dismisses the dialog; an override that does not call this leaves the dialog showing.
     */
    protected void onTaskFinished(Void v) {
        super.onPostExecute(v);
        if (showDialog && progressDialog != null) {
            progressDialog.dismiss();
        }
    }

    /**
     * Plain execute may run tasks one after another on a single thread, so the thread pool
     * executor is used where ResourceUtil reports support for it.
     */
    public void start() {
        if (ResourceUtil.isExecutorSupported()) {
            executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
        } else {
            execute();
        }
    }
}
