/*
 * Click handler for a row's checkbox area that flips that row's checked state in the coupon
 * adapter, where setChecked2 keeps at most one row checked.
 */
package com.telralor.freelol.ui.buy;

import android.view.View;

class CouponCheckListener implements View.OnClickListener {
	final UseCouponFragment.CouponAdapter adapter;
	final int position;
	CouponCheckListener(UseCouponFragment.CouponAdapter adapt, int pos) {
		adapter = adapt;
		position = pos;
	}
	
	@Override
	public void onClick(View v) {
		adapter.setChecked2(position, !adapter.isChecked(position));
	}
}
