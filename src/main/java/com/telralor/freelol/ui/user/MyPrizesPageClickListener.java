/*
 * Refreshes whichever prize page is current, chosen by the fragment's currentTab.
 */
package com.telralor.freelol.ui.user;

import android.view.View;

class MyPrizesPageClickListener implements View.OnClickListener {
    final MyPrizesViewPageFgt fragment;

    MyPrizesPageClickListener(MyPrizesViewPageFgt fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onClick(View v) {
        // A null slot in tabPages is skipped rather than refreshed.
        if (this.fragment.tabPages[this.fragment.currentTab] != null) {
            this.fragment.tabPages[this.fragment.currentTab].refresh();
        }

    }
}
