/*
 * Connects PersonalShopFragment's pull-to-refresh goods list to the fragment: a refresh event from
 * the list reloads the goods through refreshList(true), the same path as the title-bar refresh
 * icon.
 */
package com.telralor.freelol.ui.personalshop;

import com.telralor.freelol.ui.component.ListLoadingView;
import com.telralor.freelol.ui.component.pulltorefresh.PullToRefreshBase;
import com.telralor.freelol.ui.component.pulltorefresh.PullToRefreshListView;

class ShopListHelper extends ListLoadingView {
    final PersonalShopFragment fragment;

    ShopListHelper(PersonalShopFragment fragment, PullToRefreshListView listView, PullToRefreshBase.PullMode disabled) {
        super(listView, disabled);
        this.fragment = fragment;
    }

    @Override
    public void onRefresh(PullRefreshEvent event) {
        this.fragment.refreshList(true);
    }
}
