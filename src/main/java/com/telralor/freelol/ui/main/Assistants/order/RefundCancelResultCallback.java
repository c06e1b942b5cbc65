/*
 * Reports the result of withdrawing a refund: error number 1 is treated as success, shows a
 * confirmation toast and, if a refund listener was supplied, calls it with true; any other number
 * just shows a toast.
 */
package com.telralor.freelol.ui.main.Assistants.order;

import com.telralor.freelol.net.ApiClient;
import com.telralor.game.chongnengbase.ToastUtil;

class RefundCancelResultCallback implements ApiClient.ResultCallback
{
	@Override
    public void onError(int errorNo, String strMsg)
	{
		if (errorNo == 1)
		{
			ToastUtil.showToast(cancelCallback.refundController.fragment.getActivity(), "撤销退单成功");
			if (null != cancelCallback.refundController.refundListener)
			{
				cancelCallback.refundController.refundListener.onResult(true);
			}
		}
		else
		{
			ToastUtil.showToast(cancelCallback.refundController.fragment.getActivity(), "");
		}
	}

    final RefundCancelDialogCallback cancelCallback;
    RefundCancelResultCallback(RefundCancelDialogCallback cancelCallback)
    {
    	this.cancelCallback = cancelCallback;
    }
}
