package com.telralor.freelol.ui.user.balance;

import com.telralor.freelol.network.user.BankManager;

class SelectBankRefreshCallback implements BankManager.BankListener {
    final SelectBankFgt fragment;

    SelectBankRefreshCallback(SelectBankFgt fragment) {
        this.fragment = fragment;
    }

    /**
     * Hides the loading overlay; does nothing more on failure or when the view is gone, so the old list stays.
     */
    @Override
    public void onResult(boolean success) {
        if (!fragment.hideLoading() || !success) {
            return;
        }

        fragment.bindBankList();
    }
}
