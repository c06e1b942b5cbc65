/*
 * Receives the reply to the cancel request sent by MyExperienceFgt.cancelExperience. It hides the
 * loading indicator and shows a toast built from the reply message.
 */
package com.telralor.freelol.ui.main.Assistants.experience;

import com.telralor.freelol.network.ResultListener;
import com.telralor.freelol.util.AppUtils;
import com.telralor.game.chongnengbase.ToastUtil;

import org.json.JSONObject;

final class CancelRequestCallback implements ResultListener {
    final MyExperienceFgt fragment;

    CancelRequestCallback(MyExperienceFgt fragment) {
        this.fragment = fragment;
    }

    @Override
    public boolean isListening() {
        // Listening is tied to the fragment's view being alive.
        return fragment.isViewAlive();
    }

    @Override
    public void onResult(Object result, String msg, boolean success) {
        fragment.showLoading(false, false);
        // No JSON object is passed, so the message comes from the raw reply text, and success and
        // failure are shown the same way.
        msg = AppUtils.parseMessage((JSONObject) null, msg, "");
        ToastUtil.showToast(fragment.getActivity(), msg);
    }
}
