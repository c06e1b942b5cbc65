package com.telralor.freelol.ui.main.Assistants.Task;

import android.view.View;

/**
 * The promotion-code screen's title-bar refresh icon: loads the code info again.
 */
class PullRefreshListener implements View.OnClickListener {
    final LolTaskBDCodeFragment fragment;

    PullRefreshListener(LolTaskBDCodeFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onClick(View view) {
        // Loads the code and user count again without leaving the screen.
        fragment.loadBdCodeInfo();
    }
}
