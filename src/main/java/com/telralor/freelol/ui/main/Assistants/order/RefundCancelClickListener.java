/*
 * Button handler that asks RefundController for the cancel-refund confirmation; the endpoint is
 * chosen later from the controller's own role.
 */
package com.telralor.freelol.ui.main.Assistants.order;

import android.view.View;

class RefundCancelClickListener implements View.OnClickListener
{
	@Override
	public void onClick(View v)
	{
		refundController.confirmCancelRefund();
	}

    final RefundController refundController;
    RefundCancelClickListener(RefundController refundController)
    {
    	this.refundController = refundController;
    }
}
