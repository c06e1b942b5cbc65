/*
 * Confirm-dialog callback that passes the order captured at construction to the detail fragment's
 * confirmFinish when the user confirms; cancelling does nothing.
 */
package com.telralor.freelol.ui.main.Assistants.order;

import com.telralor.freelol.d.assistant.Order;
import com.telralor.freelol.ui.common.ConfirmDialog;

class OrderDetailPermissionCallback implements ConfirmDialog.ConfirmCallback {
    final LolPlayerOrderDetailFgt lolPlayerOrderDetailFgt;
    /**
     * Captured once, so confirming acts on this order even if the fragment's order field changes
     * while the dialog is open.
     */
    final Order orderRef;
    OrderDetailPermissionCallback(LolPlayerOrderDetailFgt f, Order o) {
        lolPlayerOrderDetailFgt = f; orderRef = o;
    }
    @Override public void onConfirm() { lolPlayerOrderDetailFgt.confirmFinish(orderRef); }
    @Override public void onCancel() { }
}
