/*
 * Handles the message-list request. On success or error it ends the pull-to-refresh state if a
 * list helper exists, and only on success does it parse the returned messages.
 */
package com.telralor.freelol.ui.user;

import com.telralor.freelol.net.ApiClient;

class PersonalMsgRequestCallback implements ApiClient.StringCallback {
    final PersonalMsgFgt fragment;

    PersonalMsgRequestCallback(PersonalMsgFgt fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onSuccess(String data) {
        // Both paths do nothing once the fragment's view is gone, and a null helper is skipped.
        if (this.fragment.isViewAlive()) {
            if (this.fragment.listHelper != null) {
                this.fragment.listHelper.onRefreshComplete();
            }

            this.fragment.parseMessages(data);
        }

    }

    @Override
    public void onError(int code, String message) {
        if (this.fragment.isViewAlive()) {
            if (this.fragment.listHelper != null) {
                this.fragment.listHelper.onRefreshComplete();
            }
        }

    }
}
