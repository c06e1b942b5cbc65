/*
 * Rebuilds the used-deposit order list from a reply while the view is alive, hiding the overlay
 * and updating the empty state at the end.
 */
package com.telralor.freelol.ui.user.balance;

import com.telralor.freelol.network.ResultListener;

class UsedDepositDetailLoadCallback implements ResultListener {
    final UsedDepositDetailFgt fragment;

    UsedDepositDetailLoadCallback(UsedDepositDetailFgt fragment) {
        this.fragment = fragment;
    }

    @Override
    public boolean isListening() {
        return fragment.isViewAlive();
    }

    @Override
    public void onResult(Object result, String data, boolean succeeded) {
        fragment.showLoading(false, false);
        // Clearing before parsing means a failed reply leaves an empty list, not the old rows.
        fragment.orders.clear();

        if (succeeded) {
            fragment.parseOrders(data);
        }

        fragment.updateEmptyState();
    }
}
