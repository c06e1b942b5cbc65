/*
 * Ends the registration activity when the login button is clicked, returning the registered phone
 * number under RegisterFragment.PHONE_KEY with RESULT_OK so the calling activity receives it.
 */
package com.telralor.freelol.ui.login;

import android.app.Activity;
import android.content.Intent;
import android.view.View;

class LoginButtonClickListener implements View.OnClickListener {
    final RegisterSuccessFragment fragment;

    LoginButtonClickListener(RegisterSuccessFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onClick(View v) {
    	if (fragment.claimPrizeButton.isEnabled()) {
    	}
        Intent intent = new Intent();
        intent.putExtra(RegisterFragment.PHONE_KEY, fragment.phone);
        fragment.getActivity().setResult(Activity.RESULT_OK, intent);
        fragment.getActivity().finish();
    }
}
