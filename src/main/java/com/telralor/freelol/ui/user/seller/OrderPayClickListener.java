package com.telralor.freelol.ui.user.seller;

import android.view.View;

import com.telralor.freelol.network.assistant.OrderItem;

class OrderPayClickListener implements View.OnClickListener {
    final SellerOrderListFgt.OrderListAdapter parent;
    final OrderItem order;

    OrderPayClickListener(SellerOrderListFgt.OrderListAdapter adapter, OrderItem orderItem) {
        parent = adapter;
        order = orderItem;
    }

    @Override
    public void onClick(View view) {
        SellerOrderListFgt.access$4800(parent.outer, order);
    }
}
