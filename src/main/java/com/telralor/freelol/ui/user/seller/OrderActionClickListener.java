/*
 * Passes the fixed item list together with the tapped view to SellerOrderDetailFgt.showMenu on
 * every tap of the order action button.
 */
package com.telralor.freelol.ui.user.seller;

import android.view.View;

import java.util.List;

/**
 * 订单动作按钮点击：弹出 items 对应的操作菜单。
 */
class OrderActionClickListener implements View.OnClickListener {

    final SellerOrderDetailFgt fragment;
    final List items;

    OrderActionClickListener(SellerOrderDetailFgt fragment, List items) {
        this.fragment = fragment;
        this.items = items;
    }

    @Override
    public void onClick(View v) {
        fragment.showMenu(items, v);
    }
}
