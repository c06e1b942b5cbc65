/*
 * Handles a server reply to a request made from the order detail fragment. It clears the
 * fragment's loading state, then toasts either a fixed text or the message parsed from the reply.
 */
package com.telralor.freelol.ui.main.Assistants.order;

import com.telralor.freelol.network.ResultListener;
import com.telralor.freelol.util.AppUtils;
import com.telralor.game.chongnengbase.ToastUtil;

class OrderDetailCancelCallback implements ResultListener {
    final LolPlayerOrderDetailFgt lolPlayerOrderDetailFgt;
    OrderDetailCancelCallback(LolPlayerOrderDetailFgt f) { lolPlayerOrderDetailFgt = f; }
    /**
     * Listening follows whether the fragment's view is still alive.
     */
    @Override public boolean isListening() { return lolPlayerOrderDetailFgt.isViewAlive(); }
    @Override public void onResult(Object data, String result, boolean success) {
        // The reply body is parsed for an ok status only when the transport reported success; a
        // failed call counts as not ok without parsing.
        boolean ok = success ? AppUtils.parseStatusOk(null, result) : false;
        // Loading is cleared on both outcomes, before either toast is shown.
        lolPlayerOrderDetailFgt.showLoading(false, false);
        if (ok) {
            ToastUtil.showToast(lolPlayerOrderDetailFgt.getActivity(), "");
        } else {
            String message = AppUtils.parseMessage(null, result, "");
            ToastUtil.showToast(lolPlayerOrderDetailFgt.getActivity(), message);
        }
    }
}
