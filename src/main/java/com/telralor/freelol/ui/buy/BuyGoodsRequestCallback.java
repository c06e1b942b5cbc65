/*
 * Connects the order submitter to the purchase fragment. The submitter pulls its request
 * parameters from the fragment; on completion the loading indicator is hidden, the pre-order check
 * outcome is passed on, and then the fragment's in-progress flag is cleared.
 */
package com.telralor.freelol.ui.buy;

import java.util.List;

import org.apache.http.NameValuePair;

import com.telralor.freelol.payment.OrderSubmitter.OrderListener;

class BuyGoodsRequestCallback implements OrderListener {
	final BuyGoodsBaseFragment fragment;

	BuyGoodsRequestCallback(BuyGoodsBaseFragment frag) {
		fragment = frag;
	}

	@Override
	public void onComplete(boolean success, String msg, String orderId) {
		fragment.showLoading(false, false);
		fragment.onPreOrderChecked(success, msg, orderId);
		fragment.orderInProgress = false;
	}

	@Override
	public List<NameValuePair> getParams() {
		return fragment.buildRequestParams();
	}
}
