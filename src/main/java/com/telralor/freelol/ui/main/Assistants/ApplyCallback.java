/*
 * Receives a server reply for ApplyAssistantMeFgt and listens only while that fragment's view is
 * alive; it clears the loading state, then opens the order dialog or hands the reply back to the
 * fragment.
 */
package com.telralor.freelol.ui.main.Assistants;

import com.telralor.freelol.network.ResultListener;
import com.telralor.freelol.util.AppUtils;

import org.json.JSONException;
import org.json.JSONObject;

class ApplyCallback implements ResultListener {

    final ApplyAssistantMeFgt fragment;

    ApplyCallback(ApplyAssistantMeFgt fragment) {
        this.fragment = fragment;
    }

    @Override
    public boolean isListening() {
        return fragment.isViewAlive();
    }

    @Override
    public void onResult(Object obj, String responseJson, boolean success) {
        fragment.showLoading(false, false);

        JSONObject jsonObject = null;
        try {
            jsonObject = new JSONObject(
                    responseJson);
        } catch (JSONException e) {
            jsonObject = null;
        }

        // parseStatusOk runs only when success is true; a body that fails to parse arrives as a
        // null object alongside the raw text.
        if (success ? AppUtils.parseStatusOk(
                jsonObject, responseJson) : false) {
            fragment.showOrderDialog();
        } else {
            fragment.handleResponse(jsonObject, responseJson);
        }
    }
}
