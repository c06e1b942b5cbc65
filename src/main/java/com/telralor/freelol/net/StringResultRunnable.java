/*
 * Hands the raw response body to the owner's StringCallback.onSuccess; posted only when a
 * StringCallback exists and no result type was given.
 */
package com.telralor.freelol.net;

import com.telralor.freelol.net.ApiClient.ResponseCallback;

class StringResultRunnable implements Runnable {

	final ResponseCallback owner;
    final String body;

	StringResultRunnable(ResponseCallback owner, String body) {
		this.owner = owner;
        this.body = body;
	}

	@Override
	public void run() {
		owner.stringCallback.onSuccess(body);
	}
}
