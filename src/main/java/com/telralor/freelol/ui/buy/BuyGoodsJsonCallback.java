/*
 * Parses the order-submit response into a success flag, a message and an error code, and reports
 * all three to the purchase fragment.
 */
package com.telralor.freelol.ui.buy;

import org.json.JSONException;
import org.json.JSONObject;

import com.telralor.freelol.network.ResultListener;
import com.telralor.freelol.util.JsonUtil;
import com.telralor.freelol.util.NumberUtil;

class BuyGoodsJsonCallback implements ResultListener {
	final BuyGoodsBaseFragment fragment;
	BuyGoodsJsonCallback(BuyGoodsBaseFragment frag) { fragment = frag; }
	/**
	 * Results are wanted only while the fragment's view is alive.
	 */
	@Override
	public boolean isListening() {
		return fragment.isViewAlive();
	}

	@Override
	public void onResult(Object task, String content, boolean succ) {
		boolean result = false;
		String msg = "";
		int err = 0;
		// A failed request or content that is not valid JSON reports false, an empty message and
		// error 0. Success needs a status of exactly 1, and status is read with a fallback of 0
		// when absent.
		if (succ) {
			try {
				JSONObject json = new JSONObject(content);
				int status = JsonUtil.getInt(json, "status", 0);
				msg = JsonUtil.getString(json, "msg");
				err = NumberUtil.parseInt(JsonUtil.getString(json, "error"));
				if (status == 1) {
					result = true;
				}
			} catch (JSONException ex) {
				result = false;
			}
		}
		fragment.onSubmitResult(result, msg, err);
	}
}
