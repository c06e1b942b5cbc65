package com.telralor.freelol.ui.user.balance;

import com.telralor.freelol.network.user.BankManager;
import com.telralor.game.chongnengbase.ToastUtil;

class AddBankSuccessCallback implements BankManager.BankListener {
    final AddBankSubmitCallback callback;

    AddBankSuccessCallback(AddBankSubmitCallback addBankSubmitCallback) {
        this.callback = addBankSubmitCallback;
    }

    /**
     * Runs whether or not the refresh succeeded. It does not check that the fragment is still
     * alive.
     */
    @Override
    public void onResult(boolean success) {
        ToastUtil.showToast(callback.fragment.getActivity(), "添加成功");
        callback.fragment.getActivity().onBackPressed();
    }
}
