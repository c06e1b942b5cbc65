/*
 * Handles the subcontract answer, with error code 1 as success. Failure shows the server's message
 * and stays on the page; success shows a toast and calls reloadAll(true) on the fragment's list
 * fragment before going back.
 */
package com.telralor.freelol.ui.user.seller;

import com.telralor.freelol.net.ApiClient;
import com.telralor.game.chongnengbase.ToastUtil;

/**
 * 转包订单请求回调：失败时提示服务端消息，成功后通知列表页并返回上一页。
 */
class SubcontractResultListener implements ApiClient.ResultCallback {

    final SubcontractActionListener parentAction;

    SubcontractResultListener(SubcontractActionListener parentAction) {
        this.parentAction = parentAction;
    }

    @Override
    public void onError(int errorCode, String errorMsg) {
        if (errorCode != 1) {
            ToastUtil.showToast(parentAction.fragment.getActivity(), errorMsg);
            return;
        }
        ToastUtil.showToast(parentAction.fragment.getActivity(), "操作成功");
        parentAction.fragment.listFragment.reloadAll(true);
        parentAction.fragment.getActivity().onBackPressed();
    }
}
