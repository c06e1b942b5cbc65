/*
 * Runs a search from the search box: it hides the sort filter, marks the filter checked when the
 * text is not empty, and then applies the text as the filter word.
 */
package com.telralor.freelol.ui.main.Assistants;

import android.view.View;

import com.telralor.freelol.ui.main.SuperAutoComplete;

class ProductsViewSearchListener implements View.OnClickListener {
	final ProductsViewFragment fragment;
	final SuperAutoComplete searchView;

	ProductsViewSearchListener(ProductsViewFragment fragment, SuperAutoComplete searchView) {
		this.fragment = fragment;
		this.searchView = searchView;
	}

	@Override
	public void onClick(View v) {
		this.fragment.setSortFilterVisible(false);

		String word = this.searchView.getText().toString();
		// No trimming is done, so text made only of spaces still counts as a filter.
		boolean hasFilter = !word.equals("");
		this.fragment.setFilterChecked(hasFilter);

		this.fragment.updateFilterState(word, "");
	}
}
