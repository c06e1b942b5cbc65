/*
 * Receives the login outcome and returns early once the fragment's view is gone, so no UI is
 * touched after that.
 */
package com.telralor.freelol.ui.login;

import android.support.annotation.Nullable;

import com.telralor.freelol.login.LoginCallbacks;
import com.telralor.freelol.network.user.PlayerInfo;

/**
 * Forwards the login result to the fragment and hides the loading dialog.
 */
class LoginResultHandler implements LoginCallbacks.LoginResultCallback { final LoginFragment fragment;

    LoginResultHandler(LoginFragment f) { this.fragment = f; }

    @Override public void onLoginResult(final int result, final @Nullable PlayerInfo info, @Nullable String message) {
        if (!fragment.isViewAlive()) { return; }
        // On result 1 the dialog is hidden first and null is passed instead of the message; any
        // other result forwards the message and hides the dialog afterwards.
        if (result == 1) {
            fragment.loadingDialog2.setShowing(null, false);
            fragment.onLoginResult(result, null);
        } else {
            fragment.onLoginResult(result, message);
            fragment.loadingDialog2.setShowing(null, false);
        }
    }
}
