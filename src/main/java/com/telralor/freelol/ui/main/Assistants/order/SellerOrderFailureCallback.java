/*
 * Handles a reply on the detail screen without looking at the outcome flag. It always ends loading
 * and shows the message parsed from the response body, and it has no success path.
 */
package com.telralor.freelol.ui.main.Assistants.order;

import com.telralor.freelol.network.ResultListener;
import com.telralor.freelol.util.AppUtils;
import com.telralor.game.chongnengbase.ToastUtil;

class SellerOrderFailureCallback implements ResultListener {
    final LolSellerOrderDetailFgt fragment;

    SellerOrderFailureCallback(LolSellerOrderDetailFgt fragment) {
        this.fragment = fragment;
    }

    @Override
    public boolean isListening() {
        // Nothing is shown once the fragment's view is gone.
        return this.fragment.isViewAlive();
    }

    @Override
    public void onResult(Object cusObj, String resultStr, boolean isOk) {
        this.fragment.showLoading(false, false);
        ToastUtil.showToast(this.fragment.getActivity(), AppUtils.parseMessage(null, resultStr, ""));
    }
}
