/*
 * Pull-to-refresh hook for the message list. It hands the given list view to ListLoadingView and
 * calls the fragment's reload on every pull.
 */
package com.telralor.freelol.ui.main.Assistants;

import com.telralor.freelol.ui.component.ListLoadingView;
import com.telralor.freelol.ui.component.pulltorefresh.PullToRefreshListView;

class SendMsgRefreshListener extends ListLoadingView {
    final LolSendMsgFgt fragment;

    SendMsgRefreshListener(LolSendMsgFgt source, PullToRefreshListView listView) {
        super(listView);
        this.fragment = source;
    }

    @Override
    public void onRefresh(PullRefreshEvent refreshEvent) {
        fragment.reload();
    }
}
