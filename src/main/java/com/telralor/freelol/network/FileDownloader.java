/*
 * Downloads one URL to targetPath. start guards against overlapping runs, resets success and
 * dispatches an OkHttp GET through HttpClientFactory with a DownloadCallback, which fills in
 * success and statusCode and calls finish. finish clears running and passes success and "http code
 * : <status>" to the listener. DownloadTask does the same download with Apache HttpClient on a
 * BackgroundTask and calls finish in onPostExecute.
 */
package com.telralor.freelol.network;

import android.content.Context;

import com.telralor.freelol.GameApp;
import com.telralor.game.chongnengbase.HttpClientFactory;
import com.squareup.okhttp.Request;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;

import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.HttpStatus;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.impl.client.DefaultHttpClient;

/**
 * @class FileDownloader
 * @brief 下载单个文件
 */
public class FileDownloader {
    public interface DownloadListener {
        public boolean isListening();

        public void onComplete(Object source, boolean success, String info);
    }

    /**
     * Package-visible so DownloadCallback and DownloadTask can set it; start resets it to false.
     */
    boolean success = false;

    /**
     * Final file location; the download is written to this path plus ".tmp" first.
     */
    String targetPath;
    private String url;

    private DownloadListener listener;
    private boolean running = false;

    /**
     * Starts at 0 and is not reset by start.
     */
    int statusCode = 0;

    public void setListener(DownloadListener listener) {
        this.listener = listener;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public void setTargetPath(String filePath) {
        this.targetPath = filePath;
    }

    public void start() {
        // A second start while a request is in flight is ignored; only finish clears running.
        if (!running) {
            running = true;
            success = false;
            request();
        }
    }

    final void finish() {
        running = false;

        if (listener != null && listener.isListening()) {
            listener.onComplete(this, success, "http code : " + this.statusCode);
        }
    }

    private void request() {
        Request req = new Request.Builder().url(this.url).build();
        HttpClientFactory.RequestDispatcher.dispatch(GameApp.getInstance(), req, new DownloadCallback(this));
    }

    class DownloadTask extends BackgroundTask {
        public DownloadTask(Context context) {
            super(context);
        }

        @Override
        protected void runInBackground() {
            String url = FileDownloader.this.url;
            HttpGet getMethod = new HttpGet(url);

            String newPath = targetPath + ".tmp";
            File file = new File(newPath);
            FileOutputStream fos = null;
            try {
                fos = new FileOutputStream(file);
            } catch (FileNotFoundException e1) {
            }

            // If the temp file cannot be opened, nothing is requested and success stays false;
            // onPostExecute still calls finish.
            if (fos == null) {
                return;
            }

            try {
                HttpClient client = new DefaultHttpClient();
                HttpResponse response = client.execute(getMethod);
                int statusCode = response.getStatusLine().getStatusCode();
                if (statusCode == HttpStatus.SC_OK) {
                    HttpEntity httpEntity = response.getEntity();
                    InputStream is = httpEntity.getContent();
                    byte dataBuf[] = new byte[1024];
                    int read = -1;
                    while ((read = is.read(dataBuf)) != -1) {
                        fos.write(dataBuf, 0, read);
                    }

                    success = true;
                }

                // Non-200 codes are stored as well; success then stays false, so the temp file is
                // deleted below.
                FileDownloader.this.statusCode = statusCode;

            } catch (IOException e) {
                e.printStackTrace();
            }

            try {
                // The stream is closed before the temp file is renamed or deleted.
                fos.close();

                if (success) {
                    File oldFile = new File(targetPath);
                    file.renameTo(oldFile);
                } else {
                    file.delete();
                }

            } catch (IOException e) {
                e.printStackTrace();
            }
        }

        @Override
        protected void onPostExecute(Void result) {
            super.onPostExecute(result);
            // onPostExecute runs on the main thread after runInBackground returns, so the listener
            // is notified there.
            finish();
        }

    }

}
