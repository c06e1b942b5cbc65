/*
 * Opens the detail for the item at the position captured when the listener was made, through the
 * adapter's openDetail. The position is final, so a row showing another item needs a new listener.
 */
package com.telralor.freelol.ui.main;

import android.view.View;

/**
 * Listen to the clicking on the item.
 */

class SubCategoryItemClickListener implements View.OnClickListener {

    final ItemSubCategoryListFragment.SubCategoryListAdapter itemOwner;
    final int position;

    SubCategoryItemClickListener(ItemSubCategoryListFragment.SubCategoryListAdapter owner, int position) {
        this.itemOwner = owner;
        this.position = position;
    }

    @Override
    public void onClick(View view) {
        itemOwner.openDetail(position);
    }
}
