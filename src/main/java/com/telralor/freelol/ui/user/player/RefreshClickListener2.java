package com.telralor.freelol.ui.user.player;

import android.view.View;

class RefreshClickListener2 implements View.OnClickListener
{
	final GameAccidDetailFgt fragment;

	RefreshClickListener2(GameAccidDetailFgt fragment)
	{
		this.fragment = fragment;
	}

	@Override
	public void onClick(View v)
	{
		fragment.saveBuyerAccount();
	}
}
