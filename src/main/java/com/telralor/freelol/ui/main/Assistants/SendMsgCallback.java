/*
 * Handles the message list response for LolSendMsgFgt. Success and error both end the
 * pull-to-refresh animation when listHelper exists, but only success parses the messages. Nothing
 * happens once the fragment's view is gone.
 */
package com.telralor.freelol.ui.main.Assistants;

import com.telralor.freelol.net.ApiClient;

class SendMsgCallback implements ApiClient.StringCallback {
    final LolSendMsgFgt fragment;

    SendMsgCallback(LolSendMsgFgt source) {
        this.fragment = source;
    }

    @Override
    public void onSuccess(String response) {
        if (fragment.isViewAlive()) {
            if (fragment.listHelper != null) {
                fragment.listHelper.onRefreshComplete();
            }
            fragment.parseMessages(response);
        }
    }

    @Override
    public void onError(int error, String msg) {
        if (fragment.isViewAlive()) {
            if (fragment.listHelper != null) {
                fragment.listHelper.onRefreshComplete();
            }
        }
    }
}
