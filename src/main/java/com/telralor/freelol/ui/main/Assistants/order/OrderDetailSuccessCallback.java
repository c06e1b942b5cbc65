/*
 * Turns a server reply into either a reload of the detail fragment's order or a toast of the
 * reply's message, and listens only while the fragment's view is alive.
 */
package com.telralor.freelol.ui.main.Assistants.order;

import com.telralor.freelol.network.ResultListener;
import com.telralor.freelol.util.AppUtils;
import com.telralor.game.chongnengbase.ToastUtil;

class OrderDetailSuccessCallback implements ResultListener {
    final LolPlayerOrderDetailFgt lolPlayerOrderDetailFgt;
    OrderDetailSuccessCallback(LolPlayerOrderDetailFgt fragment) { lolPlayerOrderDetailFgt = fragment; }
    @Override public boolean isListening() { return lolPlayerOrderDetailFgt.isViewAlive(); }
    @Override public void onResult(Object obj, String resultString, boolean isSuccess) {
        // The transport flag is reused: it stays true only if the body also parses as an ok
        // status, so a transport failure skips parsing.
        if (isSuccess) isSuccess = AppUtils.parseStatusOk(null, resultString);
        if (isSuccess) {
            lolPlayerOrderDetailFgt.loadDetail(true);
        } else {
            // On failure the message is parsed from the same reply string, falling back to the
            // given default text, and toasted on the fragment's activity.
            String message = AppUtils.parseMessage(null, resultString, "");
            ToastUtil.showToast(lolPlayerOrderDetailFgt.getActivity(), message);
        }
    }
}
