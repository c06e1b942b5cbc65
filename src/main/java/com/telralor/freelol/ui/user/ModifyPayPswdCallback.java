/*
 * Handles the pay-password change result, with every outcome arriving through onError. Nothing
 * happens once the fragment's view is gone.
 */
package com.telralor.freelol.ui.user;

import com.telralor.freelol.net.ApiClient;
import com.telralor.game.chongnengbase.ToastUtil;

class ModifyPayPswdCallback implements ApiClient.ResultCallback {
    final ModifyPayPswdFragment fragment;

    ModifyPayPswdCallback(ModifyPayPswdFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onError(int code, String message) {
        if (this.fragment.isViewAlive()) {
            // Code 1 takes the success path, a toast followed by a back navigation; any other code
            // shows the server's message.
            if (code == 1) {
                ToastUtil.showToast(this.fragment.getActivity(), "修改成功");
                this.fragment.getActivity().onBackPressed();
            } else {
                ToastUtil.showToast(this.fragment.getActivity(), message);
            }

        }
    }
}
