/*
 * Turns a tap on a category grid cell into navigation to that category through ItemNavigator.
 */
package com.telralor.freelol.ui.main;

import android.view.View;
import android.widget.AdapterView;

import com.telralor.freelol.config.GameCategory;
import com.telralor.freelol.ui.grid.GridAdapter;

class ItemCategoryGridClickListener implements AdapterView.OnItemClickListener {
	final ItemCategoryGridFragment fragment;
	final GridAdapter adapter;
	
	ItemCategoryGridClickListener(
			final ItemCategoryGridFragment fragment,
			final GridAdapter adapter){
		this.fragment = fragment;
		this.adapter = adapter;
	}
	
	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		
		GridAdapter.GridItem item = adapter.getItemAt(position);
		// Positions without an item are ignored; otherwise the item's tag must be a GameCategory,
		// which is opened with its own UI kind and no search keyword.
		if (item != null) {
			GameCategory category = (GameCategory) item.getTag();
			ItemNavigator.openCategory(fragment, category, category.getUiKind(), null); 
		}        	 
	}
}
