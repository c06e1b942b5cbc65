/*
 * Opens the used-deposit detail page from the balance screen, pushing a fresh UsedDepositDetailFgt
 * through FragmentNavigator with the same arguments as the other balance buttons.
 */
package com.telralor.freelol.ui.user.balance;

import android.view.View;

import com.telralor.freelol.util.FragmentNavigator;

class BalanceUsedDepositClickListener implements View.OnClickListener {
    final BalanceFragment fragment;

    BalanceUsedDepositClickListener(BalanceFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onClick(View view) {
        UsedDepositDetailFgt fgt = new UsedDepositDetailFgt();
        FragmentNavigator.goToFragment(fragment, fgt, 0, false);
    }
}
