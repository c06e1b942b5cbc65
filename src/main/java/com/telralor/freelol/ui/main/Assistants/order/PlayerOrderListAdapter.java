/*
 * List loading view for one tab of the player order pager; it keeps the pager adapter that created
 * it, and a pull-to-refresh event triggers nothing here because onRefresh is empty.
 */
package com.telralor.freelol.ui.main.Assistants.order;

import com.telralor.freelol.ui.component.ListLoadingView;
import com.telralor.freelol.ui.component.pulltorefresh.PullToRefreshBase;
import com.telralor.freelol.ui.component.pulltorefresh.PullToRefreshListView;

class PlayerOrderListAdapter extends ListLoadingView
{
    PlayerOrderListAdapter(LolPlayerOrderListFgt.TabPagerAdapter pagerAdapter, PullToRefreshListView listView, PullToRefreshBase.PullMode mode)
    {
        super(listView, mode);
        this.pagerAdapter = pagerAdapter;
    }

	@Override
	public void onRefresh(PullRefreshEvent event) {
	}

    final LolPlayerOrderListFgt.TabPagerAdapter pagerAdapter;
}
