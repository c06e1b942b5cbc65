/*
 * Handles the ranking reply for HelpUserRankingFrag. It clears loading and toasts a parsed message
 * when the request fails or parseRanking rejects the body. Every path then ends by refreshing the
 * fragment's views.
 */
package com.telralor.freelol.ui.main.Assistants;

import com.telralor.freelol.network.ResultListener;
import com.telralor.freelol.util.AppUtils;
import com.telralor.game.chongnengbase.ToastUtil;

class RankingRequestCallback implements ResultListener {
    final HelpUserRankingFrag fragment;

    RankingRequestCallback(HelpUserRankingFrag fragment) {
        this.fragment = fragment;
    }

    @Override
    public boolean isListening() {
        return fragment.isViewAlive();
    }

    @Override
    public void onResult(Object userData, String responseText, boolean success) {
        fragment.showLoading(false, false);
        // Unlike the other callbacks, this branch does not return on failure. refreshViews still
        // runs and redraws whatever ranking data the fragment already holds.
        if (!success) {
            String msg = "";
            msg = AppUtils.parseMessage(null, responseText, msg);
            ToastUtil.showToast(fragment.getActivity(), msg);
            // 继续往下做
        }
        else {
            if (!fragment.parseRanking(responseText)) {
                String msg = "";
                msg = AppUtils.parseMessage(null, responseText, msg);
                ToastUtil.showToast(fragment.getActivity(), msg);
            }
        }

        fragment.refreshViews();
    }
}
