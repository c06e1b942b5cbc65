/*
 * Sends a logged-in user to the role management screen for this shop's game, and anyone else to
 * login.
 */
package com.telralor.freelol.ui.personalshop;

import android.content.Intent;
import android.view.View;

import com.telralor.freelol.GameApp;
import com.telralor.freelol.ui.login.LoginActivity;
import com.telralor.freelol.ui.user.player.ManageGameRoleActivity;

class ManageRoleClickListener implements View.OnClickListener {
    final PersonalShopFragment fragment;

    ManageRoleClickListener(PersonalShopFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onClick(View view) {
        if (GameApp.getSettingsManager(this.fragment.getActivity()).isLoggedIn()) {
            Intent per_management = new Intent(this.fragment.getActivity(), ManageGameRoleActivity.class);
            per_management.putExtra("ActionKey", 1);
            per_management.putExtra("gametag", this.fragment.gameTag);
            // Request code 259 is the one PersonalShopFragment.onActivityResult watches to
            // re-filter and reload the goods after the roles may have changed.
            this.fragment.startActivityForResult(per_management, 259);
        } else {
            LoginActivity.startLogin(this.fragment.getActivity(), this.fragment);
        }
    }
}
