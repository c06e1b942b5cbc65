package com.telralor.freelol.ui.main.Assistants;

import android.view.View;

/**
 * A sort tab's click: selects the tab whose view id was clicked (its index in sortViewIds).
 */
class ProductsViewSortClickListener implements View.OnClickListener {
    final ProductsViewFragment fragment;

    ProductsViewSortClickListener(ProductsViewFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onClick(View v) {
        // Only the first sortCount ids are searched; a click from a view whose id is not among
        // them does nothing.
        for (int i = 0; i < fragment.sortCount; ++i) {
            if (ProductsViewFragment.sortViewIds[i] == v.getId()) {
                fragment.selectSort(i);
                return;
            }
        }
    }
}
