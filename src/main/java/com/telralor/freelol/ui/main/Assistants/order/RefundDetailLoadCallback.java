/*
 * Response handler for requestRefundDetail: on success the refund JSON reaches applyRefundDetail
 * only when the fragment's hideLoading returns true; on error the loader is hidden and nothing
 * else changes.
 */
package com.telralor.freelol.ui.main.Assistants.order;

import com.telralor.freelol.net.ApiClient;

class RefundDetailLoadCallback implements ApiClient.StringCallback
{
    @Override
    public void onSuccess(String result) {
        if (refundController.fragment.hideLoading())
        {
        	refundController.applyRefundDetail(result);
        }
    }

    @Override
    public void onError(int errorNo, String strMsg) {
    	refundController.fragment.hideLoading();
    }

    final RefundController refundController;
    RefundDetailLoadCallback(RefundController refundController)
    {
    	this.refundController = refundController;
    }
}
