/*
 * Each click builds a fresh CreditTabView and navigates to it from the credit overview fragment
 * through FragmentNavigator, so the tab pages and their data are rebuilt every time.
 */
package com.telralor.freelol.ui.main.Assistants.credit_detail;

import android.view.View;

import com.telralor.freelol.util.FragmentNavigator;

class OpenCreditDetailListener implements View.OnClickListener {

    final CreditFragment fragment;

    OpenCreditDetailListener(CreditFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onClick(View v) {
        CreditTabView newFragment = new CreditTabView();

        FragmentNavigator.goToFragment(fragment, newFragment, 0, false);
    }
}
