/*
 * Click handler that calls the detail fragment's handleAdjustReject with true; the fallback
 * confirm callback calls the same method with false.
 */
package com.telralor.freelol.ui.main.Assistants.order;

import android.view.View;

class OrderDetailOnFinishClickListener implements View.OnClickListener {
    final LolPlayerOrderDetailFgt lolPlayerOrderDetailFgt;
    OrderDetailOnFinishClickListener(LolPlayerOrderDetailFgt f) { lolPlayerOrderDetailFgt = f; }
    @Override public void onClick(View v) { lolPlayerOrderDetailFgt.handleAdjustReject(true); }
}
