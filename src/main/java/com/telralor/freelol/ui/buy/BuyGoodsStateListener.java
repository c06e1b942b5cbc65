/*
 * Coupon-loading listener for the purchase fragment. On completion it hands over the outcome first
 * and then re-checks the order preconditions, so that check sees the freshly loaded coupons.
 */
package com.telralor.freelol.ui.buy;

import com.telralor.freelol.payment.CouponManager.CouponListener;

class BuyGoodsStateListener implements CouponListener {
	final BuyGoodsBaseFragment fragment;

	BuyGoodsStateListener(BuyGoodsBaseFragment frag) {
		fragment = frag;
	}

	@Override
	public boolean isBusy() {
		return fragment.isViewAlive();
	}

	@Override
	public void onComplete(boolean bSuccess, String message) {
		fragment.onCouponsLoaded(bSuccess, message);
		fragment.checkOrderPreconditions();
	}
}
