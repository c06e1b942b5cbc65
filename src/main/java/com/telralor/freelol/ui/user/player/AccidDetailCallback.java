/*
 * Takes the string result of an account-detail request and passes it to
 * GameAccidDetailFgt.fillAccountFields, but only while the fragment's view is still alive. On
 * error it does nothing beyond the same liveness check.
 */
package com.telralor.freelol.ui.user.player;

import com.telralor.freelol.net.ApiClient;

class AccidDetailCallback implements ApiClient.StringCallback
{
	final GameAccidDetailFgt fragment;

	AccidDetailCallback(GameAccidDetailFgt fragment)
	{
		this.fragment = fragment;
	}

	@Override
	public void onSuccess(String results)
	{
		if (fragment.isViewAlive() == false)
			return;

		fragment.fillAccountFields(results);
	}

	@Override
	public void onError(int status, String msg)
	{
		if (fragment.isViewAlive() == false)
			return;

	}
}
