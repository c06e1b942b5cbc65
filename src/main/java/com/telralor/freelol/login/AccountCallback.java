/*
 * Adapts an ApiClient string callback to AccountManager by forwarding each outcome to
 * owner.handleResponse, along with the listener, type, account hash and form captured at
 * construction, a success flag and the body.
 */
package com.telralor.freelol.login;

import com.telralor.freelol.net.ApiClient;

class AccountCallback implements ApiClient.StringCallback {

	final AccountManager owner;
	final AccountManager.AccountListener listener;
	final int type;
	final String accountHash;
	final AccountManager.FormData form;

	AccountCallback(AccountManager owner, AccountManager.AccountListener listener,
			int type, String accountHash, AccountManager.FormData form) {
		this.owner = owner;
		this.listener = listener;
		this.type = type;
		this.accountHash = accountHash;
		this.form = form;
	}

	@Override
	public void onError(int errorCode, String errorMessage) {
		// Error code 1 makes no call at all, so the listener hears nothing for it. Any other code
		// stores the message first and then reports failure with a null body.
		if (errorCode != 1) {
			owner.lastError = errorMessage;
			owner.handleResponse(listener, type, accountHash, form, false, null);
		}
	}

	@Override
	public void onSuccess(String responseBody) {
		owner.handleResponse(listener, type, accountHash, form, true, responseBody);
	}
}
