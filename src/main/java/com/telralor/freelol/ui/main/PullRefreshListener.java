/*
 * Turns the list's pull-to-refresh events into reloads of the current sort in the goods sort
 * fragment.
 */
package com.telralor.freelol.ui.main;

import com.telralor.freelol.ui.component.ListLoadingView;
import com.telralor.freelol.ui.component.pulltorefresh.PullToRefreshListView;

class PullRefreshListener extends ListLoadingView {

    final GoodsSortViewFragment fragment;

    PullRefreshListener(
            GoodsSortViewFragment goodsSortViewFragment, PullToRefreshListView refreshListView) {
        super(refreshListView);
        fragment = goodsSortViewFragment;
    }

    @Override
    public void onRefresh(PullRefreshEvent action) {
        // An Up event passes true to loadCurrentSort, and any other event passes false.
        boolean isUpOrDown = action == PullRefreshEvent.Up;
        fragment.loadCurrentSort(isUpOrDown);
    }
}
