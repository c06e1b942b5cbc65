/*
 * Handles a server reply for the detail fragment by reloading the order detail on success or
 * toasting the server's message on failure.
 */
package com.telralor.freelol.ui.main.Assistants.order;

import com.telralor.freelol.network.ResultListener;
import com.telralor.freelol.util.AppUtils;
import com.telralor.game.chongnengbase.ToastUtil;

class OrderDetailRetryCallback implements ResultListener {
    final LolPlayerOrderDetailFgt lolPlayerOrderDetailFgt;
    OrderDetailRetryCallback(LolPlayerOrderDetailFgt fragment) { lolPlayerOrderDetailFgt = fragment; }
    /**
     * Listening follows whether the fragment's view is still alive.
     */
    @Override public boolean isListening() { return lolPlayerOrderDetailFgt.isViewAlive(); }
    @Override public void onResult(Object data, String result, boolean success) {
        boolean ok = success;
        // Success needs both a successful transport and an ok status in the body; if either fails,
        // the toast branch shows the parsed message.
        if (ok) ok = AppUtils.parseStatusOk(null, result);
        if (ok) {
            // loadDetail(true) reloads the shown order; unlike the cancel callback, this one does
            // not clear the loading state itself.
            lolPlayerOrderDetailFgt.loadDetail(true);
        } else {
            String message = AppUtils.parseMessage(null, result, "");
            ToastUtil.showToast(lolPlayerOrderDetailFgt.getActivity(), message);
        }
    }
}
