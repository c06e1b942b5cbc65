package com.telralor.freelol.ui.main.Assistants.order;

import android.view.View;

class SellerOrderRefundClickListener implements View.OnClickListener {
    final LolSellerOrderDetailFgt fragment;

    SellerOrderRefundClickListener(LolSellerOrderDetailFgt fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onClick(View v) {
        LolSellerOrderDetailFgt.access$4200(this.fragment, 3231);
    }
}
