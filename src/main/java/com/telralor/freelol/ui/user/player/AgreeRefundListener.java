/*
 * Handles the agree button on the refund panel. It asks RefundDetailHelper to confirm agreement,
 * and the decision is always sent with the buyer role.
 */
package com.telralor.freelol.ui.user.player;

import android.view.View;

class AgreeRefundListener implements View.OnClickListener {
    final RefundDetailHelper refund;
    AgreeRefundListener(RefundDetailHelper helper) {
        refund = helper;
    }
    @Override
    public void onClick(View v) {
        refund.showConfirmDialog(RefundDetailHelper.ROLE_BUYER, true);
    }
}
