/*
 * Confirm-dialog callback for delivering an order. Once the seller confirms, it posts the current
 * order number to the deliver-order endpoint and hands the reply to DeliverOrderResponseCallback.
 * Cancelling does nothing.
 */
package com.telralor.freelol.ui.main.Assistants.order;

import com.telralor.freelol.network.HttpRequest;
import com.telralor.freelol.net.ApiClient;
import com.telralor.freelol.ui.common.ConfirmDialog;

class DeliverOrderRequestCallback implements ConfirmDialog.ConfirmCallback {
    final LolSellerOrderDetailFgt fragment;

    DeliverOrderRequestCallback(LolSellerOrderDetailFgt fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onConfirm() {
        String url = ApiClient.apiHttpsBase + "/mall/index.php/freelol/deliver_order";
        HttpRequest req = new HttpRequest(url, true, 0);
        req.addParam("orderno", this.fragment.order.orderNo);
        // The response callback keeps this object so it can reach the fragment through it.
        req.setListener(new DeliverOrderResponseCallback(this));
        req.send();
    }

    @Override
    public void onCancel() {
    }
}
