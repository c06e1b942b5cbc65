/*
 * When its view is clicked, hands the refund submission to ApplyRefundFgt, which does all the
 * work.
 */
package com.telralor.freelol.ui.user.player;

import android.view.View;

class ApplyRefundClickListener implements View.OnClickListener {
    final ApplyRefundFgt fragment;

    ApplyRefundClickListener(ApplyRefundFgt fgt) {
        fragment = fgt;
    }
    @Override
    public void onClick(View v) {
        fragment.submitRefund();
    }
}
