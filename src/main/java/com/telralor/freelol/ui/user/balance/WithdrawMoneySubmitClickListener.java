/*
 * Submits a withdrawal to selectedBand, the card captured when setupViews built this listener. A
 * different card is used only after setupViews runs again.
 */
package com.telralor.freelol.ui.user.balance;

import android.view.View;

import com.telralor.freelol.network.user.BankManager;

class WithdrawMoneySubmitClickListener implements View.OnClickListener {
    final WithdrawMoneyFgt fragment;
    final BankManager.BankCard selectedBand;

    WithdrawMoneySubmitClickListener(WithdrawMoneyFgt fragment, BankManager.BankCard selectedBand) {
        this.fragment = fragment;
        this.selectedBand = selectedBand;
    }

    @Override
    public void onClick(View view) {
        fragment.submitWithdraw(selectedBand);
    }
}
