/*
 * Click handler for the login submit view: it hides the soft keyboard for the fragment's rootView,
 * then calls the fragment's doLogin.
 */
package com.telralor.freelol.ui.login;

import android.view.View;

import com.telralor.freelol.util.KeyboardUtil;

/**
 * Hides the soft keyboard and starts the login.
 */
class LoginSubmitClickListener implements View.OnClickListener { final LoginFragment fragment;

    LoginSubmitClickListener(LoginFragment f) { this.fragment = f; }

    @Override public void onClick(View v) {
        // Hides the keyboard before the login starts, so it does not cover the login progress.
        KeyboardUtil.setSoftInputVisible(fragment.rootView, false);
        fragment.doLogin();
    }
}
