/*
 * Reacts to the claim-prize result for a ClaimPrizeFragment. It always clears the loading
 * indicator first. Only a finished reply that passes the status check notifies the fragment's
 * claim callback and then navigates back.
 */
package com.telralor.freelol.ui.user;

import com.telralor.freelol.network.ResultListener;
import com.telralor.freelol.util.AppUtils;

import org.json.JSONObject;

class ClaimPrizeCallback implements ResultListener {
    final ClaimPrizeFragment fragment;

    ClaimPrizeCallback(ClaimPrizeFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public boolean isListening() {
        return this.fragment.isActive();
    }

    @Override
    public void onResult(Object from, String message, boolean finished) {
        this.fragment.showLoading(false, true);
        // Both conditions must hold, so an unfinished or failed reply leaves the screen open.
        if (finished && AppUtils.parseStatusOk((JSONObject) null, message)) {
            this.fragment.claimCallback.onEvent(ClaimPrizeFragment.class);
            this.fragment.getActivity().onBackPressed();
        }

    }
}
