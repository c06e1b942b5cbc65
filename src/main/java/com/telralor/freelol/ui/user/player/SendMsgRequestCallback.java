/*
 * Handles the message list response for SendMsgFgt. On success it ends any running pull refresh
 * and then parses the messages; on error it ends the refresh only when hideLoading returns true.
 */
package com.telralor.freelol.ui.user.player;

import com.telralor.freelol.net.ApiClient;

class SendMsgRequestCallback implements ApiClient.StringCallback {
    final SendMsgFgt fragment;
    SendMsgRequestCallback(SendMsgFgt fgt) {
        fragment = fgt;
    }

    @Override
    public void onSuccess(String msgInfo) {
        if (fragment.hideLoading()) {
            // refresher can be null, so it is checked before use.
            if (fragment.refresher != null) {
                fragment.refresher.onRefreshComplete();
            }
            fragment.parseMessages(msgInfo);
        }
    }

    @Override
    public void onError(int statusCode, String errmsg) {
        if (fragment.hideLoading() && fragment.refresher != null) {
            fragment.refresher.onRefreshComplete();
        }
    }
}
