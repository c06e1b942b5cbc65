/*
 * Reacts to the off-shelf request result, with error code 1 meaning success. Success shows a
 * two-second toast, notifies the fragment's listener and goes back; any other code shows a failure
 * toast.
 */
package com.telralor.freelol.ui.user.seller;

import com.telralor.freelol.net.ApiClient;
import com.telralor.game.chongnengbase.ToastUtil;

/**
 * 下架请求回调：成功后通知监听者并返回上一页。
 */
class OffShelfResultListener implements ApiClient.ResultCallback {

    final OffShelfActionListener parentAction;

    OffShelfResultListener(OffShelfActionListener parentAction) {
        this.parentAction = parentAction;
    }

    @Override
    public void onError(int errorCode, String errorMsg) {
        // Nothing is shown or done unless hideLoading returns true.
        if (parentAction.fragment.hideLoading()) {
            if (errorCode != 1) {
                ToastUtil.showToastWithDuration(parentAction.fragment.getActivity(), "下架失败!", 2000);
            } else {
                ToastUtil.showToastWithDuration(parentAction.fragment.getActivity(), "下架成功!", 2000);
                if (parentAction.fragment.listener != null) {
                    parentAction.fragment.listener.onEvent(ProductDatailFgt.class);
                }
                parentAction.fragment.getActivity().onBackPressed();
            }
        }
    }
}
