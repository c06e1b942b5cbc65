/*
 * Handles the reject button on the refund panel. It asks RefundDetailHelper to confirm a refusal,
 * which is sent with the buyer role.
 */
package com.telralor.freelol.ui.user.player;

import android.view.View;

class RejectRefundListener implements View.OnClickListener {
    final RefundDetailHelper refund;
    RejectRefundListener(RefundDetailHelper helper) {
        refund = helper;
    }
    @Override
    public void onClick(View v) {
        refund.showConfirmDialog(RefundDetailHelper.ROLE_BUYER, false);
    }
}
