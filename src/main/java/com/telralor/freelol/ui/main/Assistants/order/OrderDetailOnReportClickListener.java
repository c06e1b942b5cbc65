/*
 * Click handler that asks the detail fragment to confirm completion of the order it holds, read at
 * click time rather than at construction.
 */
package com.telralor.freelol.ui.main.Assistants.order;

import android.view.View;

class OrderDetailOnReportClickListener implements View.OnClickListener {
    final LolPlayerOrderDetailFgt lolPlayerOrderDetailFgt;
    OrderDetailOnReportClickListener(LolPlayerOrderDetailFgt f) { lolPlayerOrderDetailFgt = f; }
    @Override public void onClick(View v) { lolPlayerOrderDetailFgt.confirmComplete(lolPlayerOrderDetailFgt.order); }
}
