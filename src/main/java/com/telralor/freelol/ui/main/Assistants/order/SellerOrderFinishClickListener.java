/*
 * Click handler that forwards each click to showFinishDialog of the seller order-detail fragment
 * it holds.
 */
package com.telralor.freelol.ui.main.Assistants.order;

import android.view.View;

class SellerOrderFinishClickListener implements View.OnClickListener {
    final LolSellerOrderDetailFgt fragment;

    SellerOrderFinishClickListener(LolSellerOrderDetailFgt fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onClick(View v) {
        this.fragment.showFinishDialog();
    }
}
