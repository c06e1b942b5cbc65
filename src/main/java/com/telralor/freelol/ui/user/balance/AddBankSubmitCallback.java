/*
 * Handles the reply to a bank-card submission once hideLoading reports true; any errno other than
 * 1 shows the server's message as a toast.
 */
package com.telralor.freelol.ui.user.balance;

import com.telralor.freelol.GameApp;
import com.telralor.freelol.net.ApiClient;
import com.telralor.game.chongnengbase.ToastUtil;

class AddBankSubmitCallback implements ApiClient.ResultCallback {
    final AddBankFgt fragment;

    AddBankSubmitCallback(AddBankFgt fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onError(int errno, String errorMessage) {
        if (fragment.hideLoading()) {
            if (errno != 1) {
                ToastUtil.showToast(fragment.getActivity(), errorMessage);
                return;
            }

            // Errno 1 reloads personal data with true, and AddBankSuccessCallback then toasts and
            // leaves the page.
            GameApp.getDeviceManager(fragment.getActivity()).loadPersonal(true, new AddBankSuccessCallback(this));
        }
    }
}
