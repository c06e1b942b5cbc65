package com.telralor.freelol.ui.login;

import android.view.MotionEvent;
import android.view.View;

/**
 * Closes the account list and shows the password clear button when the field has text.
 */
class PasswordFieldTouchListener implements View.OnTouchListener { final LoginFragment fragment;

    PasswordFieldTouchListener(LoginFragment f) { this.fragment = f; }

    /**
     * Returns false so the touch still reaches the password field.
     */
    @Override public boolean onTouch(View v, MotionEvent e) {
        fragment.setAccountListVisible(false);
        if (!fragment.passwordInput.getText().toString().equals("")) {
            fragment.updateRemoveButtons(true, false);
        } else {
            fragment.updateRemoveButtons(false, false);
        }
        // Hides the account clear button after the password button has been set. Only the focused
        // field shows one.
        fragment.updateRemoveButtons(false, true);
        return false;
    }
}
