/*
 * Confirm-dialog callback that posts the detail fragment's order number to the mall deliver
 * endpoint when the seller confirms. The response goes to a DeliverResultListener that holds this
 * object.
 */
package com.telralor.freelol.ui.user.seller;

import com.telralor.freelol.GameApp;
import com.telralor.freelol.net.ApiClient;
import com.telralor.freelol.ui.common.ConfirmDialog;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;

class DeliverConfirmListener implements ConfirmDialog.ConfirmCallback {
    final SellerOrderDetailFgt detailFgt;

    DeliverConfirmListener(SellerOrderDetailFgt fgt) {
        detailFgt = fgt;
    }

    @Override
    public void onConfirm() {
        String url = ApiClient.apiHttpsBase + "/mall/index.php/order/deliver";
        List<NameValuePair> params = new ArrayList<>();
        params.add(new BasicNameValuePair("orderno", detailFgt.order.orderNo));

        // DeliverResultListener receives this object rather than the fragment, and reaches the
        // fragment through its detailFgt field.
        GameApp.getDataManager(detailFgt.getActivity()).postForm(url, params, true, new DeliverResultListener(this));
    }

    /**
     * Cancel takes no action here.
     */
    @Override
    public void onCancel() {

    }

}
