/*
 * Handles errors from the deliver request. Error code 1 opens the detail fragment's photo dialog,
 * and any other code shows a toast for 2000 ms.
 */
package com.telralor.freelol.ui.user.seller;

import com.telralor.freelol.net.ApiClient;
import com.telralor.game.chongnengbase.ToastUtil;

class DeliverResultListener implements ApiClient.ResultCallback {
    final DeliverConfirmListener owner;

    DeliverResultListener(DeliverConfirmListener owner) {
        this.owner = owner;
    }

    @Override
    public void onError(int errorCode, String msg) {
        if (errorCode == 1) {
            owner.detailFgt.showPhotoDialog();
        } else {
            ToastUtil.showToastWithDuration(owner.detailFgt.getActivity(), "", 2000);
        }
    }
}
