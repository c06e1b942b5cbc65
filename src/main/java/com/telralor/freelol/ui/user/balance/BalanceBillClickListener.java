/*
 * Opens the bill detail page from the balance screen. BillDetailFgt is built with 0 here, while
 * the withdraw page's record button builds it with 1.
 */
package com.telralor.freelol.ui.user.balance;

import android.view.View;

import com.telralor.freelol.util.FragmentNavigator;

class BalanceBillClickListener implements View.OnClickListener {
    final BalanceFragment fragment;

    BalanceBillClickListener(BalanceFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onClick(View view) {
        BillDetailFgt fgt = new BillDetailFgt(0);
        FragmentNavigator.goToFragment(fragment, fgt, 0, false);
    }
}
