/*
 * Back button handler that runs the title bar activity's back handling, as if the device back key
 * were pressed.
 */
package com.telralor.freelol.ui.main;

import android.view.View;

class TitleBackListener implements View.OnClickListener{

    final TitleBar owner;

    TitleBackListener(TitleBar titleBar) {
        owner = titleBar;
    }

    @Override
    public void onClick(View v) {
        owner.activity.onBackPressed();
    }
}
