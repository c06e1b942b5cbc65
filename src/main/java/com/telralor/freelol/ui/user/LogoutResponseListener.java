/*
 * Receives the server reply to the logout request; errors are ignored, because local logout does
 * not wait for this reply.
 */
package com.telralor.freelol.ui.user;

import com.telralor.freelol.net.ApiClient.ResultCallback;

class LogoutResponseListener implements ResultCallback {
    final LogoutConfirmListener owner;

    LogoutResponseListener(LogoutConfirmListener owner) {
        this.owner = owner;
    }

    @Override
    public void onError(int code, String strMsg) {
    }

}
