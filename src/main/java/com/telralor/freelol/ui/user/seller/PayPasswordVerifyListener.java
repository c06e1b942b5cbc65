/*
 * Handles a string response for SellerOrderDetailFgt: once the view is gone it stops at once,
 * otherwise it passes the body to logLifecycle and, when that returns true and confirmOnly is
 * false, goes on to loadPictures, leaving the loading indicator for the picture callback to close.
 */
package com.telralor.freelol.ui.user.seller;

import com.telralor.freelol.net.ApiClient;

/**
 * 请求回调：解析成功且 confirmOnly 为 false 时加载图片，否则仅关闭 loading；失败时关闭 loading。
 */
class PayPasswordVerifyListener implements ApiClient.StringCallback {

    final SellerOrderDetailFgt fragment;
    final boolean confirmOnly;

    PayPasswordVerifyListener(SellerOrderDetailFgt fragment, boolean confirmOnly) {
        this.fragment = fragment;
        this.confirmOnly = confirmOnly;
    }

    @Override
    public void onSuccess(String body) {
        if (!fragment.isViewAlive()) {
            return;
        }
        if (fragment.logLifecycle(body)) {
            if (!confirmOnly) {
                fragment.loadPictures();
            } else {
                fragment.showLoading(false, false);
            }
        } else {
            fragment.showLoading(false, false);
        }
    }

    @Override
    public void onError(int code, String message) {
        // Errors close the loading indicator through hideLoading and ignore its return value.
        fragment.hideLoading();
    }
}
