/*
 * Ties a pull-to-refresh list to SendMsgFgt. A pull gesture reloads the messages, and the rest of
 * the list-loading behaviour comes from ListLoadingView.
 */
package com.telralor.freelol.ui.user.player;

import com.telralor.freelol.ui.component.ListLoadingView;
import com.telralor.freelol.ui.component.pulltorefresh.PullToRefreshListView;

class MsgPullRefreshListener extends ListLoadingView {
    final SendMsgFgt fragment;
    MsgPullRefreshListener(SendMsgFgt fgt, PullToRefreshListView lv) {
        super(lv);
        fragment = fgt;
    }

    @Override
    public void onRefresh(PullRefreshEvent event) {
        fragment.reloadMessages();
    }
}
