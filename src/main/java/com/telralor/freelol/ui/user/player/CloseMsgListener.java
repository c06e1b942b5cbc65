/*
 * On click, hands control to SendMsgFgt.sendMessage, which does all the work.
 */
package com.telralor.freelol.ui.user.player;

import android.view.View;

class CloseMsgListener implements View.OnClickListener {
    final SendMsgFgt fragment;
    CloseMsgListener(SendMsgFgt fgt) {
        fragment = fgt;
    }
    @Override
    public void onClick(View v) {
        fragment.sendMessage();
    }
}
