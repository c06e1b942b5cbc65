/*
 * Handles the reply to ExperienceIntroduceFrag's introduce request. It hides the loading
 * indicator, lets parseIntroduce decide whether a transport success holds usable data, and toasts
 * the parsed message on any failure.
 */
package com.telralor.freelol.ui.main.Assistants.experience;

import com.telralor.freelol.network.ResultListener;
import com.telralor.freelol.util.AppUtils;
import com.telralor.game.chongnengbase.ToastUtil;

import org.json.JSONObject;

final class IntroduceRequestCallback implements ResultListener {
    final ExperienceIntroduceFrag fragment;

    IntroduceRequestCallback(ExperienceIntroduceFrag fragment) {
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
            success = fragment.parseIntroduce(msg);
        }

        if (success == false) {
            msg = AppUtils.parseMessage((JSONObject) null, msg, "");
            ToastUtil.showToast(fragment.getActivity(), msg);
        }
        // Runs after a failure toast too, so showIntroduce is reached for every outcome, including
        // data that was never parsed.
        fragment.showIntroduce();
    }
}
