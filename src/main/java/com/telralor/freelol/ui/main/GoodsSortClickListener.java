/*
 * Opens the detail of the sale item at a fixed position in the fragment's current sort list.
 */
package com.telralor.freelol.ui.main;

import android.view.View;

import com.telralor.freelol.data.sale.SaleItem;

class GoodsSortClickListener implements View.OnClickListener {
	final GoodsSortViewFragment.SortListAdapter adapter;
    final int position;
    
    GoodsSortClickListener(final GoodsSortViewFragment.SortListAdapter adapter, final int position) { 
    	this.adapter = adapter;
        this.position = position;
    }
    
    @Override
    public void onClick(View v) {
      // The sort list is picked at click time from currentSort, so the same position opens
      // whatever item that list holds at that moment.
      SaleItem item = adapter.fragment.getSaleItem(adapter.fragment.sortLists[adapter.fragment.currentSort], position);
      adapter.fragment.openDetail(item);
    }
  }
