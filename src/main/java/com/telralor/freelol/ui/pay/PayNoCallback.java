/*
 * Handles the get_pay_no reply: a success hands the body and the captured pay type to
 * handlePayResponse, and an error only clears the loading state.
 */
package com.telralor.freelol.ui.pay;

import com.telralor.freelol.net.ApiClient;
import com.telralor.freelol.payment.PayInfo;

class PayNoCallback implements ApiClient.StringCallback{
    final PayGoodsFragment fragment;
    final PayInfo.PayType payMode;

    PayNoCallback(PayGoodsFragment fragment, PayInfo.PayType payMode) {
        this.fragment = fragment;
        this.payMode = payMode;
    }

    @Override
    public void onSuccess(String response) {
        // Nothing is processed when hideLoading returns false; the error branch shows no message
        // to the user.
        if (fragment.hideLoading()) {
            fragment.handlePayResponse(response, payMode);
        }
    }

    @Override
    public void onError(int errorCode, String errorMsg) {
        fragment.hideLoading();
    }
}
