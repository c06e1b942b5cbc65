/*
 * Validates the phone number, with a toast on failure, then requests a verification code and
 * starts the countdown at once without waiting for the send result.
 */
package com.telralor.freelol.ui.login;

import android.view.View;

class RegisterVcodeClickListener implements View.OnClickListener {
    final RegisterFragment fragment;

    RegisterVcodeClickListener(RegisterFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onClick(View v) {
        if (fragment.validatePhone(true)) {
            fragment.sendVerifyCode();
            fragment.startCountdown();
        }
    }
}
