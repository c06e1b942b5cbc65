/*
 * Calls loadData on its MainActivity each time the view is clicked; the activity is the only state
 * it holds.
 */
package com.telralor.freelol.ui.main;

import android.view.View;

/**
 * Load data when the action is clicked.
 */

class MainActivityActionClickListener implements View.OnClickListener {

    final MainActivity activity;

    MainActivityActionClickListener(MainActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View view) {
        activity.loadData();
    }
}
