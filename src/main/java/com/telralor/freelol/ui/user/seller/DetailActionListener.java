/*
 * Confirm-dialog callback for the seller detail page. Confirming opens the snapshot flow with
 * request code 3232, and cancelling reloads the order list and then leaves the detail page.
 */
package com.telralor.freelol.ui.user.seller;

import com.telralor.freelol.ui.common.ConfirmDialog;

class DetailActionListener implements ConfirmDialog.ConfirmCallback {
    final SellerOrderDetailFgt detailFgt;

    DetailActionListener(SellerOrderDetailFgt fgt) {
        detailFgt = fgt;
    }

    @Override
    public void onConfirm() {
        detailFgt.openSnapshot(3232);
    }

    @Override
    public void onCancel() {
        detailFgt.listFragment.reloadAll(true);
        detailFgt.getActivity().onBackPressed();
    }
}
