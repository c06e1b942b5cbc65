/*
 * Forwards an HTTP result to PromoManager. A successful body is parsed by owner.parse, and
 * notifyResult receives the combined flag. isListening always returns true, so delivery never
 * depends on the listener.
 */
package com.telralor.freelol.prize.luckydraw;

import com.telralor.freelol.network.ResultListener;

class PromoCallback implements ResultListener {

	final PromoManager owner;
	final PromoManager.PromoListener listener;

	PromoCallback(PromoManager owner, PromoManager.PromoListener listener) {
		this.owner = owner;
		this.listener = listener;
	}

	@Override
	public boolean isListening() {
		return true;
	}

	@Override
	public void onResult(Object request, String body, boolean success) {
		boolean ok = success;
		if (ok) {
			ok = owner.parse(body);
		}
		owner.notifyResult(listener, ok);
	}
}
