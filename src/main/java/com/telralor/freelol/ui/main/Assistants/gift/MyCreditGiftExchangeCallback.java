/*
 * Handles the server reply to an exchange started from MyCreditGiftFgt, listening only while that
 * fragment's view is alive. After hiding the loading indicator, it counts the reply as a success
 * only when isCacheData is true and parseStatusOk accepts info. Either way it shows a toast
 * through the owner's activity, and on failure the toast carries the message that parseMessage
 * extracts.
 */
package com.telralor.freelol.ui.main.Assistants.gift;

import org.json.JSONObject;

import com.telralor.freelol.network.ResultListener;
import com.telralor.freelol.util.AppUtils;
import com.telralor.game.chongnengbase.ToastUtil;

class MyCreditGiftExchangeCallback implements ResultListener {
    final MyCreditGiftFgt fragment;

    MyCreditGiftExchangeCallback(MyCreditGiftFgt frag) {
        fragment = frag;
    }

    @Override
    public boolean isListening() {
        return fragment.isViewAlive();
    }

    @Override
    public void onResult(Object request, String info, boolean isCacheData) {
        boolean getData = isCacheData;
        fragment.showLoading(false, false);

        JSONObject jsObj = null;
        if (getData) {
            getData = AppUtils.parseStatusOk(jsObj, info);
        }
        if (getData) {
            ToastUtil.showToast(fragment.owner.getActivity(), "");
        } else {
            String msg = AppUtils.parseMessage(jsObj, info, "");
            ToastUtil.showToast(fragment.owner.getActivity(), msg);
        }
    }
}
