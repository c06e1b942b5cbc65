/*
 * Delivers an error code and message, on the handler's thread, to whichever of the owning
 * ResponseCallback's two callbacks is set.
 */
package com.telralor.freelol.net;

import com.telralor.freelol.net.ApiClient.ResponseCallback;

class ErrorRunnable implements Runnable {

	final ResponseCallback owner;
	final int code;
	final String message;
	
	ErrorRunnable(ResponseCallback owner, int code, String message) {
		this.owner = owner;
		this.code = code;
		this.message = message;
	}

	@Override
	public void run() {
		if (owner.stringCallback != null) {
			owner.stringCallback.onError(code, message);
		}
		if (owner.resultCallback != null) {
			owner.resultCallback.onError(code, message);
		}
	}

}
