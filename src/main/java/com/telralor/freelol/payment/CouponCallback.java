/*
 * Forwards the coupon request's outcome to its CouponManager: error text goes to onFail with the
 * status code dropped, and response bodies go to onResult.
 */
package com.telralor.freelol.payment;

import com.telralor.freelol.net.ApiClient;

class CouponCallback implements ApiClient.StringCallback {
	final CouponManager manager;
	
	CouponCallback(CouponManager manager) {
		this.manager = manager;
	}
	
	@Override
	public void onError(int statusCode, String error) {
		manager.onFail(error);

	}

	@Override
	public void onSuccess(String results) {
		manager.onResult(results);
	}

}
