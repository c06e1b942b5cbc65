/*
 * Requests a verification code for the current player's user id, with the fragment passed as the
 * listener, then starts the fragment's countdown.
 */
package com.telralor.freelol.ui.user;

import android.view.View;

import com.telralor.freelol.GameApp;

class ModifyPayPswdSubmitListener implements View.OnClickListener {
    final ModifyPayPswdFragment fragment;

    ModifyPayPswdSubmitListener(ModifyPayPswdFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onClick(View v) {
        GameApp.getConfigManager(this.fragment.getActivity()).sendModifyVcode(GameApp.getDeviceManager(this.fragment.getActivity()).getPlayerInfo().getUserId(), this.fragment);
        // The countdown starts right after sending, without waiting for a reply.
        this.fragment.startCountdown();
    }
}
