package com.telralor.freelol.ui.main.Assistants.order;

import android.view.View;

class SellerOrderRefundClickListener implements View.OnClickListener {
    final LolSellerOrderDetailFgt fragment;

    SellerOrderRefundClickListener(LolSellerOrderDetailFgt fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onClick(View v) {
        this.fragment.openSnapshot(3231);
    }
}
