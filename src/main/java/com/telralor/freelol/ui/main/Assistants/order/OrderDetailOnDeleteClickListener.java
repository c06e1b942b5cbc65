/*
 * Click handler that forwards to the detail fragment's requestAdjustAgree and keeps no state
 * beyond the fragment reference.
 */
package com.telralor.freelol.ui.main.Assistants.order;

import android.view.View;

class OrderDetailOnDeleteClickListener implements View.OnClickListener {
    final LolPlayerOrderDetailFgt lolPlayerOrderDetailFgt;
    OrderDetailOnDeleteClickListener(LolPlayerOrderDetailFgt f) { lolPlayerOrderDetailFgt = f; }
    @Override public void onClick(View v) { lolPlayerOrderDetailFgt.requestAdjustAgree(); }
}
