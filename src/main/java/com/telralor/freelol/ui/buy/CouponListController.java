/*
 * List-loading wrapper for the coupon list whose pull-to-refresh action reloads coupons through
 * the fragment, though the fragment disables refresh when setting it up.
 */
package com.telralor.freelol.ui.buy;

import com.telralor.freelol.ui.component.ListLoadingView;
import com.telralor.freelol.ui.component.pulltorefresh.PullToRefreshListView;

class CouponListController extends ListLoadingView {
	final UseCouponFragment fragment;
	CouponListController(UseCouponFragment frag, PullToRefreshListView listView) {
		super(listView);
		fragment = frag;
	}
	
	@Override
	public void onRefresh(PullRefreshEvent event) {
		fragment.reload();
	}
}
