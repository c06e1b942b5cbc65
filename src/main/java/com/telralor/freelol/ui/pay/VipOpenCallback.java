/*
 * Serves as the login callback after a VIP purchase: when the saved-account login finishes, it
 * opens the success page whatever error code or player is returned.
 */
package com.telralor.freelol.ui.pay;

import android.support.annotation.Nullable;

import com.telralor.freelol.login.LoginCallbacks;
import com.telralor.freelol.network.user.PlayerInfo;

class VipOpenCallback implements LoginCallbacks.LoginResultCallback {
    final PayGoodsFragment fragment;

    VipOpenCallback(PayGoodsFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onLoginResult(int errorCode, @Nullable PlayerInfo player, @Nullable String errorString) {
        fragment.openPaySuccess();
    }
}
