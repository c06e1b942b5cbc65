/*
 * Carries the request type and the caller's callback from RuleManager.requestRules to the HTTP
 * reply. It routes the reply to the fee-rules handler for TYPE_FEE_RULES and to the basic-rules
 * handler for every other type.
 */
package com.telralor.freelol.format;

import com.telralor.freelol.network.ResultListener;

class RuleResponseHandler implements ResultListener {
	final RuleManager owner;
	final int requestType;
	final RuleManager.RuleCallback callback;

	@Override
	public boolean isListening() {
		// Always true, so replies are delivered; whether the caller still wants them is checked
		// later through isActive.
		return true;
	}

	@Override
	public void onResult(Object incomingConn, String content, boolean isSuccess) {
		if (requestType == RuleManager.TYPE_FEE_RULES) {
			owner.handleFeeRules(isSuccess, content, callback);
		} else {
			owner.handleBasicRules(isSuccess, content, callback);
		}
	}

	RuleResponseHandler(final RuleManager owner, final int requestType, final RuleManager.RuleCallback callback) {
		this.owner = owner;
		this.requestType = requestType;
		this.callback = callback;
	}
}
