/*
 * On click, opens SmsHelper's send-SMS confirmation for the fragment's order with the argument 6.
 * A ProtectDoneCallback disables this listener's button once sending succeeds.
 */
package com.telralor.freelol.ui.user.player;

import android.view.View;
import android.widget.Button;

class ProtectClickListener implements View.OnClickListener
{
	final GameAccidDetailFgt fragment;
	final Button button;

	ProtectClickListener(GameAccidDetailFgt fragment, Button button)
	{
		this.fragment = fragment;
		this.button = button;
	}

	@Override
	public void onClick(View v)
	{
		SmsHelper.showSendSmsConfirm(fragment, fragment.rootView, 6, fragment.order.orderNo,
				new ProtectDoneCallback(this));
	}
}
