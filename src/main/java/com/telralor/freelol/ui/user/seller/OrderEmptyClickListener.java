/*
 * Click listener that holds the order list adapter. Its onClick body is empty, so a click on the
 * bound view has no effect.
 */
package com.telralor.freelol.ui.user.seller;

import android.view.View;

class OrderEmptyClickListener implements View.OnClickListener {
    final SellerOrderListFgt.OrderListAdapter parent;

    OrderEmptyClickListener(SellerOrderListFgt.OrderListAdapter adapter) {
        parent = adapter;
    }

    @Override
    public void onClick(View view) {

    }
}
