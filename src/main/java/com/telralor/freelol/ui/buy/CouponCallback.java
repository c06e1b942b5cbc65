/*
 * Callback that receives the selected coupon identifiers together with an amount.
 */
package com.telralor.freelol.ui.buy;

public interface CouponCallback {
	void onCouponsSelected(String[] names,float amount);
}
