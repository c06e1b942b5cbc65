/*
 * Forwards a click on the claim-prize button to RegisterSuccessFragment.handleAction, which either
 * shares or claims depending on shareMode.
 */
package com.telralor.freelol.ui.login;

import android.view.View;

class ClaimPrizeClickListener implements View.OnClickListener {
    final RegisterSuccessFragment fragment;

    ClaimPrizeClickListener(RegisterSuccessFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onClick(View v) {
    	fragment.handleAction();
    }
}
