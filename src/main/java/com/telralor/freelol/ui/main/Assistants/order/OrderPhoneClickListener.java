/*
 * Click handler that, like the chat handler, forwards its captured AssistantOrder to the
 * fragment's openAssistantUsers through the row adapter.
 */
package com.telralor.freelol.ui.main.Assistants.order;

import android.view.View;

import com.telralor.freelol.ui.main.Assistants.AssistantOrder;

class OrderPhoneClickListener implements View.OnClickListener
{
	@Override
	public void onClick(View v)
	{
		adapter.fragment.openAssistantUsers(order);
	}

	final LolPlayerOrderListFgt.TabListAdapter adapter;
	final AssistantOrder order;

	OrderPhoneClickListener(LolPlayerOrderListFgt.TabListAdapter adapter, AssistantOrder order)
	{
		this.adapter = adapter;
		this.order = order;
	}
}
