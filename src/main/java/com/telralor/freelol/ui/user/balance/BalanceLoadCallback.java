package com.telralor.freelol.ui.user.balance;

import com.telralor.freelol.network.ResultListener;

class BalanceLoadCallback implements ResultListener {
    final BalanceFragment fragment;

    BalanceLoadCallback(BalanceFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public boolean isListening() {
        return fragment.isViewAlive();
    }

    /**
     * Hides the loading overlay, then passes the success flag on as is. The data string is not read here.
     */
    @Override
    public void onResult(Object result, String data, boolean succeeded) {
        fragment.hideLoading();
        fragment.showBalance(succeeded);
    }
}
