/*
 * Handles the refund request's reply through its error callback, where a code of 1 counts as
 * success.
 */
package com.telralor.freelol.ui.main.Assistants.order;

import com.telralor.freelol.net.ApiClient;
import com.telralor.game.chongnengbase.ToastUtil;

class ApplyRefundRequestCallback implements ApiClient.ResultCallback {
    final LolApplyRefundFgt fragment;

    ApplyRefundRequestCallback(LolApplyRefundFgt fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onError(int code, String message) {
        // Nothing is shown or forwarded unless hideLoading() returns true.
        if (this.fragment.hideLoading()) {
            // Any code other than 1 shows the server message and stops. Code 1 runs the success
            // path: a fixed toast, the listener notified with true, then a back press.
            if (code != 1) {
                ToastUtil.showToast(this.fragment.getActivity(), message);
                return;
            }
            ToastUtil.showToast(this.fragment.getActivity(), "申请成功,我们会及时处理！");
            // The listener is optional, so it is only notified when set.
            if (this.fragment.listener != null) {
                this.fragment.listener.onResult(true);
            }
            this.fragment.getActivity().onBackPressed();
        }
    }
}
