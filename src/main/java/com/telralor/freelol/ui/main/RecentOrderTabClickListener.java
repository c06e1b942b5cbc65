package com.telralor.freelol.ui.main;

import android.view.View;

/**
 * Switches the owner to the first tab when clicked.
 */

class RecentOrderTabClickListener implements View.OnClickListener {

    final RecentOrderPageView.RecentOrderAdapter owner;

    RecentOrderTabClickListener(RecentOrderPageView.RecentOrderAdapter view) {
        this.owner = view;
    }

    @Override
    public void onClick(View view) {
        // Tab 0 on the page view's owner.
        this.owner.pageView.owner.selectPage(0);
    }
}
