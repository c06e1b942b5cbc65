/*
 * On click, opens SmsHelper's send-SMS confirmation for the fragment's order with the argument 10.
 * A SecondProtectDoneCallback disables this listener's button once sending succeeds.
 */
package com.telralor.freelol.ui.user.player;

import android.view.View;
import android.widget.Button;

class SecondProtectClickListener implements View.OnClickListener
{
	final GameAccidDetailFgt fragment;
	final Button button;

	SecondProtectClickListener(GameAccidDetailFgt fragment, Button button)
	{
		this.fragment = fragment;
		this.button = button;
	}

	@Override
	public void onClick(View v)
	{
		SmsHelper.showSendSmsConfirm(fragment, fragment.rootView, 10, fragment.order.orderNo,
				new SecondProtectDoneCallback(this));
	}
}
