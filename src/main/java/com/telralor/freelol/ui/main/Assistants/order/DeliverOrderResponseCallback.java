/*
 * Reads the deliver-order reply. Success opens the photo dialog; failure ends the loading state
 * and shows the message parsed from the server response.
 */
package com.telralor.freelol.ui.main.Assistants.order;

import com.telralor.freelol.network.ResultListener;
import com.telralor.freelol.util.AppUtils;
import com.telralor.game.chongnengbase.ToastUtil;

import org.json.JSONObject;

class DeliverOrderResponseCallback implements ResultListener {
    final DeliverOrderRequestCallback parent;

    DeliverOrderResponseCallback(DeliverOrderRequestCallback parent) {
        this.parent = parent;
    }

    @Override
    public boolean isListening() {
        // Replies are only wanted while the fragment's view is alive, and that fragment is reached
        // through the parent callback.
        return this.parent.fragment.isViewAlive();
    }

    @Override
    public void onResult(Object cusObj, String resultStr, boolean isOk) {
        // A transport-level success is checked again against the status in the response body. A
        // transport failure stays false without parsing.
        isOk = isOk ? AppUtils.parseStatusOk((JSONObject) null, resultStr) : isOk;
        if (isOk) {
            ToastUtil.showToast(this.parent.fragment.getActivity(), "");
            this.parent.fragment.showPhotoDialog();
            return;
        }
        // Loading is ended only on the failure path; on success the photo dialog takes over.
        this.parent.fragment.showLoading(false, false);
        resultStr = AppUtils.parseMessage(null, resultStr, "");
        ToastUtil.showToast(this.parent.fragment.getActivity(), resultStr);
    }
}
