/*
 * Handles the response of a commit request on MyLevelUpFrag. It always hides the loading indicator
 * first. On failure it toasts the server's message; on success it shows a toast and leaves the
 * screen through onBackPressed. Results stop arriving once the fragment's view is gone.
 */
package com.telralor.freelol.ui.main.Assistants;

import com.telralor.game.chongnengbase.ToastUtil;
import com.telralor.freelol.network.ResultListener;
import com.telralor.freelol.util.AppUtils;

import org.json.JSONObject;

class LevelUpCommitListener implements ResultListener {
    final MyLevelUpFrag fragment;

    LevelUpCommitListener(MyLevelUpFrag source) {
        this.fragment = source;
    }

    @Override
    public boolean isListening() {
        return fragment.isViewAlive();
    }

    @Override
    public void onResult(Object request, String data, boolean success) {
        fragment.showLoading(false, false);
        // Failure covers both a network error and a response whose status AppUtils.parseStatusOk
        // rejects.
        if (!(success ? AppUtils.parseStatusOk((JSONObject) null, data) : success)) {
            ToastUtil.showToast(fragment.getActivity(), AppUtils.parseMessage(null, data, ""));
            return;
        }
        ToastUtil.showToast(fragment.getActivity(), "");
        fragment.getActivity().onBackPressed();
    }
}
