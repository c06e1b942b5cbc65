/*
 * Handles the exchange form's button. If the fragment has already submitted and the gift's
 * sendState is non-zero, it goes back; otherwise it submits only when validateInput passes.
 */
package com.telralor.freelol.ui.main.Assistants.gift;

import android.view.View;

class ExchangeBackClickListener implements View.OnClickListener {
    final ExchangeGiftFragment fragment;

    ExchangeBackClickListener(ExchangeGiftFragment frag) {
        fragment = frag;
    }

    @Override
    public void onClick(View view) {
        if (fragment.hasSubmitted()
                && fragment.gift.sendState != 0) {
            fragment.getActivity().onBackPressed();
        } else if (fragment.validateInput()) {
            fragment.submitExchange();
        }
    }
}
