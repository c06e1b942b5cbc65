/*
 * Loading view for the recent orders list. Its pull-to-refresh gesture calls requestRecentOrders
 * on the page, and the load callback's onRefreshComplete later ends the refresh.
 */
package com.telralor.freelol.ui.main;

import com.telralor.freelol.ui.component.ListLoadingView;
import com.telralor.freelol.ui.component.pulltorefresh.PullToRefreshListView;

/**
 * Callback when list is pulled to refresh.
 */

class RecentOrderPullListener extends ListLoadingView {

    final RecentOrderPageView view;

    RecentOrderPullListener(RecentOrderPageView v, PullToRefreshListView listView) {
        super(listView);
        this.view = v;
    }

    @Override
    public void onRefresh(PullRefreshEvent event) {
        this.view.requestRecentOrders();
    }
}
