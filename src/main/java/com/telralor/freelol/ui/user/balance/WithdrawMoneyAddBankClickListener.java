/*
 * Opens the add-bank page from the withdraw screen when no card is selected, pushing a fresh
 * AddBankFgt through FragmentNavigator.
 */
package com.telralor.freelol.ui.user.balance;

import android.view.View;

import com.telralor.freelol.util.FragmentNavigator;

class WithdrawMoneyAddBankClickListener implements View.OnClickListener {
    final WithdrawMoneyFgt fragment;

    WithdrawMoneyAddBankClickListener(WithdrawMoneyFgt fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onClick(View view) {
        AddBankFgt fgt = new AddBankFgt();
        FragmentNavigator.goToFragment(fragment, fgt, 0, false);
    }
}
