/*
 * Bridges an HTTP result to a SellerListener. A successful body is parsed by
 * SellerList.parseSellers into a fresh list, and the listener then gets one call with the final
 * flag.
 */
package com.telralor.freelol.network.seller;

import com.telralor.freelol.network.ResultListener;

import java.util.ArrayList;

class SellerCallback implements ResultListener {

	final SellerList owner;
	final SellerList.SellerListener listener;

	SellerCallback(SellerList owner, SellerList.SellerListener listener) {
		this.owner = owner;
		this.listener = listener;
	}

	@Override
	public boolean isListening() {
		return listener.isActive();
	}

	@Override
	public void onResult(Object request, String body, boolean success) {
		boolean ok = success;
		ArrayList<PersonalShopInfo> sellers = null;
		if (ok) {
			sellers = new ArrayList<PersonalShopInfo>();
			ok = owner.parseSellers(body, sellers);
			// A parse failure turns the result into failure and drops any sellers already added,
			// so the listener gets null rather than a partial list.
			if (!ok) {
				sellers = null;
			}
		}
		listener.onResult(ok, sellers);
	}
}
