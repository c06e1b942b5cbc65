package com.telralor.freelol.ui.user.balance;

import android.view.View;

import com.telralor.freelol.GameApp;
import com.telralor.freelol.data.wallet.WalletInfo;
import com.telralor.freelol.util.FragmentNavigator;
import com.telralor.freelol.util.NumberUtil;

class BalanceCheckClickListener implements View.OnClickListener {
    final BalanceFragment fragment;

    BalanceCheckClickListener(BalanceFragment fragment) {
        this.fragment = fragment;
    }

    /**
     * Refreshes the balance with a callback that does nothing, then opens the withdraw page with
     * the withdrawable balance the page shows (WithdrawMoneyFgt takes that amount as its limit).
     */
    @Override
    public void onClick(View view) {
        GameApp.getDeviceManager(fragment.getActivity()).refreshBalance(new BalanceEmptyCallback(this));

        WalletInfo.Balance info = fragment.balanceDataManager.getBalanceInfo();
        if (info != null) {
            WithdrawMoneyFgt fgt = new WithdrawMoneyFgt(NumberUtil.parseFloat(info.get("balance", "0")));
            FragmentNavigator.goToFragment(fragment, fgt, 0, false);
        }
    }
}
