/*
 * Observes a LuckyPrizeList claim request started by RegisterSuccessFragment.claimPrize, and
 * disables the claim button once the request has loaded at least one item.
 */
package com.telralor.freelol.ui.login;

import com.telralor.freelol.data.sale.GoodsListObserver;
import com.telralor.freelol.prize.luckydraw.LuckyPrizeList;

class ClaimRequestCallback implements GoodsListObserver {
    final RegisterSuccessFragment fragment;
    final LuckyPrizeList request;

    ClaimRequestCallback(RegisterSuccessFragment fragment, LuckyPrizeList request) {
        this.fragment = fragment;
        this.request = request;
    }

    @Override
    public boolean isViewAlive() {
        return fragment.isViewAlive();
    }

    @Override
    public void onResult(Object sender, boolean success, String data) {
        // The outcome is judged only by the request's count, not by success or data; a count of 0
        // leaves the button enabled.
        if (request.getCount() > 0) {
        	fragment.claimPrizeButton.setEnabled(false);
        }
    }
}
