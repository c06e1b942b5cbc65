package com.telralor.freelol.ui.user.seller;

import android.view.View;

class OrderHeaderClickListener implements View.OnClickListener {
    final SellerOrderListFgt.OrderListAdapter parent;

    OrderHeaderClickListener(SellerOrderListFgt.OrderListAdapter adapter) {
        parent = adapter;
    }

    @Override
    public void onClick(View view) {

    }
}
