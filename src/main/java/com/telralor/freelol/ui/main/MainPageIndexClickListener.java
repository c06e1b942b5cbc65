package com.telralor.freelol.ui.main;

import android.view.View;

/**
 * Runs the action at the given index when clicked.
 */

class MainPageIndexClickListener implements View.OnClickListener {

    final MainPageView view;

    final int index;

    MainPageIndexClickListener(MainPageView view, int index) {
        this.view = view;
        this.index = index;
    }

    /**
     * The index is captured when the listener is created.
     */
    @Override
    public void onClick(View v) {
        MainPageView.onActionClicked(this.view, this.index);
    }
}
