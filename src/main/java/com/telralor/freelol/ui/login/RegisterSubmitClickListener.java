/*
 * Validates the whole register form with toasts. If it is valid, submits it and disables the
 * button so the form is not sent twice before onPasswordSet re-enables it.
 */
package com.telralor.freelol.ui.login;

import android.view.View;

class RegisterSubmitClickListener implements View.OnClickListener {
    final RegisterFragment fragment;

    RegisterSubmitClickListener(RegisterFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onClick(View v) {
        if (RegisterFragment.callValidateAll(fragment, true)) {
            fragment.submit();
            fragment.submitButton.setEnabled(false);
        }
    }
}
