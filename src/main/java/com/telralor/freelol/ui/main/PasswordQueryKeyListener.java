/*
 * Key handler on the password input. The back key dismisses the popup and calls onCancel when a
 * callback is set, like the cancel button. Returning true only for back consumes that key, while
 * every other key returns false so the field keeps handling typing.
 */
package com.telralor.freelol.ui.main;

import android.view.KeyEvent;
import android.view.View;
import android.widget.PopupWindow;

/**
 * listen the key when inputting the password.
 */

class PasswordQueryKeyListener implements View.OnKeyListener{

    final PasswordQueryPopup popup;
    final PopupWindow window;

    PasswordQueryKeyListener(PasswordQueryPopup popup, PopupWindow pop) {
        this.popup = popup;
        this.window = pop;
    }

    @Override
    public boolean onKey(View v, int keyCode, KeyEvent event) {
        boolean handled = false;
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            // 如果点击取消不做仍和提交
            this.window.dismiss();
            if (this.popup.callback != null) {
                this.popup.callback.onCancel();
            }
            handled = true;
        }
        // 返回true时咱们自己处理，返回false则由TV自己处理输入
        return handled;
    }
}
