/*
 * Opens ImageShareActivity for the controller's order, passing the order number under the extra
 * key orederno; the receiving activity must read that exact key to get it.
 */
package com.telralor.freelol.ui.main.Assistants.order;

import android.content.Intent;
import android.view.View;

import com.telralor.freelol.ui.imageshare.ImageShareActivity;

class RefundImageShareClickListener implements View.OnClickListener
{
	@Override
	public void onClick(View v)
	{
		Intent intent = new Intent(refundController.fragment.getActivity(), ImageShareActivity.class);
		intent.putExtra("orederno", refundController.order.orderNo);
		refundController.fragment.startActivity(intent);
	}

    final RefundController refundController;
    RefundImageShareClickListener(RefundController refundController)
    {
    	this.refundController = refundController;
    }
}
