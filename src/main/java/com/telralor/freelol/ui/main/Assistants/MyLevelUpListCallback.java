/*
 * Handles the server reply for the level-up list. It hides loading, shows the reply text as a
 * toast on failure, and otherwise parses the reply and refreshes the adapter.
 */
package com.telralor.freelol.ui.main.Assistants;

import com.telralor.freelol.network.ResultListener;
import com.telralor.game.chongnengbase.ToastUtil;

class MyLevelUpListCallback implements ResultListener {
	final MyLevelUpListFragment fragment;

	MyLevelUpListCallback(MyLevelUpListFragment fragment) {
		this.fragment = fragment;
	}

	@Override
	public boolean isListening() {
		return this.fragment.isViewAlive();
	}

	@Override
	public void onResult(Object sender, String result, boolean isOk) {
		this.fragment.showLoading(false, false);
		if (!isOk) {
			ToastUtil.showToast(this.fragment.getActivity(), result);
			return;
		}
		// Parsing must finish before refreshAdapter, so that the adapter redraws the new data.
		this.fragment.parseList(result);
		this.fragment.refreshAdapter();
	}
}
