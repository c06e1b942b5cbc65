package com.telralor.freelol.ui.main.Assistants.order;

import com.telralor.freelol.network.model.Order;
import com.telralor.freelol.network.service.update.UpdateTask;

class RefundDetailCallback implements UpdateTask.DataUpdateListener
{
	@Override
	public boolean isActive()
	{
		return fragment.isViewAlive();
	}

	@Override
	public void onDataLoaded(String json, boolean success)
	{
    	LolPlayerOrderListFgt.checkLoginThenOpen(fragment, order);
	}

	final LolPlayerOrderListFgt fragment;
	final Order order;

	RefundDetailCallback(LolPlayerOrderListFgt fragment, Order order)
	{
		this.fragment = fragment;
		this.order = order;
	}
}
