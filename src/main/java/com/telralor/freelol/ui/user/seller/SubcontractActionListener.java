/*
 * Answers a subcontracted order once the user confirms: it posts the order number as orderno plus
 * the accept flag and passes the result to SubcontractResultListener, which gets this object to
 * reach the same fragment. No loading indicator is shown, and cancelling sends nothing.
 */
package com.telralor.freelol.ui.user.seller;

import com.telralor.freelol.GameApp;
import com.telralor.freelol.net.ApiClient;
import com.telralor.freelol.ui.common.ConfirmDialog;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;

/**
 * 转包订单确认回调：提交 /mall/index.php/studioMage/accept_subcontract_order 接口，
 * accept 为 true 时传 2，否则传 3。
 */
class SubcontractActionListener implements ConfirmDialog.ConfirmCallback {

    final SellerOrderDetailFgt fragment;
    final boolean accept;

    SubcontractActionListener(SellerOrderDetailFgt fragment, boolean accept) {
        this.fragment = fragment;
        this.accept = accept;
    }

    @Override
    public void onConfirm() {
        String url = ApiClient.apiHttpsBase + "/mall/index.php/studioMage/accept_subcontract_order";
        List<NameValuePair> params = new ArrayList<NameValuePair>();
        params.add(new BasicNameValuePair("orderno", fragment.order.orderNo));
        // Confirming with accept true sends accept=2 beside orderno; false sends accept=3.
        if (accept) {
            params.add(new BasicNameValuePair("accept", "2"));
        } else {
            params.add(new BasicNameValuePair("accept", "3"));
        }
        GameApp.getDataManager(fragment.getActivity()).postForm(url, params, true, new SubcontractResultListener(this));
    }

    @Override
    public void onCancel() {}
}
