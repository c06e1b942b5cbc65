/*
 * Receives the asynchronous reply to UpdateChecker.checkUpdateInfo. A network failure is logged
 * and reported as onResult(false). Any response that arrives is parsed with Gson into the owner's
 * updateInfo field, using the owner's type token, and the outcome is logged. The caller is then
 * told onResult(true). The owner reads the parsed data later through getUpdateInfo and
 * isUpdateAvailable.
 */
package com.telralor.freelol.update;

import com.telralor.game.chongnengbase.AppInfo;
import com.google.gson.Gson;
import com.squareup.okhttp.Callback;
import com.squareup.okhttp.Request;
import com.squareup.okhttp.Response;

import java.io.IOException;
import java.io.Reader;

class CheckUpdateCallback implements Callback {

    final UpdateChecker.UpdateCallback callback;

    final UpdateChecker owner;

    CheckUpdateCallback(UpdateChecker owner, UpdateChecker.UpdateCallback callback) {

        this.owner = owner;

        this.callback = callback;
    }

    @Override
    public void onFailure(Request request, IOException e) {
        UpdateChecker.LOGGER.error("=====> checkUpdateInfo onFailure!" + e.toString());
        e.printStackTrace();

        // The callback is optional because checkUpdateInfo accepts a null listener.
        if (callback != null) {
            callback.onResult(false);
        }
    }

    @Override
    public void onResponse(Response response) throws IOException {

        Reader reader = response.body().charStream();
        Gson gson = new Gson();
        try {
            // If parsing throws, the assignment never happens, so owner.updateInfo keeps whatever
            // value it held before. An empty body makes fromJson return null, which replaces the
            // old value.
            owner.updateInfo = gson.<VersionInfo>fromJson(reader, owner.versionTypeToken.getType());

        } catch (Exception e) {
            e.printStackTrace();
        }

        if (owner.updateInfo != null) {
            UpdateChecker.LOGGER.info("=====> checkUpdateInfo onResponse! [updateType:" + owner.updateInfo.updateType
                    + ", version:" + owner.updateInfo.version + "(" + AppInfo.getVersionName(owner.getContext()) + ")"
                    + ", versionCode:" + owner.updateInfo.versionCode + "(" + AppInfo.getVersionCode(owner.getContext()) + ")"
                    + ", updateUrl:" + owner.updateInfo.updateUrl
                    + ", updateDescription:" + owner.updateInfo.updateDescription + "]");
        } else {
            UpdateChecker.LOGGER.error("=====> checkUpdateInfo onResponse! CheckUpdateInfo is NULL!");
        }

        // This reports true for every response that arrives, even when updateInfo ended up null.
        // Callers must check getUpdateInfo themselves.
        if (callback != null) {
            callback.onResult(true);
        }
    }
}
