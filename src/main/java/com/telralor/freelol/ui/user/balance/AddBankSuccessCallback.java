package com.telralor.freelol.ui.user.balance;

import com.telralor.freelol.network.user.BankManager;
import com.telralor.game.chongnengbase.ToastUtil;

class AddBankSuccessCallback implements BankManager.BankListener {
    final AddBankSubmitCallback callback;

    AddBankSuccessCallback(AddBankSubmitCallback addBankSubmitCallback) {
        this.callback = addBankSubmitCallback;
    }

    /**
     * Runs whether or not the refresh succeeded. It does nothing if the fragment is no longer
     * attached to an activity.
     */
    @Override
    public void onResult(boolean success) {
        if (callback.fragment.getActivity() == null) {
            return;
        }
        ToastUtil.showToast(callback.fragment.getActivity(), "添加成功");
        callback.fragment.getActivity().onBackPressed();
    }
}
