/*
 * Seller-side agree button handler: opens the refund agreement confirmation as ROLE_SELLER with
 * agree set, so the seller endpoint is used and the bar's buttons are swapped on success.
 */
package com.telralor.freelol.ui.main.Assistants.order;

import android.view.View;
import android.widget.LinearLayout;

class SellerAgreeClickListener implements View.OnClickListener
{
	@Override
	public void onClick(View v)
	{
		refundController.confirmRefundAgree(layout, RefundController.ROLE_SELLER, true);
	}

    final RefundController refundController;
    final LinearLayout layout;
	SellerAgreeClickListener(RefundController refundController, LinearLayout layout)
	{
		this.refundController = refundController;
		this.layout = layout;
	}
}
