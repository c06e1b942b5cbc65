package com.telralor.freelol.ui.main;

import android.view.View;

/**
 * Shows the first page of the main activity when clicked.
 */

class MainActivityFirstTabClickListener implements View.OnClickListener {

    final MainActivity activity;

    MainActivityFirstTabClickListener(MainActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View view) {
        // Index 0 is the first page.
        MainActivity.showPage(activity, 0);
    }
}
