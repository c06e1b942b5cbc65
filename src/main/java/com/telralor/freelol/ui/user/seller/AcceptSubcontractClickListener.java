package com.telralor.freelol.ui.user.seller;

import android.view.View;

/**
 * The subcontractor's accept or decline button on a subcontracted order waiting for an answer.
 */
class AcceptSubcontractClickListener implements View.OnClickListener {
    final SellerOrderDetailFgt fragment;
    /**
     * True accepts, false declines. Both go through the same dialog.
     */
    final boolean accept;

    AcceptSubcontractClickListener(SellerOrderDetailFgt fragment, boolean accept) {
        this.fragment = fragment;
        this.accept = accept;
    }

    @Override
    public void onClick(View v) {
        // The answer is only sent from the dialog, not from this click.
        fragment.showAcceptDialog(accept);
    }
}
