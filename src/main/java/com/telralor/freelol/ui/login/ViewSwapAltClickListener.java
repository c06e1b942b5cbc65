/*
 * Swaps two images on a tap; the constructor's shown argument goes into hiddenView and hidden into
 * visibleView, so the parameter names describe the state before the click.
 */
package com.telralor.freelol.ui.login;

import android.view.View;
import android.widget.ImageView;

/**
 * Hides the first view and shows the second one.
 */
class ViewSwapAltClickListener implements View.OnClickListener { final LoginFragment fragment; final ImageView hiddenView; final ImageView visibleView;

    ViewSwapAltClickListener(LoginFragment f, ImageView shown, ImageView hidden) {
        this.fragment = f; this.hiddenView = shown; this.visibleView = hidden;
    }

    @Override public void onClick(View v) {
        hiddenView.setVisibility(View.GONE);
        visibleView.setVisibility(View.VISIBLE);
    }
}
