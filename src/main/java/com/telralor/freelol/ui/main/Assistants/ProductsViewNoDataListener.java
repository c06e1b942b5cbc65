/*
 * Reloads the current sort, passing true, when the empty-data view asks for a refresh.
 */
package com.telralor.freelol.ui.main.Assistants;

import com.telralor.freelol.ui.common.view.NodataView;

class ProductsViewNoDataListener implements NodataView.RefreshListener {
	final ProductsViewFragment fragment;

	ProductsViewNoDataListener(ProductsViewFragment fragment) {
		this.fragment = fragment;
	}

	@Override
	public void onRefresh() {
		this.fragment.loadCurrentSort(true);
	}
}
