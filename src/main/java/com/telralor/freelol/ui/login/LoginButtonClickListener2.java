package com.telralor.freelol.ui.login;

import android.view.View;

import com.telralor.freelol.util.KeyboardUtil;

/**
 * Hides the soft keyboard and starts the login.
 */
class LoginButtonClickListener2 implements View.OnClickListener { final LoginFragment fragment;

    LoginButtonClickListener2(LoginFragment f) { this.fragment = f; }

    @Override public void onClick(View v) {
        // Hides the keyboard before the login starts, so it does not cover the login progress.
        KeyboardUtil.setSoftInputVisible(fragment.rootView, false);
        fragment.doLogin();
    }
}
