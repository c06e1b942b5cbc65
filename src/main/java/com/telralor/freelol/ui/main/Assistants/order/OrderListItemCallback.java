/*
 * Game-data listener that opens the detail for one captured order once the data it waited for has
 * loaded. It ignores the key and the success flag, so the detail opens even when loading failed.
 */
package com.telralor.freelol.ui.main.Assistants.order;

import com.telralor.freelol.d.assistant.Order;
import com.telralor.freelol.config.GameDataManager;

class OrderListItemCallback implements GameDataManager.DataUpdateListener {
    final LolSellerOrderListFgt fragment;
    final Order order;

    OrderListItemCallback(LolSellerOrderListFgt fragment, Order order) {
        this.fragment = fragment;
        this.order = order;
    }

    @Override
    public boolean isActive() {
        // Stays active only while the fragment's view is alive.
        return this.fragment.isViewAlive();
    }

    @Override
    public void onDataLoaded(String key, boolean success) {
        LolSellerOrderListFgt.callOpenDetail(this.fragment, this.order);
    }
}
