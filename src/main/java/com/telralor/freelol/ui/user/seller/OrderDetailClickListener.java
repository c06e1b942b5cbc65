/*
 * Click handler bound to one application order. A click hands that captured Order.ApplicationOrder
 * to the enclosing fragment's startHelpOther, through the adapter's outer reference.
 */
package com.telralor.freelol.ui.user.seller;

import android.view.View;

import com.telralor.freelol.d.assistant.Order;

class OrderDetailClickListener implements View.OnClickListener {
    final SellerOrderListFgt.OrderListAdapter parent;
    /**
     * Captured when the row is bound, so a click acts on this exact entry.
     */
    final Order.ApplicationOrder detail;

    OrderDetailClickListener(SellerOrderListFgt.OrderListAdapter adapter,
                             Order.ApplicationOrder applicationOrder) {
        parent = adapter;
        detail = applicationOrder;
    }

    @Override
    public void onClick(View view) {
        parent.outer.startHelpOther(detail);
    }
}
