/*
 * Error callback for a LolSendMsgFgt request, acting only while the view is alive. Error code 1
 * shows a toast, reloads the fragment and clears the input box. Any other code only shows a toast.
 */
package com.telralor.freelol.ui.main.Assistants;

import android.widget.EditText;

import com.telralor.game.chongnengbase.ToastUtil;
import com.telralor.freelol.net.ApiClient;

class SendMsgRequestCallback implements ApiClient.ResultCallback {
    final LolSendMsgFgt fragment;
    final EditText inputEdit;

    SendMsgRequestCallback(LolSendMsgFgt source, EditText editText) {
        this.fragment = source;
        this.inputEdit = editText;
    }

    @Override
    public void onError(int error, String msg) {
        if (fragment.isViewAlive()) {
            switch (error) {
                // Only this case clears inputEdit, so other codes leave the typed text in place.
                case 1:
                    ToastUtil.showToast(fragment.getActivity(), "");
                    fragment.reload();
                    inputEdit.setText("");
                    break;
                default:
                    ToastUtil.showToast(fragment.getActivity(), "");
                    break;
            }
        }
    }
}
