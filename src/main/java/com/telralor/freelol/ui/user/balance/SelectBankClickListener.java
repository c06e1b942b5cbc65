/*
 * Forwards a click to the select-bank fragment's openAddBank, taking nothing from the clicked
 * view.
 */
package com.telralor.freelol.ui.user.balance;

import android.view.View;

class SelectBankClickListener implements View.OnClickListener {
    final SelectBankFgt fragment;

    SelectBankClickListener(SelectBankFgt fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onClick(View view) {
        fragment.openAddBank();
    }
}
