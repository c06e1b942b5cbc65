/*
 * Click handler that calls the detail fragment's shareZan directly, with no checks before the
 * call.
 */
package com.telralor.freelol.ui.main.Assistants.order;

import android.view.View;

class OrderDetailOnSubmitClickListener implements View.OnClickListener {
    final LolPlayerOrderDetailFgt lolPlayerOrderDetailFgt;
    OrderDetailOnSubmitClickListener(LolPlayerOrderDetailFgt fragment) { lolPlayerOrderDetailFgt = fragment; }
    @Override public void onClick(View v) { lolPlayerOrderDetailFgt.shareZan(); }
}
