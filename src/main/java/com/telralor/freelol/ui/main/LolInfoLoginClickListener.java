/*
 * Handles a click on the user info panel. It refreshes the panel's stored user key and starts
 * LoginActivity for the panel's fragment only when the panel records the user as logged out; for a
 * logged-in user, the click does nothing more.
 */
package com.telralor.freelol.ui.main;

import android.view.View;

import com.telralor.freelol.network.user.RoleManager;
import com.telralor.freelol.ui.login.LoginActivity;

/**
 * Login in the user when info is clicked.
 */

class LolInfoLoginClickListener implements View.OnClickListener{

    final LolInfoPanel panel;

    LolInfoLoginClickListener(LolInfoPanel panel) {
        this.panel = panel;
    }

    @Override
    public void onClick(View v) {
        panel.account = RoleManager.getLastUserKey();
        if(!panel.loggedIn){
            LoginActivity.startLogin(panel.fragmentRoot.getActivity(), panel.fragmentRoot);
        }
    }
}
