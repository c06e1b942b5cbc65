/*
 * Click listener that asks HelpUserRankingFrag to reload its ranking data.
 */
package com.telralor.freelol.ui.main.Assistants;

import android.view.View;

class RankingRefreshClickListener implements View.OnClickListener {
    final HelpUserRankingFrag fragment;

    RankingRefreshClickListener(HelpUserRankingFrag fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onClick(View v) {
        fragment.reloadRanking();
    }
}
