/*
 * Network callback for an order request. On success it goes on only when hideLoading returns true;
 * it then logs the response and updates the empty state. On error it only hides the loading
 * indicator.
 */
package com.telralor.freelol.ui.user.seller;

import com.telralor.freelol.net.ApiClient;

/**
 * 订单请求监听器
 */
class OrderRequestListener implements ApiClient.StringCallback {
    final SellerOrderListFgt fragment;

    OrderRequestListener(SellerOrderListFgt fgt) {
        fragment = fgt;
    }

    @Override
    public void onSuccess(String json) {
        if (!fragment.hideLoading()) {
            return;
        }
        fragment.logLifecycle(json);
        fragment.updateEmptyState();
    }

    @Override
    public void onError(int code, String message) {
        fragment.hideLoading();
    }
}
