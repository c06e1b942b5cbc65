/*
 * Forwards a coupon selection to the purchase fragment, storing the chosen coupon ids on it before
 * notifying it with the ids and amount.
 */
package com.telralor.freelol.ui.buy;

class BuyGoodsCouponCallback implements CouponCallback {
	final BuyGoodsBaseFragment fragment;
	
	BuyGoodsCouponCallback(BuyGoodsBaseFragment frag) { fragment = frag; }
	
	@Override
	public void onCouponsSelected(String[] coupons,float amount)
	{
		fragment.couponIds=coupons;
		fragment.onCouponApplied(coupons, amount);
	}

}
