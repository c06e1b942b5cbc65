/*
 * Runs FileDownloaders one after another. add builds a downloader that reports back to this queue,
 * and start launches the first one. Each onComplete advances index and starts the next, and once
 * the last has finished the queue's own listener is told once.
 */
package com.telralor.freelol.network;

import java.util.ArrayList;

/**
 * @class DownloadQueue
 * @brief 阻塞式下载文件队列
 */
public class DownloadQueue implements FileDownloader.DownloadListener {

    private ArrayList<FileDownloader> queue = new ArrayList<FileDownloader>();

    private boolean finished = true;
    private int index = 0;

    private FileDownloader.DownloadListener listener;

    public void add(String url, String targetPath) {
        FileDownloader downloader = new FileDownloader();
        downloader.setListener(this);
        downloader.setUrl(url);
        downloader.setTargetPath(targetPath);

        queue.add(downloader);
    }

    /**
     * With an empty queue nothing starts and no completion is ever reported.
     */
    public void start() {
        finished = false;

        index = 0;
        if (queue.size() > 0) {
            queue.get(0).start();
        }
    }

    public void reset() {
        finished = true;
    }

    public void setListener(FileDownloader.DownloadListener listener) {
        this.listener = listener;
    }

    @Override
    public boolean isListening() {
        return true;
    }

    @Override
    public void onComplete(Object source, boolean success, String info) {
        // Per-file results are ignored, and the queue always reports success true. Example: with
        // three downloaders, completions move index to 1, 2, then 3, and the third sets finished.
        ++index;
        if (index == queue.size()) {
            finished = true;
        }

        if (finished) {
            if (listener != null && listener.isListening()) {
                listener.onComplete(this, true, "");
            }
        } else {
            FileDownloader downloader = queue.get(index);
            downloader.start();
        }
    }
}
