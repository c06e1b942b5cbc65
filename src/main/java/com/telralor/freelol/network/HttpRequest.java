/*
 * Describes one API call as a URL, a method, ordered parameters and a loading flag, and sends it
 * through the app's data manager: getWithType for GET, postForm otherwise. An HttpRequestCallback
 * turns the outcome into notifyResult, which forwards it to the listener only while that listener
 * is listening.
 */
package com.telralor.freelol.network;

import com.telralor.freelol.GameApp;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;

/**
 * @class HttpRequest
 * @brief http请求
 */
public class HttpRequest {
    public static final int GET = 0;
    public static final int POST = 1;

    private ResultListener listener;
    /**
     * Defaults to POST; any value other than GET is sent as a POST form.
     */
    private int method = POST;
    private String url = "";
    private List<NameValuePair> params = null;
    private boolean showLoading = true;

    public HttpRequest() {
    }

    public HttpRequest(String url, boolean showLoading, int method) {
        setUrl(url);
        setShowLoading(showLoading);
        setMethod(method);
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public void addParam(String key, String value) {
        // Parameters keep insertion order, and repeated keys are all kept, unlike a map.
        if (params == null) {
            params = new ArrayList<NameValuePair>();
        }
        params.add(new BasicNameValuePair(key, value));
    }

    public void setMethod(int method) {
        this.method = method;
    }

    public void setShowLoading(boolean show) {
        this.showLoading = show;
    }

    public void setListener(ResultListener listener) {
        this.listener = listener;
    }

    protected void notifyResult(boolean success, String info) {
        if (listener != null && listener.isListening()) {
            // Note the argument order: the listener receives info before success.
            listener.onResult(this, info, success);
        }
    }

    public void execute(ResultListener listener) {
        // Replaces any earlier listener, so a reused request reports only to the latest one.
        setListener(listener);
        send();
    }

    public void send() {
        String url = this.url;
        HttpRequestCallback cb = new HttpRequestCallback(this);

        if (method == GET) {
            GameApp.getDataManager(GameApp.getInstance()).getWithType(url, null, params, showLoading, cb);
        } else {
            GameApp.getDataManager(GameApp.getInstance()).postForm(url, params, showLoading, cb);
        }
    }
}
