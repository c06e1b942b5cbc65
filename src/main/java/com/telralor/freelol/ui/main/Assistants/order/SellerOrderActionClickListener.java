/*
 * Click listener that starts taking the order by calling takeOrder() on the seller detail
 * fragment.
 */
package com.telralor.freelol.ui.main.Assistants.order;

import android.view.View;

class SellerOrderActionClickListener implements View.OnClickListener {
    final LolSellerOrderDetailFgt fragment;

    SellerOrderActionClickListener(LolSellerOrderDetailFgt fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onClick(View v) {
        this.fragment.takeOrder();
    }
}
