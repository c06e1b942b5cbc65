/*
 * Connects the pull-to-refresh list to the products fragment. Each pull reloads the current sort,
 * passing true only for the Up event and false for any other.
 */
package com.telralor.freelol.ui.main.Assistants;

import com.telralor.freelol.ui.component.ListLoadingView;
import com.telralor.freelol.ui.component.pulltorefresh.PullToRefreshListView;

class ProductsViewRefreshHandler extends ListLoadingView {
	final ProductsViewFragment fragment;

	ProductsViewRefreshHandler(ProductsViewFragment fragment, PullToRefreshListView list) {
		super(list);
		this.fragment = fragment;
	}

	@Override
	public void onRefresh(PullRefreshEvent pullEvent) {
		this.fragment.loadCurrentSort(pullEvent == PullRefreshEvent.Up);
	}
}
