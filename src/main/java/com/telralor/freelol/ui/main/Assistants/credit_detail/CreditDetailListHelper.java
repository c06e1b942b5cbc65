/*
 * Wraps the pull-to-refresh list of a credit detail page. A pull gesture runs ListLoadingView's
 * inherited refresh(), not the page's own refresh method.
 */
package com.telralor.freelol.ui.main.Assistants.credit_detail;

import com.telralor.freelol.ui.component.ListLoadingView;
import com.telralor.freelol.ui.component.pulltorefresh.PullToRefreshListView;

class CreditDetailListHelper extends ListLoadingView {

	final CreditDetailTabPage page;
	CreditDetailListHelper(CreditDetailTabPage page, PullToRefreshListView listView) {
        super(listView);
		this.page = page;
	}

	@Override
	public void onRefresh(PullRefreshEvent event) {
		refresh();
	}
}
