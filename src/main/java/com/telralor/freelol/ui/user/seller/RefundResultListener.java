/*
 * Refund callback for the seller detail page. When told the order is paid and a list fragment is
 * attached, it reloads all lists and marks photoTaken.
 */
package com.telralor.freelol.ui.user.seller;

import com.telralor.freelol.ui.user.player.ApplyRefundFgt;

class RefundResultListener implements ApplyRefundFgt.RefundCallback {
    final SellerOrderDetailFgt detailFgt;

    RefundResultListener(SellerOrderDetailFgt fgt) {
        detailFgt = fgt;
    }

    @Override
    public void setLoading(boolean payed) {
        if (payed) {
            if (detailFgt.listFragment != null) {
                detailFgt.listFragment.reloadAll(true);
                detailFgt.photoTaken = true;
            }
        }
    }
}
