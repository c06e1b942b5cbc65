/*
 * When its view is clicked, reloads the message list in SendMsgFgt.
 */
package com.telralor.freelol.ui.user.player;

import android.view.View;

class ReloadMsgListener implements View.OnClickListener {
    final SendMsgFgt fragment;
    ReloadMsgListener(SendMsgFgt fgt) {
        fragment = fgt;
    }

    @Override
    public void onClick(View v) {
        fragment.reloadMessages();
    }
}
