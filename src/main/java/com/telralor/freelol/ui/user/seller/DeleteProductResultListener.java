/*
 * Handles the delete request's result, where the callback treats error code 1 as success and any
 * other code as failure. Success shows a toast, notifies the fragment's listener with the
 * ProductDatailFgt class and leaves the page; failure only shows a toast.
 */
package com.telralor.freelol.ui.user.seller;

import com.telralor.freelol.net.ApiClient;
import com.telralor.game.chongnengbase.ToastUtil;

/**
 * 删除请求回调：成功后通知监听者并返回上一页。
 */
class DeleteProductResultListener implements ApiClient.ResultCallback {

    final DeleteProductActionListener parentAction;

    DeleteProductResultListener(DeleteProductActionListener parentAction) {
        this.parentAction = parentAction;
    }

    @Override
    public void onError(int errorCode, String errorMsg) {
        if (errorCode != 1) {
            ToastUtil.showToast(parentAction.fragment.getActivity(), "删除失败！");
        } else {
            ToastUtil.showToast(parentAction.fragment.getActivity(), "删除成功");
            if (parentAction.fragment.listener != null) {
                parentAction.fragment.listener.onEvent(ProductDatailFgt.class);
            }
            // Going back is skipped when the fragment is no longer attached to an activity.
            if (parentAction.fragment.getActivity() != null) {
                parentAction.fragment.getActivity().onBackPressed();
            }
        }
    }
}
