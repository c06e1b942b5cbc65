/*
 * Confirm-dialog callback for the detail screen. Confirming opens the order snapshot with a fixed
 * request value; cancelling refreshes all parent lists and leaves through a back press.
 */
package com.telralor.freelol.ui.main.Assistants.order;

import com.telralor.freelol.ui.common.ConfirmDialog;

class SellerOrderDialogCallback implements ConfirmDialog.ConfirmCallback {
    final LolSellerOrderDetailFgt fragment;

    SellerOrderDialogCallback(LolSellerOrderDetailFgt fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onConfirm() {
        this.fragment.openSnapshot(3232);
    }

    @Override
    public void onCancel() {
        this.fragment.listFragment.refreshAll(true);
        this.fragment.getActivity().onBackPressed();
    }
}
