package com.telralor.freelol.ui.main.Assistants.order;

import android.view.View;

class OrderDetailOnRefreshClickListener implements View.OnClickListener {
    final LolPlayerOrderDetailFgt lolPlayerOrderDetailFgt;
    OrderDetailOnRefreshClickListener(LolPlayerOrderDetailFgt fgt) { lolPlayerOrderDetailFgt = fgt; }
    @Override public void onClick(View v) { lolPlayerOrderDetailFgt.openRefund(); }
}
