/*
 * Same as ViewSwapAltClickListener: each tap sets hiddenView to GONE and visibleView to VISIBLE,
 * so two of these with swapped arguments can flip a pair of images back and forth.
 */
package com.telralor.freelol.ui.login;

import android.view.View;
import android.widget.ImageView;

/**
 * Hides the first view and shows the second one.
 */
class ViewSwapClickListener implements View.OnClickListener { final LoginFragment fragment; final ImageView hiddenView; final ImageView visibleView;

    ViewSwapClickListener(LoginFragment f, ImageView shown, ImageView hidden) {
        this.fragment = f; this.hiddenView = shown; this.visibleView = hidden;
    }

    @Override public void onClick(View v) {
        hiddenView.setVisibility(View.GONE);
        visibleView.setVisibility(View.VISIBLE);
    }
}
