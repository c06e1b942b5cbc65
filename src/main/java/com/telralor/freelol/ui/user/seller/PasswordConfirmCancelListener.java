/*
 * Cancel button handler for PasswordConfirmPopup. It dismisses the window first, then tells the
 * callback the user cancelled. The stored retry count is left unchanged.
 */
package com.telralor.freelol.ui.user.seller;

import android.view.View;

/**
 * 密码确认取消监听
 */
class PasswordConfirmCancelListener implements View.OnClickListener {
    final PasswordConfirmPopup dialog;

    PasswordConfirmCancelListener(PasswordConfirmPopup passwordConfirmPopup) {
        dialog = passwordConfirmPopup;
    }

    @Override
    public void onClick(View view) {
        dialog.popup.dismiss();
        dialog.callback.onCancel();
    }
}
