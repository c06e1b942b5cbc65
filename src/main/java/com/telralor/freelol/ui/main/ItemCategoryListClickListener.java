/*
 * Opens the tapped category of a category list fragment, using that category's own UI kind.
 */
package com.telralor.freelol.ui.main;

import android.view.View;
import android.widget.AdapterView;

import com.telralor.freelol.config.GameCategory;

class ItemCategoryListClickListener implements
		AdapterView.OnItemClickListener {
	final ItemCategoryListFragment fragment;

	ItemCategoryListClickListener(final ItemCategoryListFragment fragment) {
		this.fragment = fragment;
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		// Title rows are headings and open nothing.
		if (!fragment.adapter.isTitle(position)) {
			GameCategory category = (GameCategory) fragment.adapter.getItem(position);
			ItemNavigator.openCategory(fragment, category, category.getUiKind(), null);
		}
	}
}
