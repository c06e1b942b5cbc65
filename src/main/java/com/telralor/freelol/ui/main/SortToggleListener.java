/*
 * Opens or closes the sort fragment's filter panel on each click.
 */
package com.telralor.freelol.ui.main;

import android.view.View;

class SortToggleListener implements View.OnClickListener {

    final GoodsSortViewFragment fragment;

    SortToggleListener(GoodsSortViewFragment goodsSortViewFragment) {
        fragment = goodsSortViewFragment;
    }

    @Override
    public void onClick(View v) {
        // Any state other than VISIBLE, including INVISIBLE and GONE, opens the panel; VISIBLE
        // closes it.
        boolean visible = fragment.filterView.getVisibility() != View.VISIBLE;
        fragment.toggleFilterView(visible);
    }
}
