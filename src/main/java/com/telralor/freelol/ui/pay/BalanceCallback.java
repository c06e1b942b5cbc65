/*
 * Handles the balance request's reply: on success the raw body goes to showBalance, and on error
 * the message is toasted for 2000 ms.
 */
package com.telralor.freelol.ui.pay;

import com.telralor.freelol.net.ApiClient;
import com.telralor.game.chongnengbase.ToastUtil;

class BalanceCallback implements ApiClient.StringCallback {
    final PayGoodsFragment fragment;

    BalanceCallback(PayGoodsFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onSuccess(String response) {
        // Both branches act only when hideLoading returns true, so a false result suppresses any
        // UI update.
        if (fragment.hideLoading()) {
            fragment.showBalance(response);
        }
    }

    @Override
    public void onError(int errorCode, String errorMsg) {
        if (fragment.hideLoading()) {
            ToastUtil.showToastWithDuration(fragment.getActivity(), errorMsg, 2000);
        }
    }
}
