/*
 * Toggles the sort filter panel. VISIBLE hides it, and any other visibility, INVISIBLE included,
 * shows it.
 */
package com.telralor.freelol.ui.main.Assistants;

import android.view.View;

class ProductsViewToggleListener implements View.OnClickListener {
	final ProductsViewFragment fragment;

	ProductsViewToggleListener(ProductsViewFragment fragment) {
		this.fragment = fragment;
	}

	@Override
	public void onClick(View v) {
		this.fragment.setSortFilterVisible(this.fragment.sortFilterView.getVisibility() != View.VISIBLE);
	}
}
