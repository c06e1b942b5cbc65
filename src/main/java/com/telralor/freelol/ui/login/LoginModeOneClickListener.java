/*
 * Starts registration by calling startRegisterActivity with mode 1; LoginModeTwoClickListener is
 * the same but passes 2.
 */
package com.telralor.freelol.ui.login;

import android.view.View;

/**
 * Opens registration with mode 1.
 */
class LoginModeOneClickListener implements View.OnClickListener { final LoginFragment fragment;

    LoginModeOneClickListener(LoginFragment f) { this.fragment = f; }

    @Override public void onClick(View v) {
        fragment.startRegisterActivity(1);
    }
}
