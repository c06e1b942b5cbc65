/*
 * Passes the order submission's outcome to its OrderSubmitter: error text goes to onFail with the
 * HTTP status dropped, and response bodies go to onResult.
 */
package com.telralor.freelol.payment;

import com.telralor.freelol.net.ApiClient;

class SubmitCallback implements ApiClient.StringCallback {
	final OrderSubmitter submiter;
	
	SubmitCallback(OrderSubmitter submiter) {
		this.submiter = submiter;
	}
	
	@Override
	public void onError(int statusCode, String error) {
		submiter.onFail(error);
	}

	@Override
	public void onSuccess(String results) {
		submiter.onResult(results);
	}
}
