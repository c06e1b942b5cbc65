/*
 * Handles the reply to a request issued by ExperienceAssistantFgt. It hides the loading indicator
 * and re-checks a successful transport result with AppUtils.parseStatusOk. When either step
 * reports failure, it shows a toast with the message parsed from the reply text.
 */
package com.telralor.freelol.ui.main.Assistants.experience;

import com.telralor.freelol.network.ResultListener;
import com.telralor.freelol.util.AppUtils;
import com.telralor.game.chongnengbase.ToastUtil;

import org.json.JSONObject;

final class ExperienceRequestCallback implements ResultListener {
    final ExperienceAssistantFgt fragment;

    ExperienceRequestCallback(ExperienceAssistantFgt fragment) {
        this.fragment = fragment;
    }

    @Override
    public boolean isListening() {
        return fragment.isViewAlive();
    }

    @Override
    public void onResult(Object result, String msg, boolean success) {
        fragment.showLoading(false, false);
        if (success) {
            // 解析json 检查status.
            JSONObject j = null;

            success = AppUtils.parseStatusOk(j, msg);
        }

        // Reached with success false both for transport failures and for replies whose status
        // check fails.
        if (success == false) {
            msg = AppUtils.parseMessage((JSONObject) null, msg, "");
            ToastUtil.showToast(fragment.getActivity(), msg);
        }
    }
}
