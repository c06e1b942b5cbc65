/*
 * Reacts to the re-shelf request result, with error code 1 as success, but only when hideLoading
 * returns true. Failure shows a plain toast; success shows a two-second toast, notifies the
 * fragment's listener with ProductDatailFgt and goes back.
 */
package com.telralor.freelol.ui.user.seller;

import com.telralor.freelol.net.ApiClient;
import com.telralor.game.chongnengbase.ToastUtil;

/**
 * 重新上架请求回调：成功后通知监听者并返回上一页。
 */
class ReShelfResultListener implements ApiClient.ResultCallback {

    final ProductDatailFgt fragment;

    ReShelfResultListener(ProductDatailFgt fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onError(int errorCode, String errorMsg) {
        if (fragment.hideLoading()) {
            if (errorCode != 1) {
                ToastUtil.showToast(fragment.getActivity(), "重新上架失败!");
            } else {
                ToastUtil.showToastWithDuration(fragment.getActivity(), "重新上架成功!", 2000);
                if (fragment.listener != null) {
                    fragment.listener.onEvent(ProductDatailFgt.class);
                }
                fragment.getActivity().onBackPressed();
            }
        }
    }
}
