/*
 * Confirm button handler that checks the typed password through the popup's callback while
 * spending the persisted retry budget.
 */
package com.telralor.freelol.ui.user.seller;

import android.view.View;
import android.widget.TextView;

import com.telralor.freelol.R;

/**
 * 密码确认确定监听
 */
class PasswordConfirmOkListener implements View.OnClickListener {
    final PasswordConfirmPopup dialog;

    PasswordConfirmOkListener(PasswordConfirmPopup passwordConfirmPopup) {
        dialog = passwordConfirmPopup;
    }

    @Override
    public void onClick(View view) {
        boolean matches = false;
        int retryCount = dialog.getRetryCount();
        TextView errorText = (TextView) dialog.popupView.findViewById(R.id.error_text);
        // Zero remaining attempts means the user is locked out. The click only closes the popup,
        // without checking input or notifying the callback.
        if (retryCount == 0) {
            dialog.popup.dismiss();
            return;
        }

        // A negative count means no limit is tracked, so no attempt is spent. Otherwise one
        // attempt is saved before the check, for example a stored 3 becomes 2.
        if (retryCount > 0) {
            retryCount = dialog.saveRetryCount(retryCount - 1);
        }

        String inputPassword = dialog.passwordInput.getText().toString();
        // An empty input counts as a wrong attempt and never reaches checkInput.
        if (!inputPassword.isEmpty()) {
            matches = dialog.callback.checkInput(inputPassword);
        }

        // A correct password restores the stored count to the popup's configured maximum. A wrong
        // one shows the remaining count and disables input once that count reaches zero.
        if (matches) {
            dialog.saveRetryCount(dialog.retryCount);
        } else {
            PasswordConfirmPopup.access$4800(dialog, retryCount);
        }

        errorText.setVisibility(matches ? View.INVISIBLE : View.VISIBLE);
        dialog.callback.onResult(matches, retryCount);
        if (matches) {
            dialog.popup.dismiss();
        }
    }
}
