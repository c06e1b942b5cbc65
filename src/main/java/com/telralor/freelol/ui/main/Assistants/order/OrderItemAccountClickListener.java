/*
 * Click handler for an item in the seller order list. It passes the adapter's fragment and the
 * order this item was bound with to LolSellerOrderListFgt.callShowAccountInfo.
 */
package com.telralor.freelol.ui.main.Assistants.order;

import android.view.View;

import com.telralor.freelol.d.assistant.Order;

class OrderItemAccountClickListener implements View.OnClickListener {
    final LolSellerOrderListFgt.OrderListAdapter adapter;
    final Order order;

    OrderItemAccountClickListener(LolSellerOrderListFgt.OrderListAdapter adapter, Order order) {
        this.adapter = adapter;
        this.order = order;
    }

    @Override
    public void onClick(View view) {
        LolSellerOrderListFgt.callShowAccountInfo(this.adapter.fragment, this.order);
    }
}
