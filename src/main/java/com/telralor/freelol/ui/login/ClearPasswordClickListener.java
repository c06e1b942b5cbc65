/*
 * Empties the password input and hides its clear button directly rather than through
 * updateRemoveButtons, since an empty field needs none.
 */
package com.telralor.freelol.ui.login;

import android.view.View;

/**
 * Clears the password field.
 */
class ClearPasswordClickListener implements View.OnClickListener { final LoginFragment fragment;

    ClearPasswordClickListener(LoginFragment f) { this.fragment = f; }

    @Override public void onClick(View v) {
        fragment.passwordInput.setText("");
        fragment.passwordRemoveButton.setVisibility(View.GONE);
    }
}
