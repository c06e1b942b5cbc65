/*
 * Waits for GameDataManager data, then asks the fragment to open the given order's detail, passing
 * the stored flag. The call is made whatever type or success value is reported. The listener
 * reports itself as active only while the fragment's view is alive.
 */
package com.telralor.freelol.ui.user.seller;

import com.telralor.freelol.config.GameDataManager;
import com.telralor.freelol.ui.user.player.Order;

/**
 * 订单刷新监听器
 */
class OrderRefreshListener implements GameDataManager.DataUpdateListener {
    final SellerOrderListFgt fragment;
    final Order user;
    final boolean flag;

    OrderRefreshListener(SellerOrderListFgt fgt, Order order, boolean flag1) {
        fragment = fgt;
        user = order;
        flag = flag1;
    }

    @Override
    public boolean isActive() {
        return fragment.isViewAlive();
    }

    @Override
    public void onDataLoaded(String type, boolean success) {
        fragment.openOrderDetailIfAllowed(user, flag);
    }
}
