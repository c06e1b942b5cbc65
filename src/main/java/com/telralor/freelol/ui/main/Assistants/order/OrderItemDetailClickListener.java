/*
 * Click listener for an order row's detail area. Like the action listener, it hands the adapter's
 * fragment and the captured order to LolSellerOrderListFgt.callOpenDetailWhenReady.
 */
package com.telralor.freelol.ui.main.Assistants.order;

import android.view.View;

import com.telralor.freelol.d.assistant.Order;

class OrderItemDetailClickListener implements View.OnClickListener {
    final LolSellerOrderListFgt.OrderListAdapter adapter;
    final Order order;

    OrderItemDetailClickListener(LolSellerOrderListFgt.OrderListAdapter adapter, Order order) {
        this.adapter = adapter;
        this.order = order;
    }

    @Override
    public void onClick(View view) {
        LolSellerOrderListFgt.callOpenDetailWhenReady(this.adapter.fragment, this.order);
    }
}
