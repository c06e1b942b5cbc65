/*
 * Confirm button handler for the password popup. It dismisses the window, then passes the input
 * field's current text, which may be empty, to the popup callback's onConfirm. The text is read
 * after dismissal; with no callback, the entry is dropped.
 */
package com.telralor.freelol.ui.main;

import android.view.View;
import android.widget.PopupWindow;

import com.telralor.game.chongnengbase.ui.EditDelCtrl;

/**
 * Callback when confirmed the password input.
 */

class PasswordQueryConfirmListener implements View.OnClickListener{

    final PasswordQueryPopup popup;
    final PopupWindow window;
    final EditDelCtrl input;

    PasswordQueryConfirmListener(PasswordQueryPopup popup, PopupWindow window, EditDelCtrl input) {
        this.popup = popup;
        this.window = window;
        this.input = input;
    }

    @Override
    public void onClick(View v) {
        this.window.dismiss();
        if (this.popup.callback != null) {
            // 提交用户密码
            this.popup.callback.onConfirm(input.getText().toString());
        }
    }
}
