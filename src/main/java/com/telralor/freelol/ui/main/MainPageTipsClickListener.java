/*
 * Forwards a click to MainPageView.onTipClicked with its page. The clicked view is cast to
 * TipsTextView, so it must only be attached to such views.
 */
package com.telralor.freelol.ui.main;

import android.view.View;

import com.telralor.game.chongnengbase.ui.TipsTextView;

/**
 * Show the tips when clicked.
 */

class MainPageTipsClickListener implements View.OnClickListener {

    final MainPageView view;

    MainPageTipsClickListener(MainPageView view) {
        this.view = view;
    }

    @Override
    public void onClick(View view) {
        MainPageView.onTipClicked(this.view, (TipsTextView) view);
    }
}
