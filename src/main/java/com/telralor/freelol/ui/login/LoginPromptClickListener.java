package com.telralor.freelol.ui.login;

import android.view.View;

/**
 * Opens the login screen from the login prompt.
 */
class LoginPromptClickListener implements View.OnClickListener { final LoginPromptFragment fragment;

    LoginPromptClickListener(LoginPromptFragment f) { this.fragment = f; }

    /**
     * Delegates the whole action to the prompt fragment.
     */
    @Override public void onClick(View v) {
        fragment.openLoginScreen();
    }
}
