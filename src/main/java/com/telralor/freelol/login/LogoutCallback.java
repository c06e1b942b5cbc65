/*
 * When the logout API call reports an error, logs in again with the owner's stored credentials.
 */
package com.telralor.freelol.login;

import com.telralor.freelol.net.ApiClient;

class LogoutCallback implements ApiClient.ResultCallback {
	//region Fields

	final LoginManager owner;
	final LoginCallbacks.LoginResultCallback callback;

	//endregion

	//region Constructors

	LogoutCallback(LoginManager owner, LoginCallbacks.LoginResultCallback callback) {
		this.owner = owner;
		this.callback = callback;
	}

	@Override
	public void onError(int code, String errorMessage) {
		// owner.new is required because LoginRequest is an inner class of LoginManager;
		// credentials are read when the error arrives, not when this callback is built.
		owner.new LoginRequest().start(owner.loginInfo.getAccountId(), owner.loginInfo.getPassword(), callback);
	}

	//endregion
}
