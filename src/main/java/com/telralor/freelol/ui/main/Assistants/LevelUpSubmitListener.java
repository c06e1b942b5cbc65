/*
 * Handles the submit response of MyLevelUpFrag. Failures, whether from the network or from the
 * response status, go to the fragment's handleResponse. On success, a fragment that already holds
 * levelUpInfo just shows a toast. Otherwise, on a first submit, it opens the publish-success
 * screen in assistant-me mode for a result and registers LevelUpSubmitResultHandler to handle its
 * return. Both success paths then notify the fragment's callback with MyLevelUpFrag.class, if that
 * callback is present and active.
 */
package com.telralor.freelol.ui.main.Assistants;

import android.content.Intent;

import com.telralor.freelol.CommonFragmentActivity;
import com.telralor.game.chongnengbase.ToastUtil;
import com.telralor.freelol.network.ResultListener;
import com.telralor.freelol.util.AppUtils;

import org.json.JSONObject;

class LevelUpSubmitListener implements ResultListener {
    final MyLevelUpFrag fragment;

    LevelUpSubmitListener(MyLevelUpFrag source) {
        this.fragment = source;
    }

    @Override
    public boolean isListening() {
        return fragment.isViewAlive();
    }

    @Override
    public void onResult(Object request, String data, boolean success) {
        fragment.showLoading(false, false);
        if (!(success ? AppUtils.parseStatusOk((JSONObject) null, data) : success)) {
            fragment.handleResponse(null, data);
            return;
        }
        if (fragment.levelUpInfo != null) {
            ToastUtil.showToast(fragment.getActivity(), "");
        } else {
            fragment.setResultListener(new LevelUpSubmitResultHandler(this));

            Intent intent = CommonFragmentActivity.createIntent(fragment.getActivity(), LolPublishSuccessFrag.class.getName());
            intent.putExtra(LolPublishSuccessFrag.EVENT_MODE_KEY, LolPublishSuccessFrag.MODE_ASSISTANT_ME);
            // Request code 4097 must match the one LevelUpSubmitResultHandler checks, or the
            // return goes unhandled.
            fragment.startActivityForResult(intent, 4097);
        }
        if (fragment.callback != null && fragment.callback.isActive()) {
            fragment.callback.onEvent(MyLevelUpFrag.class);
        }
    }
}
