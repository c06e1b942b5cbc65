/*
 * Reports a failed or non-2xx request to whichever callback the owning ResponseCallback holds,
 * always as CODE_ERROR with a fixed network-failure message.
 */
package com.telralor.freelol.net;

import com.telralor.freelol.net.ApiClient.ResponseCallback;
import com.telralor.freelol.net.ApiClient.ResultCallback;

class FailureRunnable implements Runnable {

	final ResponseCallback owner;
	
	FailureRunnable(ResponseCallback owner) {
		this.owner = owner;
	}

	@Override
	public void run() {
		if (owner.stringCallback != null) {
			owner.stringCallback.onError(ResultCallback.CODE_ERROR, "网络请求失败");
		}
		if (owner.resultCallback != null) {
			owner.resultCallback.onError(ResultCallback.CODE_ERROR, "网络请求失败");
		}
	}

}
