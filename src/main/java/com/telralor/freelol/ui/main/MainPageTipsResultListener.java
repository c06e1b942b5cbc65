/*
 * Opens the user sign page for its stored tip view once a result arrives with request code 257 and
 * result code 1. It does not clear itself as the owner's result listener, ignores every other
 * result and always returns false.
 */
package com.telralor.freelol.ui.main;

import android.content.Intent;

import com.telralor.freelol.roots.FragmentRoot;
import com.telralor.game.chongnengbase.ui.TipsTextView;

/**
 * Opens the user sign page for a tip after a matching result.
 */

class MainPageTipsResultListener implements FragmentRoot.ResultListener {

    final MainPageView view;
    final TipsTextView tipsView;

    MainPageTipsResultListener(MainPageView view, TipsTextView tipsView) {
        this.view = view;
        this.tipsView = tipsView;
    }

    @Override
    public boolean onResult(int requestCode, int resultCode, Intent data) {

        if (requestCode == 257 && resultCode == 1) {
            MainPageView.openUserSign(view, tipsView);
        }

        return false;
    }
}
