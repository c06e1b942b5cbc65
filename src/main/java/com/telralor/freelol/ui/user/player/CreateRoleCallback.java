/*
 * Data-load listener for CreateRoleFragment. It reports itself active only while the fragment's
 * view lives, and on any load, whatever the tag or refresh flag, it reloads the fragment's
 * servers.
 */
package com.telralor.freelol.ui.user.player;

import com.telralor.freelol.config.GameDataManager;

class CreateRoleCallback implements GameDataManager.DataUpdateListener
{
	final CreateRoleFragment fragment;

	CreateRoleCallback(CreateRoleFragment fragment)
	{
		this.fragment = fragment;
	}

	@Override
	public boolean isActive()
	{
		return fragment.isViewAlive();
	}

	@Override
	public void onDataLoaded(String tag, boolean isRefreshed)
	{
		fragment.loadServers();
	}
}
