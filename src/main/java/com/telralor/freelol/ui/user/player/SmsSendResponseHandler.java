/*
 * Finishes an SMS request. Status 1 shows success, saves the sent flag and reports true; any other
 * code shows failure and reports false.
 */
package com.telralor.freelol.ui.user.player;

import com.telralor.freelol.net.ApiClient;
import com.telralor.game.chongnengbase.ToastUtil;

class SmsSendResponseHandler implements ApiClient.ResultCallback {
    final SmsSendRequest callback;

    SmsSendResponseHandler(SmsSendRequest cb) {
        callback = cb;
    }
    @Override
    public void onError(int statusCode, String errmsg) {
        if (statusCode != 1) {
            ToastUtil.showToast(callback.fragment.getActivity(), "短信发送失败！");
            if (callback.callback != null)
                callback.callback.onResult(false);
        } else {
            ToastUtil.showToast(callback.fragment.getActivity(), "短信发送成功");
            // The flag is saved before the callback runs, so a callback that calls isSmsSent
            // already sees true.
            SmsHelper.saveSmsSent(callback.fragment.getActivity(), callback.type, callback.orderNo, true);
            if (callback.callback != null)
                callback.callback.onResult(true);
        }
    }
}
