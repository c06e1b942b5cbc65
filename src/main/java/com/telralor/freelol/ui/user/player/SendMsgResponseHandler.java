/*
 * Handles the reply to a sent message. Status 1 is success; any other code shows a send-failed
 * toast.
 */
package com.telralor.freelol.ui.user.player;

import android.widget.EditText;

import com.telralor.freelol.net.ApiClient;
import com.telralor.game.chongnengbase.ToastUtil;

class SendMsgResponseHandler implements ApiClient.ResultCallback {
    final SendMsgFgt fragment;
    final EditText input;
    SendMsgResponseHandler(SendMsgFgt fgt, EditText et) {
        fragment = fgt;
        input = et;
    }
    @Override
    public void onError(int statusCode, String errmsg) {
        if (fragment.hideLoading()) {
            if (statusCode != 1) {
                ToastUtil.showToast(fragment.getActivity(), "发送失败！");
            } else {
                ToastUtil.showToast(fragment.getActivity(), "发送成功");
                // After success, the list is reloaded and the input cleared. On failure the text
                // stays in the box so it can be sent again.
                fragment.reloadMessages();
                this.input.setText("");
            }
        }
    }
}
