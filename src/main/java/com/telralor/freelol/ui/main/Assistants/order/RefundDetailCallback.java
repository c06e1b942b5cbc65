/*
 * Data listener that, once refund data arrives, ignores the JSON and the success flag and asks the
 * list fragment to check login before opening the stored order; it reports itself active only
 * while the fragment's view is alive.
 */
package com.telralor.freelol.ui.main.Assistants.order;

import com.telralor.freelol.d.assistant.Order;
import com.telralor.freelol.config.GameDataManager;

class RefundDetailCallback implements GameDataManager.DataUpdateListener
{
	@Override
	public boolean isActive()
	{
		return fragment.isViewAlive();
	}

	@Override
	public void onDataLoaded(String json, boolean success)
	{
    	fragment.checkLoginThenOpen(order);
	}

	final LolPlayerOrderListFgt fragment;
	final Order order;

	RefundDetailCallback(LolPlayerOrderListFgt fragment, Order order)
	{
		this.fragment = fragment;
		this.order = order;
	}
}
