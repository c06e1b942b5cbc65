/*
 * Asks the fragment to reload on click through reloadIfNeeded; whether a reload actually happens
 * is decided by the fragment.
 */
package com.telralor.freelol.ui.main;

import android.view.View;

/**
 * Calls the fragment's reload when clicked.
 */

class SubCategoryRefreshClickListener implements View.OnClickListener {

    final ItemSubCategoryListFragment fragment;

    SubCategoryRefreshClickListener(ItemSubCategoryListFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onClick(View view) {
        fragment.reloadIfNeeded();
    }
}
