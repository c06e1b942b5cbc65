package com.telralor.freelol.ui.main.Assistants.order;

import android.view.View;

class SellerOrderRefreshClickListener2 implements View.OnClickListener {
    final LolSellerOrderDetailFgt fragment;

    SellerOrderRefreshClickListener2(LolSellerOrderDetailFgt fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onClick(View v) {
        this.fragment.showFinishDialog();
    }
}
