package com.telralor.freelol.ui.user;

import com.telralor.freelol.net.ApiClient;
import com.telralor.game.chongnengbase.ToastUtil;

/**
 * Shows a thank-you toast and leaves the screen when the feedback is taken, the error otherwise.
 */
class FeedbackSubmitCallback implements ApiClient.ResultCallback {
    final FeedbackFgt fragment;

    FeedbackSubmitCallback(FeedbackFgt fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onError(int code, String message) {
        if (!this.fragment.isViewAlive()) {
            return;
        }
        if (code != ApiClient.ResultCallback.CODE_OK) {
            ToastUtil.showToast(this.fragment.getActivity(), message);
            return;
        }
        ToastUtil.showToast(this.fragment.getActivity(), "提交成功, 感谢您的反馈!");
        this.fragment.getActivity().onBackPressed();
    }
}
