/*
 * Waits for a fragment result and, on request code 257 with result code 1, reruns the action at
 * its stored index through MainPageView.onActionClicked. It clears itself as the owner's result
 * listener on any result, matching or not, so it acts at most once and always returns false.
 */
package com.telralor.freelol.ui.main;

import android.content.Intent;

import com.telralor.freelol.roots.FragmentRoot;

/**
 * Runs the action at the given index after a matching result.
 */

class MainPageIndexResultListener implements FragmentRoot.ResultListener {

    final MainPageView view;
    final int index;

    MainPageIndexResultListener(MainPageView view, int index) {
        this.view = view;
        this.index = index;
    }

    @Override
    public boolean onResult(int requestCode, int resultCode, Intent data) {

        this.view.owner.setResultListener(null);

        if (requestCode == 257 && resultCode == 1) {
            MainPageView.onActionClicked(view, index);
        }

        return false;
    }
}
