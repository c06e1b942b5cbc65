/*
 * Opens bank selection from the withdraw screen's card row, pushing a fresh SelectBankFgt through
 * FragmentNavigator with the usual arguments.
 */
package com.telralor.freelol.ui.user.balance;

import android.view.View;

import com.telralor.freelol.util.FragmentNavigator;

class WithdrawMoneySelectBankClickListener implements View.OnClickListener {
    final WithdrawMoneyFgt fragment;

    WithdrawMoneySelectBankClickListener(WithdrawMoneyFgt fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onClick(View view) {
        SelectBankFgt fgt = new SelectBankFgt();
        FragmentNavigator.goToFragment(fragment, fgt, 0, false);
    }
}
