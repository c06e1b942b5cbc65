/*
 * Confirmation callback that withdraws a refund request: on confirm it posts the order number to
 * the seller cancel endpoint when the controller's role is ROLE_SELLER and to the buyer endpoint
 * for any other role, then routes the reply to RefundCancelResultCallback. Cancelling the dialog
 * does nothing.
 */
package com.telralor.freelol.ui.main.Assistants.order;

import com.telralor.freelol.GameApp;
import com.telralor.freelol.net.ApiClient;
import com.telralor.freelol.ui.common.ConfirmDialog;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;

class RefundCancelDialogCallback implements ConfirmDialog.ConfirmCallback
{
	@Override
	public void onConfirm()
	{
		boolean isBuyerPorted = true;

		String buyerURL = ApiClient.apiHttpsBase + "/mall/index.php/freelol/buyer_cancel_refund";

		String url = buyerURL;
		if (refundController.myRole == RefundController.ROLE_SELLER)
		{
			url = ApiClient.apiHttpsBase + "/mall/index.php/freelol/seller_cancel_refund";
		}

		List<NameValuePair> postParams = new ArrayList<NameValuePair>();
		postParams.add(new BasicNameValuePair("orderno", refundController.order.orderNo));

		ApiClient.ResultCallback httpDataCallback = new RefundCancelResultCallback(this);

		// isBuyerPorted is always true here, whichever role chose the URL.
		GameApp.getDataManager(refundController.fragment.getActivity()).postForm(url, postParams, isBuyerPorted, httpDataCallback);
	}

	@Override
	public void onCancel()
	{
	}

    final RefundController refundController;
    RefundCancelDialogCallback(RefundController refundController)
    {
    	this.refundController = refundController;
    }
}
