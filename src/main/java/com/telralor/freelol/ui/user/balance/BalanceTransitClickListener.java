/*
 * Opens the transit detail page from the balance screen, pushing a fresh TransitDetailFgt through
 * FragmentNavigator with the same arguments the other balance buttons use.
 */
package com.telralor.freelol.ui.user.balance;

import android.view.View;

import com.telralor.freelol.util.FragmentNavigator;

class BalanceTransitClickListener implements View.OnClickListener {
    final BalanceFragment fragment;

    BalanceTransitClickListener(BalanceFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onClick(View view) {
        TransitDetailFgt fgt = new TransitDetailFgt();
        FragmentNavigator.goToFragment(fragment, fgt, 0, false);
    }
}
