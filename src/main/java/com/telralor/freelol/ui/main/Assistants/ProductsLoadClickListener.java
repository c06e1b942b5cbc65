/*
 * Click listener that reloads the products fragment's currently selected sort by calling
 * loadCurrentSort(true).
 */
package com.telralor.freelol.ui.main.Assistants;

import android.view.View;

class ProductsLoadClickListener implements View.OnClickListener {
    final AssistantsProductsFrag fragment;

    ProductsLoadClickListener(AssistantsProductsFrag fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onClick(View v) {
        fragment.loadCurrentSort(true);
    }
}
