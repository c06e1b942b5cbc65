/*
 * Refund-screen listener that, on a true result, refreshes the order list fragment and then
 * presses back on the activity to leave the detail screen at once.
 */
package com.telralor.freelol.ui.main.Assistants.order;

class OrderDetailRefundFinishCallback implements LolApplyRefundFgt.RefundListener {
    final LolPlayerOrderDetailFgt lolPlayerOrderDetailFgt;
    OrderDetailRefundFinishCallback(LolPlayerOrderDetailFgt f) { lolPlayerOrderDetailFgt = f; }
    @Override public void onResult(boolean docChanged) {
        if (docChanged) {
            // The list is refreshed before leaving so that it is already updated when it comes
            // back into view; a false result leaves the screen as it is.
            lolPlayerOrderDetailFgt.listFgt.onRefresh();
            lolPlayerOrderDetailFgt.getActivity().onBackPressed();
        }
    }
}
