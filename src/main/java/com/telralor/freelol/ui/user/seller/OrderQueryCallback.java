/*
 * Result handler for an order action request. It reports itself as listening only while the
 * fragment's view is alive. A successful response whose status parses as OK shows a toast, clears
 * every list and reloads the current tab. Any other response hides the loading indicator and shows
 * the server's message in a toast.
 */
package com.telralor.freelol.ui.user.seller;

import com.telralor.freelol.network.ResultListener;
import com.telralor.freelol.util.AppUtils;
import com.telralor.game.chongnengbase.ToastUtil;

import org.json.JSONObject;

/**
 * 订单操作结果回调
 */
class OrderQueryCallback implements ResultListener {
    final SellerOrderListFgt fragment;

    OrderQueryCallback(SellerOrderListFgt fgt) {
        fragment = fgt;
    }

    @Override
    public boolean isListening() {
        return fragment.isViewAlive();
    }

    @Override
    public void onResult(Object requestArgs, String json,
                         boolean success) {
        if (success && AppUtils.parseStatusOk((JSONObject) null, json)) {
            ToastUtil.showToast(fragment.getActivity(), "");
            fragment.clearAllLists();
            fragment.refreshCurrentTab();
            return;
        }
        // The loading indicator is hidden here only on failure. The success path hands control to
        // refreshCurrentTab instead.
        fragment.showLoading(false, false);
        String infoMsg = AppUtils.parseMessage((JSONObject) null, json, "");
        ToastUtil.showToast(fragment.getActivity(), infoMsg);
    }
}
