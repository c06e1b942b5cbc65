/*
 * Click handler that forwards every click on its view to openRefund of the order-detail fragment
 * it was built with.
 */
package com.telralor.freelol.ui.main.Assistants.order;

import android.view.View;

class OrderDetailRefundClickListener implements View.OnClickListener {
    final LolPlayerOrderDetailFgt lolPlayerOrderDetailFgt;
    OrderDetailRefundClickListener(LolPlayerOrderDetailFgt fgt) { lolPlayerOrderDetailFgt = fgt; }
    @Override public void onClick(View v) { lolPlayerOrderDetailFgt.openRefund(); }
}
