/*
 * Handles the server's reply to a certificate request. On a successful response it reads the JSON
 * fields cert and expire, installs the certificate as the client's trust source, stores it with
 * its expiry and sets certLoaded. Whatever the outcome, it then signals the waiting CertCallback
 * so the held request is sent.
 */
package com.telralor.game.chongnengbase;

import android.content.Context;

import com.squareup.okhttp.Callback;
import com.squareup.okhttp.OkHttpClient;
import com.squareup.okhttp.Request;
import com.squareup.okhttp.Response;

import java.io.IOException;
import java.io.InputStream;

import okio.Buffer;

import org.json.JSONException;
import org.json.JSONObject;

final class CertFetchCallback implements Callback {
    final HttpClientFactory.CertCallback callback;
    final OkHttpClient client;
    final Context context;

    CertFetchCallback(HttpClientFactory.CertCallback callback, OkHttpClient client, Context context) {
        this.callback = callback;
        this.client = client;
        this.context = context;
    }

    @Override
    public void onFailure(Request request, IOException e) {
        // A network failure still signals readiness, so the held request goes out with the
        // client's existing TLS setup.
        callback.onCertReady();
    }

    @Override
    public void onResponse(Response response) throws IOException {
        if (response != null && response.isSuccessful()) {
            String jsonString = response.body().string();
            JSONObject jsonObject = null;
            String strCert = "";
            String strExp = "";
            try {
                jsonObject = new JSONObject(jsonString);
                strCert = (String) jsonObject.get("cert");
                strExp = (String) jsonObject.get("expire");
            } catch (JSONException e) {
                e.printStackTrace();
            }

            // strCert stays empty when parsing fails or a field is absent, because get throws and
            // the exception is caught; then nothing is installed or saved.
            if (strCert.length() > 0) {
                InputStream crtStream = new Buffer().writeUtf8(strCert).inputStream();
                HttpClientFactory.installCertificates(client, crtStream);
                HttpClientFactory.saveAppSetting(context, HttpClientFactory.appName, strCert, strExp);
                HttpClientFactory.certLoaded = true;
            }
        }

        if (callback != null) {
            callback.onCertReady();
        }
    }
}
