/*
 * A ListLoadingView subclass that passes a pull-to-refresh list and its pull mode to the base
 * class. It also keeps a reference to the owning pager adapter. Its onRefresh override has an
 * empty body, so pull events start no loading from here.
 */
package com.telralor.freelol.ui.user.seller;

import com.telralor.freelol.ui.component.ListLoadingView;
import com.telralor.freelol.ui.component.pulltorefresh.PullToRefreshBase;
import com.telralor.freelol.ui.component.pulltorefresh.PullToRefreshListView;

/**
 * 订单下拉刷新适配器
 */
class OrderPullRefreshAdapter extends ListLoadingView {
    final SellerOrderListFgt.OrderPagerAdapter parent;

    OrderPullRefreshAdapter(SellerOrderListFgt.OrderPagerAdapter pagerAdapter,
                            PullToRefreshListView pullToRefreshListView,
                            PullToRefreshBase.PullMode pullMode) {
        super(pullToRefreshListView, pullMode);
        parent = pagerAdapter;
    }

    @Override
    public void onRefresh(PullRefreshEvent pullRefreshEvent) {
    }
}
