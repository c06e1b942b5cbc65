/*
 * Handles a result with request code 4097 by clearing itself as the owner's result listener and,
 * only on RESULT_OK, opening OtherNeedLevelUpProductsFrag in a CommonFragmentActivity. Results
 * with any other request code leave it registered, so it keeps waiting, and it always returns
 * false.
 */
package com.telralor.freelol.ui.main;

import android.app.Activity;
import android.content.Intent;

import com.telralor.freelol.CommonFragmentActivity;
import com.telralor.freelol.roots.FragmentRoot;
import com.telralor.freelol.ui.main.Assistants.OtherNeedLevelUpProductsFrag;

/**
 * Open level up products fragment.
 */

class MainPageLevelUpResultListener implements FragmentRoot.ResultListener {

    final MainPageView view;

    MainPageLevelUpResultListener(MainPageView view) {
        this.view = view;
    }

    @Override
    public boolean onResult(int requestCode, int resultCode, Intent data) {

        if (requestCode == 4097) {
            this.view.owner.setResultListener(null);

            if (resultCode == Activity.RESULT_OK) {
                CommonFragmentActivity.start(this.view.owner.getActivity(), OtherNeedLevelUpProductsFrag.class.getName() );
            }
        }

        return false;
    }
}
