package com.telralor.freelol.ui.main;

import android.view.View;

/**
 * A sort tab's click: selects the tab whose view id was clicked (its index in SORT_VIEW_IDS).
 */
class SortClickListener implements View.OnClickListener {

    final GoodsSortViewFragment fragment;

    SortClickListener(GoodsSortViewFragment goodsSortViewFragment) {
        fragment = goodsSortViewFragment;
    }

    @Override
    public void onClick(View v) {
        // Only the first sortCount ids are matched; a click on any other id does nothing.
        for (int i = 0; i < fragment.sortCount; ++i) {
            if (GoodsSortViewFragment.SORT_VIEW_IDS[i] == v.getId()) {
                fragment.selectSort(i);
                return;
            }
        }
    }
}
