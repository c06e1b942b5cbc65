/*
 * Pull-to-refresh handler for one bill list. Any pull event calls the inherited refresh and
 * ignores the event's details, and owner points back to the adapter that made it.
 */
package com.telralor.freelol.ui.user.balance;

import com.telralor.freelol.ui.component.ListLoadingView;
import com.telralor.freelol.ui.component.pulltorefresh.PullToRefreshListView;

class BillDetailRefreshHandler extends ListLoadingView {
    final BillDetailFgt.BillPagerAdapter owner;

    BillDetailRefreshHandler(BillDetailFgt.BillPagerAdapter owner, PullToRefreshListView listView) {
        super(listView);
        this.owner = owner;
    }

    @Override
    public void onRefresh(PullRefreshEvent event) {
        refresh();
    }
}
