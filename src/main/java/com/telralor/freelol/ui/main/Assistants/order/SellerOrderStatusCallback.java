/*
 * Callback for the order-detail request. It parses the reply into the fragment and chooses how the
 * loading state ends.
 */
package com.telralor.freelol.ui.main.Assistants.order;

import com.telralor.freelol.net.ApiClient;

class SellerOrderStatusCallback implements ApiClient.StringCallback {
    final LolSellerOrderDetailFgt fragment;
    final boolean showDialog;

    SellerOrderStatusCallback(LolSellerOrderDetailFgt fragment, boolean showDialog) {
        this.fragment = fragment;
        this.showDialog = showDialog;
    }

    @Override
    public void onSuccess(String response) {
        // A successful reply is ignored once the view is gone, while onError still calls
        // hideLoading().
        if (this.fragment.isViewAlive()) {
            // A failed parse always ends loading with showLoading(false, false). After a good
            // parse, showDialog picks between that call and stopLoading().
            if (!this.fragment.parseDetail(response)) {
                this.fragment.showLoading(false, false);
            } else if (this.showDialog) {
                this.fragment.showLoading(false, false);
            } else {
                this.fragment.stopLoading();
            }
        }
    }

    @Override
    public void onError(int code, String message) {
        this.fragment.hideLoading();
    }
}
