/*
 * Handles the server reply to a subcontract cancellation: errno 1 means success, so it shows a
 * success toast and goes back, and any other errno shows the returned data as the message.
 */
package com.telralor.freelol.ui.user.seller.ordermage;

import com.telralor.freelol.net.ApiClient;
import com.telralor.game.chongnengbase.ToastUtil;

class CancelSubcontractCallback implements ApiClient.ResultCallback {
    final SubcontractOrderFgt fragment;

    CancelSubcontractCallback(SubcontractOrderFgt _fragment) {
        fragment = _fragment;
    }

    @Override
    public void onError(int errno, String data) {
        // Skips all UI work when fragment.isViewAlive() is false, because the reply can arrive
        // after the screen is gone.
        if (!fragment.isViewAlive()) return;
        if (errno != 1) {
            ToastUtil.showToast(fragment.getActivity(), data);
        } else {
            ToastUtil.showToast(fragment.getActivity(), "外派取消成功");
            fragment.getActivity().onBackPressed();
        }
    }
}
