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
     * The success flag is passed on as is. The data string is not read here.
     */
    @Override
    public void onResult(Object result, String data, boolean succeeded) {
        fragment.onBalanceLoaded(succeeded);
    }
}
