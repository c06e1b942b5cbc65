/*
 * Cancel button handler for the password popup. It dismisses the window first, then calls onCancel
 * if the popup has a callback; with no callback, the click only closes the popup.
 */
package com.telralor.freelol.ui.main;

import android.view.View;
import android.widget.PopupWindow;

/**
 * Click when canceled the password input.
 */

class PasswordQueryCancelListener implements View.OnClickListener {

    final PasswordQueryPopup popup;
    final PopupWindow window;

    PasswordQueryCancelListener(PasswordQueryPopup popup, PopupWindow window) {
        this.popup = popup;
        this.window = window;
    }

    @Override
    public void onClick(View v) {
        this.window.dismiss();
        if (this.popup.callback != null) {
            this.popup.callback.onCancel();
        }
    }
}
