/*
 * Result listener for order actions started from the seller list. A successful response clears
 * every tab's cached orders and reloads the current tab, and a failure hides the loading view and
 * toasts the server's message.
 */
package com.telralor.freelol.ui.user.seller;

import com.telralor.freelol.network.ResultListener;
import com.telralor.freelol.util.AppUtils;
import com.telralor.game.chongnengbase.ToastUtil;

import org.json.JSONObject;

class OrderActionCallback implements ResultListener {
    final SellerOrderListFgt listFgt;

    OrderActionCallback(SellerOrderListFgt fgt) {
        listFgt = fgt;
    }

    @Override
    public boolean isListening() {
        // Listening stays on only while the list fragment's view is alive.
        return listFgt.isViewAlive();
    }

    @Override
    public void onResult(Object from, String body, boolean success) {
        if (success) {
            // A transport success still counts as a failure if the body's status check does not
            // pass.
            success = AppUtils.parseStatusOk((JSONObject) null, body);
        }

        if (success) {
            ToastUtil.showToast(listFgt.getActivity(), "");

            listFgt.clearAllLists();
            listFgt.refreshCurrentTab();
        } else {
            listFgt.showLoading(false, false);

            String msg = AppUtils.parseMessage(null, body, "");
            ToastUtil.showToast(listFgt.getActivity(), msg);
        }
    }

}
