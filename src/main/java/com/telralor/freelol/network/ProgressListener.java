/*
 * Callback for the start and the end of a request, with an isListening check.
 */
package com.telralor.freelol.network;

public interface ProgressListener {
    /**
     * 通知请求开始
     */
    void onStart(boolean soft);

    boolean isListening();

    /**
     * 请求完成
     */
    void onFinish(boolean success, String info);
}
