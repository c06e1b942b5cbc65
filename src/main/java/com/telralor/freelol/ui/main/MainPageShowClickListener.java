package com.telralor.freelol.ui.main;

import android.view.View;

/**
 * Switches the owner to the second tab when clicked.
 */

class MainPageShowClickListener implements View.OnClickListener {

    final MainPageView view;

    MainPageShowClickListener(MainPageView view) {
        this.view = view;
    }

    @Override
    public void onClick(View view) {
        // Tab 1 is the second tab.
        this.view.owner.selectPage(1);
    }
}
