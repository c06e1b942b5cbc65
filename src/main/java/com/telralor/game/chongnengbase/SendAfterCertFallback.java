/*
 * Used by RequestDispatcher. Once certificate handling signals readiness, it queues the held
 * request with its DispatchCallback on the client that may now trust the fetched certificate.
 */
package com.telralor.game.chongnengbase;

import com.squareup.okhttp.Callback;
import com.squareup.okhttp.OkHttpClient;
import com.squareup.okhttp.Request;

final class SendAfterCertFallback implements HttpClientFactory.CertCallback {
    final OkHttpClient client;
    final Request request;
    final Callback callback;

    SendAfterCertFallback(OkHttpClient client, Request request, Callback callback) {
        this.client = client;
        this.request = request;
        this.callback = callback;
    }

    @Override
    public void onCertReady() {
        client.newCall(request).enqueue(callback);
    }
}
