/*
 * Row click handler shared by all coupon rows. It reads the Integer position stored in the view's
 * tag by bindItemView, looks up that coupon and passes it to the fragment.
 */
package com.telralor.freelol.ui.buy;

import android.view.View;

import com.telralor.freelol.network.user.Coupon;

class CouponItemClickListener implements View.OnClickListener {
	final UseCouponFragment fragment;
	CouponItemClickListener(UseCouponFragment frag) 
	{ fragment = frag; }
	@Override
	public void onClick(View v) {
		int pos = (Integer) v.getTag();
		Coupon coupon = fragment.couponData.getCoupon(pos);
		fragment.onCouponClicked(coupon);
	}
}
