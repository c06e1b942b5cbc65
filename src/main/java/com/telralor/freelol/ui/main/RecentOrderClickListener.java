/*
 * Opens the progress page of the order shown in a row: the click builds a PlayerDDDetailFragment
 * carrying that order and pushes it over the tabs with FragmentNavigator.
 */
package com.telralor.freelol.ui.main;

import android.view.View;

import com.telralor.freelol.ui.user.player.Order;
import com.telralor.freelol.ui.user.player.PlayerDDDetailFragment;
import com.telralor.freelol.util.FragmentNavigator;

/**
 * A row of 我的订单 opens its order's progress page over the tabs.
 */
class RecentOrderClickListener implements View.OnClickListener {

    final RecentOrderPageView pageView;
    final Order order;

    RecentOrderClickListener(RecentOrderPageView pageView, Order order) {
        this.pageView = pageView;
        this.order = order;
    }

    @Override
    public void onClick(View view) {
        PlayerDDDetailFragment fgt = new PlayerDDDetailFragment();
        // The order is handed over before navigation, so the page opens with it.
        fgt.setOrder(order);
        FragmentNavigator.goToFragment(pageView.owner, fgt, 0, false);
    }
}
