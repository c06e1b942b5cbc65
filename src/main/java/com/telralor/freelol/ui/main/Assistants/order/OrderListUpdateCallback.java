/*
 * Handles the reply to the help-order request. It ends loading and passes the raw body to
 * parseHelpOrders whatever isOk says, then updates the fragment's error info.
 */
package com.telralor.freelol.ui.main.Assistants.order;

import com.telralor.freelol.network.ResultListener;

class OrderListUpdateCallback implements ResultListener {
    final LolSellerOrderListFgt fragment;

    OrderListUpdateCallback(LolSellerOrderListFgt fragment) {
        this.fragment = fragment;
    }

    @Override
    public boolean isListening() {
        return this.fragment.isViewAlive();
    }

    @Override
    public void onResult(Object cusObj, String resultStr, boolean isOk) {
        // Loading ends before parsing, on every outcome.
        this.fragment.showLoading(false, false);
        this.fragment.parseHelpOrders(resultStr);
        this.fragment.updateErrorInfo();
    }
}
