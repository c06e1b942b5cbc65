/*
 * Opens the recharge page from the balance screen by handing the balance fragment to
 * RechargeMonenyFgt.show.
 */
package com.telralor.freelol.ui.user.balance;

import android.view.View;

class BalanceRechargeClickListener implements View.OnClickListener {
    final BalanceFragment fragment;

    BalanceRechargeClickListener(BalanceFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onClick(View view) {
        RechargeMonenyFgt.show(fragment);
    }
}
