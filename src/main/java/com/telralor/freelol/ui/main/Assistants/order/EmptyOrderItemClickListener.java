/*
 * Click listener that keeps the order-list adapter but does nothing on a click.
 */
package com.telralor.freelol.ui.main.Assistants.order;

import android.view.View;

class EmptyOrderItemClickListener implements View.OnClickListener {
    final LolSellerOrderListFgt.OrderListAdapter adapter;

    EmptyOrderItemClickListener(LolSellerOrderListFgt.OrderListAdapter adapter) {
        this.adapter = adapter;
    }

    @Override
    public void onClick(View view) {
    }
}
