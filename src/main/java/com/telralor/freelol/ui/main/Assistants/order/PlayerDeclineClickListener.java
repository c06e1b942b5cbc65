/*
 * Buyer-side decline button handler: same confirmation path as agree but with agree false, so
 * is_agree is posted as 0 and the button bar is hidden on success.
 */
package com.telralor.freelol.ui.main.Assistants.order;

import android.view.View;
import android.widget.LinearLayout;

class PlayerDeclineClickListener implements View.OnClickListener
{
	@Override
	public void onClick(View v)
	{
		refundController.confirmRefundAgree(layout, RefundController.ROLE_BUYER, false);
	}

    final RefundController refundController;
    final LinearLayout layout;
	PlayerDeclineClickListener(RefundController refundController, LinearLayout layout)
	{
		this.refundController = refundController;
		this.layout = layout;
	}
}
