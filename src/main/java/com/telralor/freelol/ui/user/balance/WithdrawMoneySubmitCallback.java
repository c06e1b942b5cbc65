/*
 * Handles the withdraw reply once hideLoading reports true. Errno 1 shows a success toast and goes
 * back through the activity's onBackPressed; any other errno shows the server message as a toast.
 */
package com.telralor.freelol.ui.user.balance;

import com.telralor.freelol.net.ApiClient;
import com.telralor.game.chongnengbase.ToastUtil;

class WithdrawMoneySubmitCallback implements ApiClient.ResultCallback {
    final WithdrawMoneyFgt fragment;

    WithdrawMoneySubmitCallback(WithdrawMoneyFgt fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onError(int errno, String errorMessage) {
        if (fragment.hideLoading()) {
            if (errno != 1) {
                ToastUtil.showToast(fragment.getActivity(), errorMessage);
                return;
            }

            ToastUtil.showToast(fragment.getActivity(), "取现成功");
            fragment.getActivity().onBackPressed();
        }
    }
}
