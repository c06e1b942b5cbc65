package com.telralor.freelol.ui.user.seller;

import android.view.View;

import com.telralor.freelol.network.assistant.OrderItem;

class OrderCancelClickListener implements View.OnClickListener {
    final SellerOrderListFgt.OrderListAdapter parent;
    final OrderItem order;

    OrderCancelClickListener(SellerOrderListFgt.OrderListAdapter adapter, OrderItem orderItem) {
        parent = adapter;
        order = orderItem;
    }

    @Override
    public void onClick(View view) {
        SellerOrderListFgt.access$5800(parent.outer, order);
    }
}
