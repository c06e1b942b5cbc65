/*
 * Wraps a PullToRefreshListView through ListLoadingView and answers each pull-to-refresh event by
 * calling reload on the owning MyGiftsView page.
 */
package com.telralor.freelol.ui.main.Assistants.gift;

import com.telralor.freelol.ui.component.ListLoadingView;
import com.telralor.freelol.ui.component.pulltorefresh.PullToRefreshListView;

class GiftPullRefreshListener extends ListLoadingView {
    final MyGiftsView view;

    GiftPullRefreshListener(MyGiftsView page, PullToRefreshListView listView) {
        super(listView);
        view = page;
    }

    @Override
    public void onRefresh(PullRefreshEvent event) {
        view.reload();
    }
}
