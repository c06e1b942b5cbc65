/*
 * Click handler that asks the list fragment, through the row adapter, to confirm finishing the
 * Order bound when the listener was created.
 */
package com.telralor.freelol.ui.main.Assistants.order;

import android.view.View;

import com.telralor.freelol.d.assistant.Order;

class OrderDetailAcceptListener implements View.OnClickListener
{
	@Override
	public void onClick(View v)
	{
		adapter.fragment.confirmFinishOrder(order);
	}

	final LolPlayerOrderListFgt.TabListAdapter adapter;
	final Order order;

	OrderDetailAcceptListener(LolPlayerOrderListFgt.TabListAdapter adapter, Order order)
	{
		this.adapter = adapter;
		this.order = order;
	}
}
