/*
 * Click listener whose tap calls sendMessage on the owning LolSendMsgFgt.
 */
package com.telralor.freelol.ui.main.Assistants;

import android.view.View;

class SendMsgCancelClick implements View.OnClickListener {
    final LolSendMsgFgt fragment;

    SendMsgCancelClick(LolSendMsgFgt source) {
        this.fragment = source;
    }

    @Override
    public void onClick(View view) {
        fragment.sendMessage();
    }
}
