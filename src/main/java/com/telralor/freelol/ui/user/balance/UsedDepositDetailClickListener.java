/*
 * Re-runs the used-deposit detail fragment's order load on click, reading nothing from the clicked
 * view.
 */
package com.telralor.freelol.ui.user.balance;

import android.view.View;

class UsedDepositDetailClickListener implements View.OnClickListener {
    final UsedDepositDetailFgt fragment;

    UsedDepositDetailClickListener(UsedDepositDetailFgt fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onClick(View view) {
        fragment.loadOrders();
    }
}
