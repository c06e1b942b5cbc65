/*
 * Handles an order-list request reply: a confirmed success clears all the fragment's lists and
 * reloads the visible page, and a failure ends loading and shows the server's message.
 */
package com.telralor.freelol.ui.main.Assistants.order;

import com.telralor.freelol.network.ResultListener;
import com.telralor.freelol.util.AppUtils;
import com.telralor.game.chongnengbase.ToastUtil;

import org.json.JSONObject;

class OrderListCallback implements ResultListener {
    final LolSellerOrderListFgt fragment;

    OrderListCallback(LolSellerOrderListFgt fragment) {
        this.fragment = fragment;
    }

    @Override
    public boolean isListening() {
        // Results are delivered only while the fragment's view is alive.
        return this.fragment.isViewAlive();
    }

    @Override
    public void onResult(Object cusObj, String resultStr, boolean isOk) {
        // isOk becomes true only if both the transport and the body status report success.
        isOk = isOk ? AppUtils.parseStatusOk((JSONObject) null, resultStr) : isOk;
        if (isOk) {
            ToastUtil.showToast(this.fragment.getActivity(), "");
            this.fragment.clearAllLists();
            this.fragment.refreshCurrentPage();
            return;
        }
        // The failure path ends loading here, since no reload will follow.
        this.fragment.showLoading(false, false);
        resultStr = AppUtils.parseMessage(null, resultStr, "");
        ToastUtil.showToast(this.fragment.getActivity(), resultStr);
    }
}
