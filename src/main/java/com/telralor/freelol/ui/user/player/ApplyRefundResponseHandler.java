/*
 * Reacts to the server's answer to a refund application. Status code 1 counts as success; any
 * other code shows the server's error message in a toast.
 */
package com.telralor.freelol.ui.user.player;

import com.telralor.freelol.net.ApiClient;
import com.telralor.game.chongnengbase.ToastUtil;

class ApplyRefundResponseHandler implements ApiClient.ResultCallback{
    final ApplyRefundFgt fragment;
    ApplyRefundResponseHandler(ApplyRefundFgt fgt) {
        fragment = fgt;
    }
    @Override
    public void onError(int statusCode, String errmsg) {
        // Nothing is shown or changed when hideLoading returns false.
        if (fragment.hideLoading()) {
            if (statusCode != 1) {
                ToastUtil.showToast(fragment.getActivity(), errmsg);
            } else {
                ToastUtil.showToast(fragment.getActivity(), "申请成功,我们会及时处理！");
                // On success, the owner's callback (when set) is told to load again before the
                // screen closes with a back press.
                if (fragment.callback != null) {
                    fragment.callback.setLoading(true);
                }

                fragment.getActivity().onBackPressed();
            }
        }
    }
}
