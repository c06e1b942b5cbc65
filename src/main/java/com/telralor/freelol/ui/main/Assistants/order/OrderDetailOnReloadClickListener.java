/*
 * Click handler that opens the detail fragment's refund flow, the same action the popup menu runs
 * for its refund item.
 */
package com.telralor.freelol.ui.main.Assistants.order;

import android.view.View;

class OrderDetailOnReloadClickListener implements View.OnClickListener {
    final LolPlayerOrderDetailFgt lolPlayerOrderDetailFgt;
    OrderDetailOnReloadClickListener(LolPlayerOrderDetailFgt f) { lolPlayerOrderDetailFgt = f; }
    @Override public void onClick(View v) { lolPlayerOrderDetailFgt.openRefund(); }
}
