package com.telralor.freelol.Service;

import com.telralor.freelol.GameApp;
import com.tencent.android.tpush.XGIOperateCallback;

import org.apache.log4j.Logger;

/**
 * Keeps the device token of the XG push registration in GameApp.pushToken; the login sends it to
 * the server.
 */
public class PushRegisterCallback implements XGIOperateCallback {
	private static final Logger LOGGER = Logger.getLogger(PushRegisterCallback.class);

	@Override
	public void onSuccess(Object data, int flag) {
		// data is the device token; String.valueOf turns a null token into the text "null".
		GameApp.pushToken = String.valueOf(data);
	}

	@Override
	public void onFail(Object data, int errCode, String msg) {
		// On failure pushToken keeps its value, empty at start; nothing retries here.
		LOGGER.error("push registration failed: " + errCode + " " + msg);
	}
}
