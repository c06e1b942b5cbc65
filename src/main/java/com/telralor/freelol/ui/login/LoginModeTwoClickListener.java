/*
 * Mirror of LoginModeOneClickListener that passes mode 2 to startRegisterActivity on the same
 * fragment.
 */
package com.telralor.freelol.ui.login;

import android.view.View;

/**
 * Opens registration with mode 2.
 */
class LoginModeTwoClickListener implements View.OnClickListener { final LoginFragment fragment;

    LoginModeTwoClickListener(LoginFragment f) { this.fragment = f; }

    @Override public void onClick(View v) {
        fragment.startRegisterActivity(2);
    }
}
