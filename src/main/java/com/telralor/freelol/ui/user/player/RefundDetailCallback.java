/*
 * Passes the refund detail JSON to RefundDetailHelper.bindRefundInfo when hideLoading returns
 * true. An error only hides loading and leaves the refund panel unbound.
 */
package com.telralor.freelol.ui.user.player;

import com.telralor.freelol.net.ApiClient;

class RefundDetailCallback implements ApiClient.StringCallback {
    final RefundDetailHelper refund;
    RefundDetailCallback(RefundDetailHelper helper) {
        refund = helper;
    }
    @Override
    public void onSuccess(String content) {
        if (refund.fragment.hideLoading()) {
            refund.bindRefundInfo(content);
        }
    }

    @Override
    public void onError(int statusCode, String errmsg) {
        refund .fragment.hideLoading();
    }
}
