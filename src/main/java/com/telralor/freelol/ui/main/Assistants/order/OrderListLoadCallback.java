/*
 * Callback for loading the order list. On success the response is parsed into the fragment and its
 * error info is updated; on error only the loading state is hidden.
 */
package com.telralor.freelol.ui.main.Assistants.order;

import com.telralor.freelol.net.ApiClient;

class OrderListLoadCallback implements ApiClient.StringCallback {
    final LolSellerOrderListFgt fragment;

    OrderListLoadCallback(LolSellerOrderListFgt fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onSuccess(String response) {
        // Parsing runs only when hideLoading() returns true.
        if (this.fragment.hideLoading()) {
            this.fragment.parseOrderList(response);
            this.fragment.updateErrorInfo();
        }
    }

    @Override
    public void onError(int code, String message) {
        this.fragment.hideLoading();
    }
}
