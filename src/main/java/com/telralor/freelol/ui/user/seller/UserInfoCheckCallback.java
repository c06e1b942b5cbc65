/*
 * Progress listener used while RoleManager loads the user profile during the seller login check.
 * When the load succeeds but the profile lacks basic info, it shows a confirm dialog asking the
 * user to complete it, and that dialog's buttons report through PersonalInfoDialogListener. A
 * complete profile reports success at once. A failed load reports nothing, and onFinish has an
 * empty body.
 */
package com.telralor.freelol.ui.user.seller;

import android.view.View;

import com.telralor.freelol.network.ProgressListener;
import com.telralor.freelol.network.user.RoleManager;
import com.telralor.freelol.roots.FragmentRoot;
import com.telralor.freelol.ui.common.ConfirmDialog;

/**
 * 用户信息检查回调
 */
final class UserInfoCheckCallback implements ProgressListener {
    final FragmentRoot root;
    final RoleManager account;
    final SellerAuthHelper.LoginResultCallback callback;
    final View anchorView;

    UserInfoCheckCallback(FragmentRoot root, RoleManager accountManager,
                          SellerAuthHelper.LoginResultCallback callback, View anchorView) {
        this.root = root;
        account = accountManager;
        this.callback = callback;
        this.anchorView = anchorView;
    }

    @Override
    public boolean isListening() {
        return root.isViewAlive();
    }

    @Override
    public void onStart(boolean success) {
        if (success) {
            // Relies on the profile being ready once the load has reported success.
            if (!account.getGameIfReady().hasBasicInfo()) {
                ConfirmDialog dialog = new ConfirmDialog(root.getActivity(),
                        "请先完善用户信息", new PersonalInfoDialogListener(this, true));
                // Without an anchor the dialog is built but never shown, so the login callback
                // receives no result.
                if (anchorView != null) {
                    dialog.show(anchorView);
                }
            } else {
                SellerAuthHelper.notifyLoginResult(callback, true);
            }
        }
    }

    @Override
    public void onFinish(boolean success, String message) {
    }
}
