package com.telralor.freelol.ui.main.Assistants.order;

import android.view.View;

class SellerOrderRefreshClickListener implements View.OnClickListener {
    final LolSellerOrderDetailFgt fragment;

    SellerOrderRefreshClickListener(LolSellerOrderDetailFgt fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onClick(View v) {
        this.fragment.showFinishDialog();
    }
}
