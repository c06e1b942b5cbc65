/*
 * Empties the account input on a tap, then hides the account clear button, since no text is left
 * to clear.
 */
package com.telralor.freelol.ui.login;

import android.view.View;

/**
 * Clears the account field.
 */
class ClearAccountClickListener implements View.OnClickListener { final LoginFragment fragment;

    ClearAccountClickListener(LoginFragment f) { this.fragment = f; }

    @Override public void onClick(View v) {
        fragment.accountIdInput.setText("");
        fragment.updateRemoveButtons(false, true);
    }
}
