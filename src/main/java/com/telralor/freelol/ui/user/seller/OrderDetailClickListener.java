package com.telralor.freelol.ui.user.seller;

import android.view.View;

import com.telralor.freelol.network.assistant.OrderItem;

class OrderDetailClickListener implements View.OnClickListener {
    final SellerOrderListFgt.OrderListAdapter parent;
    final OrderItem.ApplicationOrder detail;

    OrderDetailClickListener(SellerOrderListFgt.OrderListAdapter adapter,
                             OrderItem.ApplicationOrder applicationOrder) {
        parent = adapter;
        detail = applicationOrder;
    }

    @Override
    public void onClick(View view) {
        SellerOrderListFgt.access$4200(parent.outer, detail);
    }
}
