/*
 * Button handler that submits the refund form on the apply-refund fragment.
 */
package com.telralor.freelol.ui.main.Assistants.order;

import android.view.View;

class RefundApplyClickListener implements View.OnClickListener
{
	@Override
	public void onClick(View v)
	{
		fragment.submitRefund();
	}

	final LolApplyRefundFgt fragment;

	RefundApplyClickListener(LolApplyRefundFgt fragment)
	{
		this.fragment = fragment;
	}
}
