/*
 * Continues MyLevelUpFrag's setup after the cost info has loaded. Whatever the outcome flag says,
 * it applies any loaded group names as the region filter and then requests the detail.
 */
package com.telralor.freelol.ui.main.Assistants;

import java.util.ArrayList;

class LevelUpCostCallback implements DuanweiCostInfo.ResultCallback {
    final MyLevelUpFrag fragment;

    LevelUpCostCallback(MyLevelUpFrag source) {
        this.fragment = source;
    }

    @Override
    public boolean canProceed() {
        return fragment.isViewAlive();
    }

    @Override
    public void onResult(boolean isSuccess) {
        ArrayList<String> names = fragment.assistantService.getGroupNames();
        // An empty name list leaves the region filter as it was.
        if (names.size() > 0) {
            fragment.regionSelector.setRegionFilter(names);
        }
        fragment.requestDetail();
    }
}
