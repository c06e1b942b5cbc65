/*
 * Opens the account-info screen for the order held by the owning detail fragment when the bound
 * view is clicked.
 */
package com.telralor.freelol.ui.main.Assistants.order;

import android.view.View;

import com.telralor.freelol.ui.main.Assistants.ViewLolAccountInfoFgt;
import com.telralor.freelol.util.FragmentNavigator;

class OrderDetailAccountClickListener implements View.OnClickListener {
    final LolPlayerOrderDetailFgt lolPlayerOrderDetailFgt;
    OrderDetailAccountClickListener(LolPlayerOrderDetailFgt fragment) { lolPlayerOrderDetailFgt = fragment; }
    @Override public void onClick(View v) {
        // A new screen is built on each click and given the fragment's current order and mode 1,
        // then pushed from the detail fragment.
        ViewLolAccountInfoFgt accountInfoFgt = new ViewLolAccountInfoFgt();
        accountInfoFgt.setOrder(lolPlayerOrderDetailFgt.order);
        accountInfoFgt.setMode(1);
        FragmentNavigator.goToFragment(lolPlayerOrderDetailFgt, accountInfoFgt, 0, false);
    }
}
