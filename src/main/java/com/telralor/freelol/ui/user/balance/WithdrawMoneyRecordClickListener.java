/*
 * Handles the withdraw page's right title button. It opens BillDetailFgt built with 1, whereas the
 * balance screen's bill button builds it with 0.
 */
package com.telralor.freelol.ui.user.balance;

import android.view.View;

import com.telralor.freelol.util.FragmentNavigator;

class WithdrawMoneyRecordClickListener implements View.OnClickListener {
    final WithdrawMoneyFgt fragment;

    WithdrawMoneyRecordClickListener(WithdrawMoneyFgt fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onClick(View view) {
        BillDetailFgt fgt = new BillDetailFgt(1);
        FragmentNavigator.goToFragment(fragment, fgt, 0, false);
    }
}
