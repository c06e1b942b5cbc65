package com.telralor.freelol.ui.user;

import com.telralor.freelol.ui.component.PullRefreshBase;
import com.telralor.freelol.ui.component.PullToRefreshHandler;
import com.telralor.freelol.ui.component.pulltorefresh.PullToRefreshListView;

class MyPrizesRefreshHandler extends PullToRefreshHandler {
    final MyPrizesView view;

    MyPrizesRefreshHandler(MyPrizesView view, PullToRefreshListView listView) {
        super(listView);
        this.view = view;
    }

    @Override
    public void onRefresh(PullRefreshBase.PullRefreshEvent event) {
        this.view.load();
    }
}
