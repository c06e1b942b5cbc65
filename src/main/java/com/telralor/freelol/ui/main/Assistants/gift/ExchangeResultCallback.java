/*
 * Handles the server reply to an exchange submitted from ExchangeGiftFragment, listening only
 * while that fragment's view is alive. It hides the loading indicator first. The reply counts as a
 * success only when isCacheData is true and parseStatusOk then accepts info. On a failure, it
 * shows a toast with the message that parseMessage extracts from info.
 */
package com.telralor.freelol.ui.main.Assistants.gift;

import org.json.JSONObject;

import com.telralor.freelol.network.ResultListener;
import com.telralor.freelol.util.AppUtils;
import com.telralor.game.chongnengbase.ToastUtil;

class ExchangeResultCallback implements ResultListener {
    final ExchangeGiftFragment fragment;

    ExchangeResultCallback(ExchangeGiftFragment frag) {
        fragment = frag;
    }

    @Override
    public boolean isListening() {
        return fragment.isViewAlive();
    }

    @Override
    public void onResult(Object request, String info, boolean isCacheData) {
        fragment.showLoading(false, false);
        boolean getData = isCacheData;

        JSONObject jsObj = null;
        if (getData) {
            // Parsing runs only when the flag is already true, so this step can turn a success
            // into a failure but never the reverse.
            getData = AppUtils.parseStatusOk(jsObj, info);
        }
        if(getData){
            // A gift with an empty userGiftNo takes this branch and closes the screen; any other
            // gift stays on the form.
            if (fragment.gift.userGiftNo.length() == 0) { // create new
                ToastUtil.showToast(fragment.getActivity(), "");
                fragment.getActivity().onBackPressed();
            } else {// edit existing
                ToastUtil.showToast(fragment.getActivity(), "");
                // exchangeOrder is optional; without it, the edit branch ends after the toast.
                if (fragment.exchangeOrder != null) {
                    fragment.exchangeOrder.onEvent(ExchangeGiftFragment.class);
                }
            }
        }
        else {
            String msg = AppUtils.parseMessage(jsObj, info, "");
            ToastUtil.showToast(fragment.getActivity(), msg);
        }
    }
}
