/*
 * Handler that only runs posted runnables; messages are ignored and owner is only stored.
 */
package com.telralor.freelol.net;

import android.os.Handler;
import android.os.Message;

class MainThreadHandler extends Handler {

	final ApiClient owner;

	MainThreadHandler(ApiClient owner) {
		this.owner = owner;
	}

    @Override
    public void handleMessage(Message msg) {
    }

}
