/*
 * Applies the outcome of a refund agree or decline post. An error number of 1 is the success path
 * here: for a seller the row's agree and decline buttons are hidden and the image-share button is
 * bound in their place, and for any other role the whole button bar is hidden; every other number
 * only shows a toast.
 */
package com.telralor.freelol.ui.main.Assistants.order;

import android.view.View;

import com.telralor.freelol.R;
import com.telralor.freelol.net.ApiClient;
import com.telralor.game.chongnengbase.ToastUtil;

class RefundAgreeResultCallback implements ApiClient.ResultCallback
{
	@Override
	public void onError(int errorNo, String strMsg)
	{
		if (errorNo == 1)
		{
			ToastUtil.showToast(parent.refundController.fragment.getActivity(), "");
			if (parent.actionType == RefundController.ROLE_SELLER)
			{
				parent.itemView.findViewById(R.id.seller_agree_btn).setVisibility(View.GONE);
				parent.itemView.findViewById(R.id.seller_decline_btn).setVisibility(View.GONE);

				parent.refundController.bindAdditionalButton(parent.itemView);
			}
			else
			{
				parent.itemView.setVisibility(View.GONE);
			}
		}
		else
		{
			ToastUtil.showToast(parent.refundController.fragment.getActivity(), "");
		}

	}

	final RefundAgreeDialogCallback parent;
	RefundAgreeResultCallback(RefundAgreeDialogCallback parent)
	{
		this.parent = parent;
	}
}
