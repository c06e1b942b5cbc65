/*
 * Backs the password popup shown before a balance payment: checkInput compares the encoded entry
 * with the stored player password, and a confirmed result submits the payment with the pay type
 * captured at construction.
 */
package com.telralor.freelol.ui.pay;

import com.telralor.freelol.GameApp;
import com.telralor.freelol.payment.PayInfo;
import com.telralor.freelol.ui.user.seller.PasswordConfirmPopup;
import com.telralor.freelol.util.AppUtils;

class PasswordCallback implements PasswordConfirmPopup.PasswordConfirmCallback {
    final PayGoodsFragment fragment;
    final PayInfo.PayType payMode;

    PasswordCallback(PayGoodsFragment fragment, PayInfo.PayType payMode) {
        this.fragment = fragment;
        this.payMode = payMode;
    }

    @Override
    public boolean checkInput(String code) {
        // The typed code goes through AppUtils.encodeToken so that it is compared in the same
        // encoded form as the stored password.
        return AppUtils.encodeToken(code).equals(GameApp.getDeviceManager(null).getPlayerInfo().getPassword());
    }

    @Override
    public void onResult(boolean confirmed, int dismissType) {
        if (confirmed) {
            fragment.submitPayment(payMode);
        }
    }

    /**
     * Cancelling does nothing, so no payment request is sent.
     */
    @Override
    public void onCancel() {

    }
}
