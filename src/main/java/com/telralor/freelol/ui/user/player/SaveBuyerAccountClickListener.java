/*
 * Click handler that calls saveBuyerAccount on the account-detail fragment, which does its own
 * empty-field check.
 */
package com.telralor.freelol.ui.user.player;

import android.view.View;

class SaveBuyerAccountClickListener implements View.OnClickListener
{
	final GameAccidDetailFgt fragment;

	SaveBuyerAccountClickListener(GameAccidDetailFgt fragment)
	{
		this.fragment = fragment;
	}

	@Override
	public void onClick(View v)
	{
		fragment.saveBuyerAccount();
	}
}
