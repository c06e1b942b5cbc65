/*
 * Refund-screen listener that, after a true result, refreshes the attached order list fragment and
 * marks the detail fragment to exit on back.
 */
package com.telralor.freelol.ui.main.Assistants.order;

class OrderDetailRefundCallback implements LolApplyRefundFgt.RefundListener {
    final LolPlayerOrderDetailFgt lolPlayerOrderDetailFgt;
    OrderDetailRefundCallback(LolPlayerOrderDetailFgt f) { lolPlayerOrderDetailFgt = f; }
    @Override public void onResult(boolean result) {
        if (result) {
            // With no list fragment attached, nothing changes, including exitOnBack; a false
            // result also changes nothing.
            if (lolPlayerOrderDetailFgt.listFgt != null) {
                lolPlayerOrderDetailFgt.listFgt.onRefresh();
                lolPlayerOrderDetailFgt.exitOnBack = true;
            }
        }
    }
}
