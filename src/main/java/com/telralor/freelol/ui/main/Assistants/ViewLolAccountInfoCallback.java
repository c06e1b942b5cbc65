/*
 * Handles the reply to the account info request. After loading is cleared, a transport success is
 * confirmed with AppUtils.parseStatusOk. Only a confirmed reply is passed to fillAccount, and any
 * failure shows the parsed message as a toast.
 */
package com.telralor.freelol.ui.main.Assistants;

import org.json.JSONObject;

import com.telralor.freelol.network.ResultListener;
import com.telralor.freelol.util.AppUtils;
import com.telralor.game.chongnengbase.ToastUtil;

class ViewLolAccountInfoCallback implements ResultListener {
	final ViewLolAccountInfoFgt fragment;

	ViewLolAccountInfoCallback(ViewLolAccountInfoFgt fragment) {
		this.fragment = fragment;
	}

	@Override
	public boolean isListening() {
		return this.fragment.isViewAlive();
	}

	@Override
	public void onResult(Object sender, String result, boolean isOk) {
		this.fragment.showLoading(false, false);

		// A transport failure skips parsing, so it stays false and goes straight to the toast.
		isOk = isOk ? AppUtils.parseStatusOk((JSONObject) null, result) : isOk;
		if (isOk) {
			this.fragment.fillAccount(result);
		} else {
			String msg = AppUtils.parseMessage(null, result, "");
			ToastUtil.showToast(fragment.getActivity(), msg);
		}
	}
}
