/*
 * Click listener that holds one ApplicationOrder entry. A click starts the help flow for that
 * entry through LolSellerOrderListFgt.callStartHelpOther on the adapter's fragment.
 */
package com.telralor.freelol.ui.main.Assistants.order;

import android.view.View;

import com.telralor.freelol.d.assistant.Order;

class OrderItemStatusClickListener implements View.OnClickListener {
    final LolSellerOrderListFgt.OrderListAdapter adapter;
    final Order.ApplicationOrder status;

    OrderItemStatusClickListener(LolSellerOrderListFgt.OrderListAdapter adapter, Order.ApplicationOrder status) {
        this.adapter = adapter;
        this.status = status;
    }

    @Override
    public void onClick(View view) {
        LolSellerOrderListFgt.callStartHelpOther(this.adapter.fragment, this.status);
    }
}
