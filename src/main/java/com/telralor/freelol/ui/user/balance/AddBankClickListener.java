/*
 * Forwards a click to the bank-card fragment's submitBankCard, taking nothing from the clicked
 * view.
 */
package com.telralor.freelol.ui.user.balance;

import android.view.View;

class AddBankClickListener implements View.OnClickListener {
    final AddBankFgt fragment;

    AddBankClickListener(AddBankFgt fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onClick(View view) {
        fragment.submitBankCard();
    }
}
