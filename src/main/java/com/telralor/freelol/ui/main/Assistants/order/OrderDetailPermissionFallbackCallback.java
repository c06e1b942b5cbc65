/*
 * Confirm-dialog callback that calls handleAdjustReject(false) on the detail fragment when the
 * user confirms and does nothing on cancel, unlike the click listener, which passes true.
 */
package com.telralor.freelol.ui.main.Assistants.order;

import com.telralor.freelol.ui.common.ConfirmDialog;

class OrderDetailPermissionFallbackCallback implements ConfirmDialog.ConfirmCallback {
    final LolPlayerOrderDetailFgt lolPlayerOrderDetailFgt;
    OrderDetailPermissionFallbackCallback(LolPlayerOrderDetailFgt f) { lolPlayerOrderDetailFgt = f; }
    @Override public void onConfirm() { lolPlayerOrderDetailFgt.handleAdjustReject(false); }
    @Override public void onCancel() { }
}
