package com.telralor.freelol.ui.login;

import android.text.Editable;
import android.text.TextWatcher;

/**
 * Shared by the phone, password and code fields: submit is enabled only while all three pass their
 * checks, which run silently here.
 */
class RegisterInputWatcher implements TextWatcher {
    final RegisterFragment fragment;

    RegisterInputWatcher(RegisterFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {
    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {
    }

    @Override
    public void afterTextChanged(Editable s) {
        // Runs after every edit in any of the three fields, so the button follows the current text
        // of all of them.
        fragment.submitButton.setEnabled(RegisterFragment.callValidateAll(fragment, false));
    }
}
