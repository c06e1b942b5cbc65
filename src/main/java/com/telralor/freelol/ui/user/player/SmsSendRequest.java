/*
 * Carries one SMS request from the confirm dialog to the server. onConfirm posts the type, order
 * number and sign. SmsSendResponseHandler reads type, orderNo, fragment and callback from this
 * object to record the result, and cancelling reports false to the callback.
 */
package com.telralor.freelol.ui.user.player;

import com.telralor.freelol.GameApp;
import com.telralor.freelol.net.ApiClient;
import com.telralor.freelol.roots.FragmentRoot;
import com.telralor.freelol.ui.common.ConfirmDialog;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;

final class SmsSendRequest implements ConfirmDialog.ConfirmCallback {
    final int type;
    final String orderNo;
    final FragmentRoot fragment;
    final SmsHelper.SmsCallback callback;

    SmsSendRequest(int t, String on, FragmentRoot fram, SmsHelper.SmsCallback cb) {
        type = t;
        orderNo = on;
        fragment = fram;
        callback = cb;
    }

    @Override
    public void onConfirm() {
        final String url = ApiClient.apiHttpsBase + "/mall/index.php/order/order_sms_tips";

        List<NameValuePair> param = new ArrayList<>();
        param.add(new BasicNameValuePair("type", String.valueOf(type)));
        param.add(new BasicNameValuePair("orderno", orderNo));
        param.add(new BasicNameValuePair("sign", SmsHelper.makeSmsSign(type, orderNo)));

        GameApp.getDataManager(fragment.getActivity()).postForm(url, param, true, new SmsSendResponseHandler(this));
    }

    @Override
    public void onCancel() {
        // The callback may be null, in which case a cancel has no further effect.
        if (callback != null)
            callback.onResult(false);
    }
}
