/*
 * Connects pull-to-refresh on the message list to the fragment. The ListLoadingView base wraps the
 * list view, and each refresh gesture calls the fragment's refresh.
 */
package com.telralor.freelol.ui.user;

import com.telralor.freelol.ui.component.ListLoadingView;
import com.telralor.freelol.ui.component.pulltorefresh.PullToRefreshListView;

class PersonalMsgRefreshHandler extends ListLoadingView {
    final PersonalMsgFgt fragment;

    PersonalMsgRefreshHandler(PersonalMsgFgt fragment, PullToRefreshListView listView) {
        super(listView);
        this.fragment = fragment;
    }

    @Override
    public void onRefresh(PullRefreshEvent event) {
        this.fragment.refresh();
    }
}
