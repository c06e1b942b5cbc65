/*
 * Moves OkHttp's background results to the thread that dispatched the request. Each result is
 * wrapped with its listener and posted to the DispatchHandler registered under that thread's id,
 * as message 1 for a failure and 2 for a response.
 */
package com.telralor.game.chongnengbase;

import com.squareup.okhttp.Callback;
import com.squareup.okhttp.Request;
import com.squareup.okhttp.Response;

import java.io.IOException;

import com.telralor.game.chongnengbase.HttpClientFactory.RequestDispatcher;

final class DispatchCallback implements Callback {
    final int requestId;
    final RequestDispatcher.DispatchListener listener;

    DispatchCallback(int requestId, RequestDispatcher.DispatchListener listener) {
        this.requestId = requestId;
        this.listener = listener;
    }

    @Override
    public void onFailure(Request request, IOException e) {
        // If no handler is registered for the id, the failure is dropped without notice.
        if (RequestDispatcher.handlers.containsKey(requestId)) {
            RequestDispatcher.handlers.get(requestId).obtainMessage(1,
                    new RequestDispatcher.DispatchHandler.RequestMessage(listener, request)).sendToTarget();
        }
    }

    @Override
    public void onResponse(Response response) throws IOException {
        // The raw response reaches the listener first, still on OkHttp's callback thread, before
        // the handler copy is posted.
        listener.onRawResponse(response);
        if (RequestDispatcher.handlers.containsKey(requestId)) {
            RequestDispatcher.handlers.get(requestId).obtainMessage(2,
                    new RequestDispatcher.DispatchHandler.ResponseMessage(listener, response)).sendToTarget();
        }
    }
}
