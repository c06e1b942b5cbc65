/*
 * Sits between the role-list HttpRequest and the caller's listener, feeding a successful reply to
 * RoleManager.parseRoles before passing the result on.
 */
package com.telralor.freelol.network.user;

import com.telralor.freelol.network.ResultListener;

import org.json.JSONException;
import org.json.JSONObject;

class RoleListCallback implements ResultListener {

    final RoleManager owner;
    final ResultListener callback;

    RoleListCallback(RoleManager owner, ResultListener cb) {
        this.owner = owner;
        this.callback = cb;
    }

    @Override
    public boolean isListening() {
        return true;
    }

    @Override
    public void onResult(Object requestData, String content, boolean completed) {
        // completed is cleared first, so only a reply that parses as a JSON object counts as
        // success; parseRoles catches its own JSON errors, so a reply without a roles array still
        // counts.
        if (completed != false) {
            completed = false;
            try {
                JSONObject json = new JSONObject(content);

                this.owner.parseRoles(json);
                completed = true;
            } catch (JSONException je) {
            }
        }

        // Failures are forwarded too, but only while the caller still listens.
        if (this.callback != null && this.callback.isListening()) {
            this.callback.onResult(requestData, content, completed);
        }
    }
}
