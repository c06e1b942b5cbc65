/*
 * Click handler for one product row, bound to an adapter position. It looks up the product at that
 * position in the data list of the fragment's current sort and passes it to onBindItem, so the
 * lookup follows whichever sort is active at click time.
 */
package com.telralor.freelol.ui.main.Assistants;

import android.view.View;

import com.telralor.freelol.d.assistant.Product;

class ProductsViewItemClickListener implements View.OnClickListener {
	final ProductsViewFragment.GoodsAdapter adapter;
	final int position;

	ProductsViewItemClickListener(ProductsViewFragment.GoodsAdapter adapter, int position) {
		this.adapter = adapter;
		this.position = position;
	}

	@Override
	public void onClick(View v) {
		Product product = this.adapter.fragment.getItemAt(this.adapter.fragment.dataLists[this.adapter.fragment.currentSort], this.position);
		this.adapter.fragment.onBindItem(product);
	}
}
