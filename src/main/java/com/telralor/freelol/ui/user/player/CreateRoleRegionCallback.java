/*
 * Server-list listener for CreateRoleFragment. When the list loads, it binds the fragment's region
 * and server selectors through sellerHelper. On failure it shows a toast instead, and in both
 * cases it then refreshes ranks.
 */
package com.telralor.freelol.ui.user.player;

import com.telralor.freelol.R;
import com.telralor.freelol.serverlist.ServerListListener;
import com.telralor.game.chongnengbase.ToastUtil;

class CreateRoleRegionCallback implements ServerListListener
{
	final CreateRoleFragment fragment;

	CreateRoleRegionCallback(CreateRoleFragment fragment)
	{
		this.fragment = fragment;
	}

	@Override
	public boolean isActive()
	{
		return fragment.isViewAlive();
	}

	@Override
	public void onLoaded(Object key, boolean isOk)
	{
		// The view is checked again at delivery, so nothing touches views after the fragment's
		// view is gone.
		if (fragment.isViewAlive() == false)
			return;

		if (isOk)
		{
			fragment.sellerHelper.bindViews(fragment.rootView, R.id.role_game_region, R.id.role_game_server);
		}
		else
		{
			ToastUtil.showToast(fragment.getActivity(), "");
		}
		// This runs on both success and failure, so ranks refresh even when the server list failed
		// to load.
		fragment.refreshRanks();
	}
}
