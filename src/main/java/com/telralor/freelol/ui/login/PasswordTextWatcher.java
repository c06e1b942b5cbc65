/*
 * Reacts to each edit of the login password field. It clears LoginFragment.inputChanged, which
 * AccountTextWatcher sets when a saved account is matched, and it shows or hides the password
 * remove button depending on whether the field is empty.
 */
package com.telralor.freelol.ui.login;

import android.text.Editable;
import android.text.TextWatcher;

class PasswordTextWatcher implements TextWatcher{
    final LoginAccountListener listener;

    PasswordTextWatcher(LoginAccountListener listener) {
        this.listener = listener;
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {
    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {
        if (listener.loginFragment.inputChanged) {
            listener.loginFragment.inputChanged = false;
        }

        if (listener.loginFragment.passwordInput.getText().toString().isEmpty()) {
            listener.loginFragment.updateRemoveButtons(false, false);
        } else {
            listener.loginFragment.updateRemoveButtons(true, false);
        }
    }

    @Override
    public void afterTextChanged(Editable s) {
    }
}
