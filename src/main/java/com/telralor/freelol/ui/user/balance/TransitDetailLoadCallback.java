/*
 * Rebuilds the transit order list from a reply while the view is alive. The loading overlay is
 * hidden, the old orders are cleared, a successful reply is parsed, and the empty state is
 * updated.
 */
package com.telralor.freelol.ui.user.balance;

import com.telralor.freelol.network.ResultListener;

class TransitDetailLoadCallback implements ResultListener {
    final TransitDetailFgt fragment;

    TransitDetailLoadCallback(TransitDetailFgt fragment) {
        this.fragment = fragment;
    }

    @Override
    public boolean isListening() {
        return fragment.isViewAlive();
    }

    @Override
    public void onResult(Object result, String data, boolean succeeded) {
        fragment.showLoading(false, false);
        fragment.orders.clear();

        if (succeeded) {
            fragment.parseOrders(data);
        }

        fragment.updateEmptyState();
    }
}
