/*
 * Click listener whose tap calls LolSendMsgFgt.reload; it sends nothing itself.
 */
package com.telralor.freelol.ui.main.Assistants;

import android.view.View;

class SendMsgSendClick implements View.OnClickListener {
    final LolSendMsgFgt fragment;

    SendMsgSendClick(LolSendMsgFgt source) {
        this.fragment = source;
    }

    @Override
    public void onClick(View view) {
        fragment.reload();
    }
}
