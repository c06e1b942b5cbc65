/*
 * Adapts pull-to-refresh on the prize list to the prize view. The ListLoadingView base is built on
 * the list view, and each refresh gesture calls the view's refresh.
 */
package com.telralor.freelol.ui.user;

import com.telralor.freelol.ui.component.ListLoadingView;
import com.telralor.freelol.ui.component.pulltorefresh.PullToRefreshListView;

class MyPrizesRefreshHandler extends ListLoadingView {
    final MyPrizesView view;

    MyPrizesRefreshHandler(MyPrizesView view, PullToRefreshListView listView) {
        super(listView);
        this.view = view;
    }

    @Override
    public void onRefresh(PullRefreshEvent event) {
        this.view.refresh();
    }
}
