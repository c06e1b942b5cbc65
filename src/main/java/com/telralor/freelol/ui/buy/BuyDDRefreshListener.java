/*
 * Click handler that asks the owning fragment to show its coupon picker on every click.
 */
package com.telralor.freelol.ui.buy;

import android.view.View;

class BuyDDRefreshListener implements View.OnClickListener {
	final BuyDDFragment fragment;
	BuyDDRefreshListener(BuyDDFragment frag) { fragment = frag; }
	@Override
	public void onClick(View v) {
		fragment.showCouponPicker();
	}
}
