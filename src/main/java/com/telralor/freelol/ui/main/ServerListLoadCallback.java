/*
 * Receives the server-list load result for ServerFilterPanel: it reports itself active only while
 * the fragment's view is alive, binds the region and server views to the panel's controller on
 * success, shows a toast on failure, and in both cases forwards success to the panel's
 * LoadListener if one is set.
 */
package com.telralor.freelol.ui.main;

import com.telralor.freelol.R;
import com.telralor.freelol.serverlist.ServerListListener;
import com.telralor.game.chongnengbase.ToastUtil;

class ServerListLoadCallback implements ServerListListener {
	final ServerFilterPanel owner;
	
	ServerListLoadCallback(ServerFilterPanel owner) {
		this.owner = owner;
	}
	
	@Override
	public boolean isActive() {
		return this.owner.fragment.isViewAlive();
	}

	@Override
	public void onLoaded(Object data, boolean success) {
		if (success) {
			this.owner.serverList.bindViews(this.owner.rootView, 
					R.id.role_game_region, R.id.role_game_server);
		} else {
			ToastUtil.showToast(this.owner.fragment.getActivity(), "无法获取服务器列表!");
		}
		if (this.owner.listener != null) {
			this.owner.listener.onLoaded(success);
		}
	}
}
