/*
 * Click handler bound to one order row. A click passes that captured Order to the enclosing
 * fragment's openAccountInfo, through the adapter's outer reference.
 */
package com.telralor.freelol.ui.user.seller;

import android.view.View;

import com.telralor.freelol.d.assistant.Order;

class OrderCancelClickListener implements View.OnClickListener {
    final SellerOrderListFgt.OrderListAdapter parent;
    final Order order;

    OrderCancelClickListener(SellerOrderListFgt.OrderListAdapter adapter, Order orderItem) {
        parent = adapter;
        order = orderItem;
    }

    @Override
    public void onClick(View view) {
        parent.outer.openAccountInfo(order);
    }
}
