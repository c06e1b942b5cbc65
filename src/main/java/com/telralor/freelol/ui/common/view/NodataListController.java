package com.telralor.freelol.ui.common.view;

import com.telralor.freelol.ui.component.ListLoadingView;
import com.telralor.freelol.ui.component.pulltorefresh.PullToRefreshListView;

/**
 * The list controller of a NodataView: a pull on the empty view goes to its refresh listener.
 */
class NodataListController extends ListLoadingView {
    final NodataView view;

    NodataListController(NodataView view, PullToRefreshListView listView) {
        super(listView);
        this.view = view;
    }

    @Override
    public void onRefresh(PullRefreshEvent event) {
        if (view.refreshListener != null) {
            view.refreshListener.onRefresh();
        } else {
            // With no listener the refresh ends at once, so the progress row does not stay
            // visible.
            onRefreshComplete();
        }
    }
}
