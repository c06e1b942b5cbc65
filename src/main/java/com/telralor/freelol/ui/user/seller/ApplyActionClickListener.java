/*
 * Click handler that asks the seller order detail fragment to open its snapshot flow with the
 * REQUEST_PHOTO request code.
 */
package com.telralor.freelol.ui.user.seller;

import android.view.View;

class ApplyActionClickListener implements View.OnClickListener {
    final SellerOrderDetailFgt detailFgt;

    ApplyActionClickListener(SellerOrderDetailFgt fgt) {
        detailFgt = fgt;
    }

    @Override
    public void onClick(View view) {
        detailFgt.openSnapshot(SellerOrderDetailFgt.REQUEST_PHOTO);
    }
}
