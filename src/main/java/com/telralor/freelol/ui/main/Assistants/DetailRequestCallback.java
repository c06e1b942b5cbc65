/*
 * Handles the server reply to an agree request from AssistantMeDetailFragment. It clears the
 * loading indicator, then shows a parsed message on either failure path, or hides the agree bar on
 * success.
 */
package com.telralor.freelol.ui.main.Assistants;

import android.view.View;

import com.telralor.freelol.R;
import com.telralor.freelol.network.ResultListener;
import com.telralor.freelol.util.AppUtils;
import com.telralor.game.chongnengbase.ToastUtil;

import org.json.JSONObject;

class DetailRequestCallback implements ResultListener {
    final AssistantMeDetailFragment fragment;

    DetailRequestCallback(AssistantMeDetailFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public boolean isListening() {
        // Tied to the lifetime of the fragment's view, because onResult reads fragment.rootView
        // and the fragment's activity.
        return fragment.isViewAlive();
    }

    @Override
    public void onResult(Object userData, String responseText, boolean success) {
        // Loading is cleared first, so every outcome leaves the indicator hidden.
        fragment.showLoading(false, false);
        if (!success) {
            String msg = "";
            msg = AppUtils.parseMessage(null, responseText, msg);
            ToastUtil.showToast(fragment.getActivity(), msg);
            return;
        }
        // A request that succeeds can still carry a status that is not ok in its body. Both
        // failure paths toast the message parsed from responseText.
        if (!AppUtils.parseStatusOk((JSONObject) null, responseText)) {
            String msg = "";
            msg = AppUtils.parseMessage(null, responseText, msg);
            ToastUtil.showToast(fragment.getActivity(), msg);
            return;
        }
        // The agree bar is hidden only after an ok status, so a failed reply leaves it in place
        // for another attempt.
        fragment.rootView.findViewById(R.id.agree_bar).setVisibility(View.GONE);
        ToastUtil.showToast(fragment.getActivity(), "");
    }
}
