/*
 * Button handler that empties every tab of the order list and then reloads only the current one.
 */
package com.telralor.freelol.ui.main.Assistants.order;

import android.view.View;

class RefreshClickListener implements View.OnClickListener
{
	@Override
	public void onClick(View v)
	{
		fragment.clearAllTabs();
		fragment.refreshCurrentTab();
	}

	final LolPlayerOrderListFgt fragment;

	RefreshClickListener(LolPlayerOrderListFgt fragment)
	{
		this.fragment = fragment;
	}
}
