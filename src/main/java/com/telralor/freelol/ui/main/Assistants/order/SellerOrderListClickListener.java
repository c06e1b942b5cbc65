/*
 * Click listener that shows the detail fragment's more-menu. The menu holds the list captured when
 * the listener was built and is anchored to the clicked view.
 */
package com.telralor.freelol.ui.main.Assistants.order;

import android.view.View;

import java.util.List;

class SellerOrderListClickListener implements View.OnClickListener {
    final LolSellerOrderDetailFgt fragment;
    final List list;

    SellerOrderListClickListener(LolSellerOrderDetailFgt fragment, List list) {
        this.fragment = fragment;
        this.list = list;
    }

    @Override
    public void onClick(View v) {
        this.fragment.showMoreMenu(this.list, v);
    }
}
