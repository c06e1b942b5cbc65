/*
 * Passes the status-parsing outcome to the owner's resultCallback; it is posted only from
 * parseStatusJson, which runs only when that callback is set.
 */
package com.telralor.freelol.net;

import com.telralor.freelol.net.ApiClient.ResponseCallback;

class JsonErrorRunnable implements Runnable {

	final ResponseCallback owner;
	final int code;
	final String message;
	
	JsonErrorRunnable(ResponseCallback owner, int code, String message) {
		this.owner = owner;
		this.code = code;
		this.message = message;
	}

	@Override
	public void run() {
		owner.resultCallback.onError(code, message);
	}
}
