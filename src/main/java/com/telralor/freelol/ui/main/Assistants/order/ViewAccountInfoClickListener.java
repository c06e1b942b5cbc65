/*
 * Click listener that opens the account-info screen for the detail fragment's current order. The
 * order is handed over through setOrder before navigating.
 */
package com.telralor.freelol.ui.main.Assistants.order;

import android.view.View;

import com.telralor.freelol.ui.main.Assistants.ViewLolAccountInfoFgt;
import com.telralor.freelol.util.FragmentNavigator;

class ViewAccountInfoClickListener implements View.OnClickListener {
    final LolSellerOrderDetailFgt fragment;

    ViewAccountInfoClickListener(LolSellerOrderDetailFgt fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onClick(View v) {
        ViewLolAccountInfoFgt accountFgt = new ViewLolAccountInfoFgt();
        accountFgt.setOrder(this.fragment.order);
        FragmentNavigator.goToFragment(this.fragment, accountFgt, 0, false);
    }
}
