/*
 * Click handler that asks the seller order detail fragment to show its confirm-send dialog.
 */
package com.telralor.freelol.ui.user.seller;

import android.view.View;

class ReloadClickListener implements View.OnClickListener {
    final SellerOrderDetailFgt detailFgt;

    ReloadClickListener(SellerOrderDetailFgt fgt) {
        detailFgt = fgt;
    }

    @Override
    public void onClick(View v) {
        detailFgt.showConfirmSendDialog();
    }
}
