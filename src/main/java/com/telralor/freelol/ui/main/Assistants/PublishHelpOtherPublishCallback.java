/*
 * Handles the reply to publishing help offers, clearing the loading indicator first. A transport
 * success must also pass AppUtils.parseStatusOk, and on failure the parsed message is shown as a
 * toast. On success it starts the publish success screen in MODE_HELP_OTHER, then sets the host
 * activity's result to OK and finishes it.
 */
package com.telralor.freelol.ui.main.Assistants;

import android.app.Activity;
import android.content.Intent;

import org.json.JSONObject;

import com.telralor.freelol.CommonFragmentActivity;
import com.telralor.freelol.network.ResultListener;
import com.telralor.freelol.util.AppUtils;
import com.telralor.game.chongnengbase.ToastUtil;

class PublishHelpOtherPublishCallback implements ResultListener {
	final PublishHelpOtherFrag fragment;

	PublishHelpOtherPublishCallback(PublishHelpOtherFrag fragment) {
		this.fragment = fragment;
	}

	@Override
	public boolean isListening() {
		return this.fragment.isViewAlive();
	}

	@Override
	public void onResult(Object sender, String result, boolean isOk) {
		this.fragment.showLoading(false, true);

		if (isOk) {
			// A false transport result skips parsing and stays false.
			isOk = AppUtils.parseStatusOk((JSONObject) null, result);
		}

		if (!isOk) {
			String msg = AppUtils.parseMessage(null, result, "");
			ToastUtil.showToast(fragment.getActivity(), msg);
		}

		if (isOk) {
			Intent intent = CommonFragmentActivity.createIntent(this.fragment.getActivity(), LolPublishSuccessFrag.class.getName());
			intent.putExtra(LolPublishSuccessFrag.EVENT_MODE_KEY, LolPublishSuccessFrag.MODE_HELP_OTHER);
			fragment.startActivity(intent);

			this.fragment.getActivity().setResult(Activity.RESULT_OK);
			this.fragment.getActivity().finish();
		}
	}
}
