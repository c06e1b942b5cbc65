/*
 * Same behaviour as RefundCancelClickListener, attached to the player's reused agree button; the
 * controller's role still picks the buyer or seller cancel endpoint.
 */
package com.telralor.freelol.ui.main.Assistants.order;

import android.view.View;

class RefundCancelClickListenerPlayer implements View.OnClickListener
{
	@Override
	public void onClick(View v)
	{
		refundController.confirmCancelRefund();
	}

    final RefundController refundController;
    RefundCancelClickListenerPlayer(RefundController refundController)
    {
    	this.refundController = refundController;
    }
}
