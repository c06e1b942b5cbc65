/*
 * Rebuilds the withdraw views only if hideLoading reports true. The success flag is never read, so
 * setupViews also runs after a failed load.
 */
package com.telralor.freelol.ui.user.balance;

import com.telralor.freelol.network.user.BankManager;

class WithdrawMoneyRefreshCallback implements BankManager.BankListener {
    final WithdrawMoneyFgt fragment;

    WithdrawMoneyRefreshCallback(WithdrawMoneyFgt fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onResult(boolean success) {
        if (!fragment.hideLoading()) {
            return;
        }

        fragment.setupViews();
    }
}
