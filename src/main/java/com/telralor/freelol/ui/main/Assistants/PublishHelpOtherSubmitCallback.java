/*
 * Handles the reply to a publish submission from PublishHelpOtherFrag. The transport result is
 * confirmed with AppUtils.parseStatusOk, and a toast is shown either way, carrying the parsed
 * message only on failure. On success the activity result is set to OK before onBackPressed leaves
 * the screen.
 */
package com.telralor.freelol.ui.main.Assistants;

import android.app.Activity;

import org.json.JSONObject;

import com.telralor.freelol.network.ResultListener;
import com.telralor.freelol.util.AppUtils;
import com.telralor.game.chongnengbase.ToastUtil;

class PublishHelpOtherSubmitCallback implements ResultListener {
	final PublishHelpOtherFrag fragment;

	PublishHelpOtherSubmitCallback(PublishHelpOtherFrag fragment) {
		this.fragment = fragment;
	}

	@Override
	public boolean isListening() {
		return this.fragment.isViewAlive();
	}

	@Override
	public void onResult(Object sender, String result, boolean isOk) {
		this.fragment.showLoading(false, true);

		isOk = isOk ? AppUtils.parseStatusOk((JSONObject) null, result) : isOk;
		String msg = isOk ? "" : AppUtils.parseMessage(null, result, "");

		ToastUtil.showToast(fragment.getActivity(), msg);

		if (isOk) {
			this.fragment.getActivity().setResult(Activity.RESULT_OK);
			this.fragment.getActivity().onBackPressed();
		}
	}
}
