/*
 * Handles dispatcher callbacks for one FileUploader. onRawResponse records the HTTP code and, for
 * a 200 reply, the body text and whether AppUtils.parseStatusOk accepts it. The failure and
 * response callbacks call finish to report.
 */
package com.telralor.freelol.network;

import com.telralor.freelol.util.AppUtils;
import com.telralor.game.chongnengbase.HttpClientFactory;
import com.squareup.okhttp.Request;
import com.squareup.okhttp.Response;

import java.io.IOException;
import java.net.HttpURLConnection;

import org.json.JSONObject;

class UploadCallback implements HttpClientFactory.RequestDispatcher.DispatchListener {
    final FileUploader owner;

    UploadCallback(final FileUploader owner) {
        this.owner = owner;
    }

    @Override
    public void onRequestFailed(Request request) {
        owner.finish();
    }

    @Override
    public void onResponseReceived(Response response) {
        owner.finish();
    }

    @Override
    public void onRawResponse(Response response) {
        owner.httpCode = response.code();
        // For a non-200 reply, content and success are not touched here, so finish adds the
        // message with the code when content is empty.
        if (owner.httpCode != HttpURLConnection.HTTP_OK) {
            return;
        }

        try {
            owner.content = response.body().string();

            JSONObject json = null;
            // success depends on parseStatusOk reading the body text, not on the HTTP code alone.
            owner.success = AppUtils.parseStatusOk(json, owner.content);

        } catch (IOException e1) {
            e1.printStackTrace();
        }
    }

}
