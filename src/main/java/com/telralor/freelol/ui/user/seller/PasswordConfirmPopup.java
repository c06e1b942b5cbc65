/*
 * Full-screen password prompt, built on a PopupWindow, that limits wrong attempts and persists the
 * remaining count in GlobalAttr, using the password string as the key. Callers build it with a
 * callback, call checkPassword to set the password and the maximum tries, then call showPopup to
 * display it. The confirm and cancel listeners read this object's package-level fields directly
 * and report through the callback.
 */
package com.telralor.freelol.ui.user.seller;

import android.content.Context;
import android.view.View;
import android.widget.Button;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.telralor.freelol.GlobalAttr;
import com.telralor.freelol.R;
import com.telralor.freelol.util.NumberUtil;
import com.telralor.game.chongnengbase.ui.EditDelCtrl;

public class PasswordConfirmPopup {

    /**
     * checkInput decides whether an entry is correct. onResult receives the outcome and the
     * remaining count after each confirm that is not locked out. onCancel fires when the cancel
     * button closes the popup.
     */
    public interface PasswordConfirmCallback {
        boolean checkInput(String input);

        void onResult(boolean pass, int retryCount);

        void onCancel();
    }

    PasswordConfirmCallback callback;
    PopupWindow popup;
    EditDelCtrl passwordInput;
    View popupView;

    private String password = "";
    /**
     * The maximum given to checkPassword. It stays -1 until that call, and saveRetryCount treats
     * -1 as meaning no limit.
     */
    int retryCount = -1;

    /**
     * Package-level route to showError, used by the confirm listener after a wrong password.
     */
    static void access$4800(PasswordConfirmPopup popup, int errorCount) {
        popup.showError(errorCount);
    }

    public PasswordConfirmPopup(Context context, PasswordConfirmCallback cb) {
        callback = cb;
        popupView = View.inflate(context, R.layout.password_confirm_popwnd, null);
        passwordInput = (EditDelCtrl) popupView.findViewById(R.id.password_tv);
        // A width and height of -1 (MATCH_PARENT) make the window fill its parent. Setting it
        // focusable lets the password field take keyboard input.
        popup = new PopupWindow(popupView, -1, -1, false);
        popup.setContentView(popupView);
        popup.setFocusable(true);
        bindButtons();
    }

    /**
     * Passing true shows the popup centered over the anchor's window. Passing false dismisses it
     * if it is showing.
     */
    public void showPopup(View anchorView, boolean entrust) {
        togglePopup(anchorView, entrust);
    }

    public void setHint2(String hint) {
        ((EditDelCtrl) popupView.findViewById(R.id.password_tv)).getEdit().setHint(hint);
    }

    private void bindButtons() {
        Button confirmBtn = (Button) popupView.findViewById(R.id.confirm_ok);
        Button btn = (Button) popupView.findViewById(R.id.confirm_cancel);
        popupView.setFocusable(true);
        popupView.setFocusableInTouchMode(true);
        confirmBtn.setOnClickListener(new PasswordConfirmOkListener(this));
        btn.setOnClickListener(new PasswordConfirmCancelListener(this));
    }

    /**
     * A positive count builds a message that includes the remaining tries. Zero builds a lockout
     * message and disables the input. A negative count leaves the text empty but still makes the
     * error view visible.
     */
    private void showError(int errorCount) {
        String promptInfo = "";
        if (errorCount > 0) {
            promptInfo = "密码错误，您还可以尝试" + errorCount + "";
        } else if (errorCount == 0) {
            promptInfo = "您密码尝试次数过多，请明天再试!";
        }
        TextView errorText = (TextView) popupView.findViewById(R.id.error_text);
        errorText.setText(promptInfo);
        errorText.setVisibility(View.VISIBLE);
        if (errorCount == 0) {
            passwordInput.setEnabled(false);
        }
    }

    void togglePopup(View parentView, boolean entrust) {
        if (entrust) {
            // Gravity 17 is CENTER, so the window opens centered with zero offset.
            popup.showAtLocation(parentView, 17, 0, 0);
            return;
        }
        if (popup.isShowing()) {
            popup.dismiss();
        }
    }

    /**
     * Must run before the confirm button is used. With no stored count, the maximum is saved, for
     * example 5. A stored 0 shows the lockout at once. Any other stored value is kept, so earlier
     * failures carry over to later prompts for the same password.
     */
    public void checkPassword(String gamePassword, int maxCount) {
        password = gamePassword;
        retryCount = maxCount;
        int remainCount = getRetryCount();
        if (remainCount == -1) {
            saveRetryCount(retryCount);
        } else if (remainCount == 0) {
            showError(0);
        }
    }

    /**
     * Normalises and persists a count. An empty password or a count of -1 returns -1 without
     * storing anything. Other negative values are clamped to 0 before being written, so -2 stores
     * "0". Returns the value actually used.
     */
    final int saveRetryCount(int count) {
        if (password.length() == 0 || count == -1) {
            count = -1;
        } else {
            if (count < 0) {
                count = 0;
            }
            GlobalAttr.putAttr(password, "" + count);
        }
        return count;
    }

    /**
     * Reads the stored count for the current password. -1 means either no password is set or
     * nothing has been stored yet.
     */
    public int getRetryCount() {
        if (password.length() == 0) {
            return -1;
        }
        String n = GlobalAttr.getAttr(password);
        return n == null ? -1 : NumberUtil.parseInt(n);
    }
}
