/*
 * Click handler that asks the seller order-detail fragment to openSnapshot, always with
 * LolSellerOrderDetailFgt.REQUEST_CODE_ALT as the request code.
 */
package com.telralor.freelol.ui.main.Assistants.order;

import android.view.View;

class SellerOrderEvidenceClickListener implements View.OnClickListener {
    final LolSellerOrderDetailFgt fragment;

    SellerOrderEvidenceClickListener(LolSellerOrderDetailFgt fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onClick(View v) {
        this.fragment.openSnapshot(LolSellerOrderDetailFgt.REQUEST_CODE_ALT);
    }
}
