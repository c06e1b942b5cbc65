/*
 * Click handler for the prize claim: each click calls validateInput, and submitClaim runs only on
 * a true result.
 */
package com.telralor.freelol.ui.user;

import android.view.View;

/**
 * Sends the prize claim only after the fragment's input validation passes.
 */
class ClaimPrizeSubmitClickListener implements View.OnClickListener {
    final ClaimPrizeFragment fragment;

    ClaimPrizeSubmitClickListener(ClaimPrizeFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onClick(View v) {
        if (this.fragment.validateInput()) {
            this.fragment.submitClaim();
        }

    }
}
