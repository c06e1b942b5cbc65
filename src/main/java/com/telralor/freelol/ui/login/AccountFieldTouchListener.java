package com.telralor.freelol.ui.login;

import android.view.MotionEvent;
import android.view.View;

/**
 * Closes the account list and shows the account clear button when the field has text.
 */
class AccountFieldTouchListener implements View.OnTouchListener { final LoginFragment fragment;

    AccountFieldTouchListener(LoginFragment f) { this.fragment = f; }

    /**
     * Returns false so the EditText still gets the touch for focus and cursor placement.
     */
    @Override public boolean onTouch(View v, MotionEvent e) {
        fragment.setAccountListVisible(false);
        if (!fragment.accountIdInput.getText().toString().isEmpty()) {
            // The second argument true selects the account field's clear button. It is shown only
            // when the field has text.
            fragment.updateRemoveButtons(true, true);
        } else {
            fragment.updateRemoveButtons(false, true);
        }
        // Only one field's clear button is visible at a time.
        fragment.passwordRemoveButton.setVisibility(View.GONE);
        return false;
    }
}
