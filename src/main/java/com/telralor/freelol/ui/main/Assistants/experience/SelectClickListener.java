/*
 * Confirm handler for ExperienceSelectFgt. A logged-in user confirms at once. Otherwise a
 * SelectLoginResultListener is installed on the fragment before the login screen opens, so
 * confirmation resumes when login returns.
 */
package com.telralor.freelol.ui.main.Assistants.experience;

import android.view.View;

import com.telralor.freelol.GameApp;
import com.telralor.freelol.ui.login.LoginActivity;

final class SelectClickListener implements View.OnClickListener {
    final ExperienceSelectFgt fragment;

    SelectClickListener(ExperienceSelectFgt fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onClick(View v) {
        if(!GameApp.getSettingsManager(fragment.getActivity()).isLoggedIn()) {
            fragment.setResultListener(new SelectLoginResultListener(this));
            LoginActivity.startLogin(fragment.getActivity(), fragment);
        } else {
            fragment.onConfirm();
        }
    }
}
