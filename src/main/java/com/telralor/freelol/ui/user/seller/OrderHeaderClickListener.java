package com.telralor.freelol.ui.user.seller;

import android.view.View;

import com.telralor.freelol.config.GameCategory;
import com.telralor.freelol.d.assistant.Order;

class OrderHeaderClickListener implements View.OnClickListener {
    final SellerOrderListFgt.OrderListAdapter parent;
    final Order order;

    OrderHeaderClickListener(SellerOrderListFgt.OrderListAdapter adapter, Order order) {
        parent = adapter;
        this.order = order;
    }

    /**
     * Opens the order's detail page. The rows are help orders (lol boosting, a DD sale), which the detail
     * page loads in full by order number.
     */
    @Override
    public void onClick(View view) {
        com.telralor.freelol.ui.user.player.Order detail = new com.telralor.freelol.ui.user.player.Order(2);
        detail.orderNo = order.orderNo;
        detail.game = "lol";
        detail.saleType = GameCategory.SaleType.SaleType_DD;
        parent.outer.checkOrderStatus(detail, true);
    }
}
