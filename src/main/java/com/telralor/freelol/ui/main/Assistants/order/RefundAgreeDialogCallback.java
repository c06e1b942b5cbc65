/*
 * Confirmation callback for agreeing to or declining a refund: on confirm it posts the order
 * number and an is_agree flag of 1 or 0 to the URL chosen by RefundController, and hands the reply
 * to RefundAgreeResultCallback, which reads actionType and itemView back from this object.
 * Cancelling does nothing.
 */
package com.telralor.freelol.ui.main.Assistants.order;

import android.view.View;

import com.telralor.freelol.GameApp;
import com.telralor.freelol.net.ApiClient;
import com.telralor.freelol.ui.common.ConfirmDialog;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;

class RefundAgreeDialogCallback implements ConfirmDialog.ConfirmCallback
{
	@Override
	public void onConfirm()
	{
		List<NameValuePair> postParams = new ArrayList<NameValuePair>();
		postParams.add(new BasicNameValuePair("orderno", refundController.order.orderNo));
		postParams.add(new BasicNameValuePair("is_agree", (agree ? "1" : "0")));

		ApiClient.ResultCallback httpDataCallback = new RefundAgreeResultCallback(this);
		GameApp.getDataManager(refundController.fragment.getActivity()).postForm(requestUrl, postParams, true, httpDataCallback);
	}

	@Override
	public void onCancel()
	{
	}

	final RefundController refundController;
	final boolean agree;
	final String requestUrl;
	/**
	 * Role the URL was chosen for; the result callback uses it to decide which views to hide.
	 */
	final int actionType;
	final View itemView;

	RefundAgreeDialogCallback(RefundController refundController,
			boolean agree, String url, int actionType, View itemView)
	{
		this.refundController = refundController;
		this.agree = agree;
		this.requestUrl = url;
		this.actionType = actionType;
		this.itemView = itemView;
	}
}
