/*
 * Adapts a RuleManager rule result into a login result for the wrapped LoginRequest.
 */
package com.telralor.freelol.login;

import com.telralor.freelol.format.RuleManager;

class AutoLoginCallback implements RuleManager.RuleCallback {
	//region Fields

	final LoginManager.LoginRequest request;

	//endregion

	//region Constructors

	AutoLoginCallback(LoginManager.LoginRequest request) {
		this.request = request;
	}

	//endregion

	//region Callbacks

	@Override
	public boolean isActive() {
		return true;
	}

	@Override
	public void onResult(int statusCode, boolean isSuccess) {
		// statusCode and isSuccess are ignored, so the request always receives success with code 0
		// and an empty message.
		request.onLoginResult(true, 0, "");
	}

	//endregion
}
