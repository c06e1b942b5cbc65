/*
 * Handles the reply to a seller action on the detail screen. A confirmed success refreshes all
 * parent lists and reloads the detail; a failure ends loading and shows the server message.
 */
package com.telralor.freelol.ui.main.Assistants.order;

import com.telralor.freelol.network.ResultListener;
import com.telralor.freelol.util.AppUtils;
import com.telralor.game.chongnengbase.ToastUtil;

import org.json.JSONObject;

class SellerOrderConfirmCallback implements ResultListener {
    final LolSellerOrderDetailFgt fragment;

    SellerOrderConfirmCallback(LolSellerOrderDetailFgt fragment) {
        this.fragment = fragment;
    }

    @Override
    public boolean isListening() {
        return this.fragment.isViewAlive();
    }

    @Override
    public void onResult(Object cusObj, String resultStr, boolean isOk) {
        // A transport success is kept only if the body's status also reports success.
        isOk = isOk ? AppUtils.parseStatusOk((JSONObject) null, resultStr) : isOk;
        if (isOk) {
            this.fragment.listFragment.refreshAll(true);
            this.fragment.loadDetail(true);
            return;
        }
        // Loading is ended only on failure. The success path goes on to loadDetail(true) instead.
        this.fragment.showLoading(false, false);
        ToastUtil.showToast(this.fragment.getActivity(), AppUtils.parseMessage(null, resultStr, ""));
    }
}
