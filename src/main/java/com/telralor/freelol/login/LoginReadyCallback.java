/*
 * Listens for a network result and moves the owning handler's login request on to session
 * authentication.
 */
package com.telralor.freelol.login;

import com.telralor.freelol.network.ResultListener;

class LoginReadyCallback implements ResultListener {
	//region Fields

	final LoginResponseHandler owner;

	//endregion

	//region Constructors

	LoginReadyCallback(LoginResponseHandler owner) {
		this.owner = owner;
	}

	//endregion

	//region Callbacks

	@Override
	public boolean isListening() {
		return true;
	}

	@Override
	public void onResult(Object id, String data, boolean success) {
		// id, data and success are ignored, so a failed result also triggers runSessionAuth.
		owner.request.runSessionAuth();
	}

	//endregion
}
