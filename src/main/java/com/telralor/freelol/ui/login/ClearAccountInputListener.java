/*
 * Behaves like ClearAccountClickListener: after emptying the account input it hides the account
 * clear button.
 */
package com.telralor.freelol.ui.login;

import android.view.View;

/**
 * Clears the account field.
 */
class ClearAccountInputListener implements View.OnClickListener { final LoginFragment fragment;

    ClearAccountInputListener(LoginFragment f) { this.fragment = f; }

    @Override public void onClick(View v) {
        fragment.accountIdInput.setText("");
        fragment.updateRemoveButtons(false, true);
    }
}
