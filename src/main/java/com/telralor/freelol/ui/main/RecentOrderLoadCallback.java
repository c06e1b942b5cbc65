/*
 * Handles the answer to a recent orders request while the page view is alive. It hides loading,
 * ends the pull-to-refresh, stamps the load time, parses the result into the page and redraws the
 * list. These steps run the same whether success is true or false.
 */
package com.telralor.freelol.ui.main;

import com.telralor.freelol.network.ResultListener;

/**
 * Load the recent order data and refresh the page.
 */

class RecentOrderLoadCallback implements ResultListener {

    final RecentOrderPageView view;

    RecentOrderLoadCallback(RecentOrderPageView view) {
        this.view = view;
    }

    @Override
    public boolean isListening() {
        return this.view.isViewAlive();
    }

    @Override
    public void onResult(Object sender, String result, boolean success) {

        this.view.showLoading(false, false);
        this.view.listController.onRefreshComplete();
        this.view.lastLoadTime = System.currentTimeMillis();

        RecentOrderPageView.parseOrders(this.view, result);

        this.view.refreshList();
    }
}
