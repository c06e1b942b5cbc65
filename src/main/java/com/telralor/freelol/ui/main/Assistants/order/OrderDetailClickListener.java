/*
 * Click handler that opens the detail view for the Order captured at construction, by calling
 * showOrderDetail on the fragment held by the row adapter.
 */
package com.telralor.freelol.ui.main.Assistants.order;

import android.view.View;

import com.telralor.freelol.d.assistant.Order;

class OrderDetailClickListener implements View.OnClickListener
{
	@Override
	public void onClick(View v)
	{
		adapter.fragment.showOrderDetail(order);
	}

	final LolPlayerOrderListFgt.TabListAdapter adapter;
	final Order order;

	OrderDetailClickListener(final LolPlayerOrderListFgt.TabListAdapter adapter, final Order order)
	{
		this.adapter = adapter;
		this.order = order;
	}
}
