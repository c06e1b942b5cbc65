package com.telralor.freelol.ui.main;

import android.view.View;

/**
 * Shows the second page of the main activity when clicked.
 */

class MainActivitySecondTabClickListener implements View.OnClickListener {

    final MainActivity activity;

    MainActivitySecondTabClickListener(MainActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View view) {
        // Index 1 is the second page.
        MainActivity.showPage(activity, 1);
    }
}
