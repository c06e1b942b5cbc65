/*
 * Reply handler for ViewLolAccountInfoFgt that never checks success. It clears loading and shows
 * the message parsed from the reply as a toast whether isOk is true or false.
 */
package com.telralor.freelol.ui.main.Assistants;

import com.telralor.freelol.network.ResultListener;
import com.telralor.freelol.util.AppUtils;
import com.telralor.game.chongnengbase.ToastUtil;

class ViewLolAccountInfoErrorCallback implements ResultListener {
	final ViewLolAccountInfoFgt fragment;

	ViewLolAccountInfoErrorCallback(ViewLolAccountInfoFgt fragment) {
		this.fragment = fragment;
	}

	@Override
	public boolean isListening() {
		return this.fragment.isViewAlive();
	}

	@Override
	public void onResult(Object sender, String result, boolean isOk) {
		this.fragment.showLoading(false, false);

		String msg = AppUtils.parseMessage(null, result, "");
		ToastUtil.showToast(fragment.getActivity(), msg);
	}
}
