/*
 * Confirm-dialog handler used in the seller login check. Confirming either opens the personal
 * basics edit fragment for a result, when editing is allowed, or reports success to the login
 * callback. Cancelling reports failure.
 */
package com.telralor.freelol.ui.user.seller;

import android.content.Intent;

import com.telralor.freelol.CommonFragmentActivity;
import com.telralor.freelol.ui.common.ConfirmDialog;
import com.telralor.freelol.ui.user.PersonalBasicsInfoEditFgt;

/**
 * 个人信息对话框监听器
 */
class PersonalInfoDialogListener implements ConfirmDialog.ConfirmCallback {
    final UserInfoCheckCallback parent;
    final boolean canEdit;

    PersonalInfoDialogListener(UserInfoCheckCallback checkCallback, boolean canEdit) {
        parent = checkCallback;
        this.canEdit = canEdit;
    }

    @Override
    public void onConfirm() {
        if (canEdit) {
            Intent intent = new Intent();
            // No result is sent to the login callback on this branch. Only the edit fragment is
            // opened, with request code 0.
            CommonFragmentActivity.startFragmentForResult(parent.root.getActivity(),
                    parent.root, 0, PersonalBasicsInfoEditFgt.class.getName(), intent);
        } else {
            SellerAuthHelper.notifyLoginResult(parent.callback, true);
        }
    }

    @Override
    public void onCancel() {
        SellerAuthHelper.notifyLoginResult(parent.callback, false);
    }
}
