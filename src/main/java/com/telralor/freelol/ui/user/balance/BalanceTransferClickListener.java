/*
 * Opens the deposit-to-balance transfer page. Before navigating, it registers the balance
 * fragment's balanceDataManager as that page's result listener, so both pages use the same data
 * holder.
 */
package com.telralor.freelol.ui.user.balance;

import android.view.View;

import com.telralor.freelol.util.FragmentNavigator;

class BalanceTransferClickListener implements View.OnClickListener {
    final BalanceFragment fragment;

    BalanceTransferClickListener(BalanceFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onClick(View view) {
        DepositBalanceTransferFgt fgt = new DepositBalanceTransferFgt();
        fgt.setResultListener(fragment.balanceDataManager);
        FragmentNavigator.goToFragment(fragment, fgt, 0, false);
    }
}
