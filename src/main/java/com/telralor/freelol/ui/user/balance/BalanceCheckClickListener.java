package com.telralor.freelol.ui.user.balance;

import android.view.View;

import com.telralor.freelol.GameApp;

class BalanceCheckClickListener implements View.OnClickListener {
    final BalanceFragment fragment;

    BalanceCheckClickListener(BalanceFragment fragment) {
        this.fragment = fragment;
    }

    /**
     * Refreshes the balance with a callback that does nothing.
     */
    @Override
    public void onClick(View view) {
        GameApp.getDeviceManager(fragment.getActivity()).refreshBalance(new BalanceEmptyCallback(this));
    }
}
