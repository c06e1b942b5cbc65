/*
 * Handles an order submission response and reports itself as listening only while the fragment's
 * view is alive. Regardless of the success flag, it hides loading, parses the response into help
 * orders and refreshes the empty state.
 */
package com.telralor.freelol.ui.user.seller;

import com.telralor.freelol.network.ResultListener;

/**
 * 订单提交回调
 */
class OrderSubmitCallback implements ResultListener {
    final SellerOrderListFgt fragment;

    OrderSubmitCallback(SellerOrderListFgt fgt) {
        fragment = fgt;
    }

    @Override
    public boolean isListening() {
        return fragment.isViewAlive();
    }

    @Override
    public void onResult(Object requestArgs, String json,
                         boolean success) {

        fragment.showLoading(false, false);
        fragment.parseHelpOrders(json);
        fragment.updateEmptyState();
    }
}
