/*
 * Click handler that resets the seller order detail fragment by calling its reset method.
 */
package com.telralor.freelol.ui.user.seller;

import android.view.View;

class RefreshClickListener implements View.OnClickListener {
    final SellerOrderDetailFgt detailFgt;

    RefreshClickListener(SellerOrderDetailFgt fgt) {
        detailFgt = fgt;
    }

    @Override
    public void onClick(View v) {
        detailFgt.reset();
    }
}
