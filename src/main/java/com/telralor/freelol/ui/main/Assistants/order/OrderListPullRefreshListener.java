/*
 * ListLoadingView subclass for one pull-to-refresh list in the order pager. It passes the list and
 * the pull mode to the base class and keeps the pager adapter, but its onRefresh does nothing.
 */
package com.telralor.freelol.ui.main.Assistants.order;

import com.telralor.freelol.ui.component.ListLoadingView;
import com.telralor.freelol.ui.component.pulltorefresh.PullToRefreshBase;
import com.telralor.freelol.ui.component.pulltorefresh.PullToRefreshListView;

class OrderListPullRefreshListener extends ListLoadingView {
    final LolSellerOrderListFgt.OrderPagerAdapter adapter;

    OrderListPullRefreshListener(LolSellerOrderListFgt.OrderPagerAdapter adapter, PullToRefreshListView target,
            PullToRefreshBase.PullMode mode) {
        super(target, mode);
        this.adapter = adapter;
    }

    @Override
    public void onRefresh(PullRefreshEvent event) {
    }
}
