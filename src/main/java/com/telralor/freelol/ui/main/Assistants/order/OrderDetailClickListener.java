package com.telralor.freelol.ui.main.Assistants.order;

import android.view.View;

import com.telralor.freelol.network.model.Order;

class OrderDetailClickListener implements View.OnClickListener
{
	@Override
	public void onClick(View v)
	{
		LolPlayerOrderListFgt.showOrderDetail(adapter.fragment, order);
	}

	final LolPlayerOrderListFgt.TabListAdapter adapter;
	final Order order;

	OrderDetailClickListener(final LolPlayerOrderListFgt.TabListAdapter adapter, final Order order)
	{
		this.adapter = adapter;
		this.order = order;
	}
}
