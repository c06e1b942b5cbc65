package com.telralor.freelol.ui.main.Assistants.order;

import android.view.View;

import com.telralor.freelol.network.model.Order;

class OrderDetailAcceptListener implements View.OnClickListener
{
	@Override
	public void onClick(View v)
	{
		LolPlayerOrderListFgt.confirmFinishOrder(adapter.fragment, order);
	}

	final LolPlayerOrderListFgt.TabListAdapter adapter;
	final Order order;

	OrderDetailAcceptListener(LolPlayerOrderListFgt.TabListAdapter adapter, Order order)
	{
		this.adapter = adapter;
		this.order = order;
	}
}
