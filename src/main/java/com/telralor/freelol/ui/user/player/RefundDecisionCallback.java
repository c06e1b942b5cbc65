/*
 * Sends the user's refund decision once the confirm dialog is accepted. onConfirm posts the order
 * number, the role given to the dialog and the agree flag. RefundDecisionResponseHandler reads the
 * role and refund helper back from this object to handle the reply.
 */
package com.telralor.freelol.ui.user.player;

import com.telralor.freelol.GameApp;
import com.telralor.freelol.net.ApiClient;
import com.telralor.freelol.ui.common.ConfirmDialog;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;

class RefundDecisionCallback implements ConfirmDialog.ConfirmCallback {
    final RefundDetailHelper refund;
    /**
     * Posted unchanged, and also chooses the success branch in RefundDecisionResponseHandler.
     */
    final int role;
    final boolean agree;
    RefundDecisionCallback(RefundDetailHelper helper, int r, boolean a) {
        refund = helper;
        role = r;
        agree = a;
    }
    @Override
    public void onConfirm() {
        String url = ApiClient.apiHttpsBase + "/mall/index.php/order/update_user_agree_refund_status";
        List<NameValuePair> param = new ArrayList<>();
        param.add(new BasicNameValuePair("orderno", refund.order.orderNo));
        param.add(new BasicNameValuePair("role", String.valueOf(role)));
        param.add(new BasicNameValuePair("agree_refund", String.valueOf(agree ? 0x2 : 0x1)));         // 1,不同意退款, 2,同意退款

        GameApp.getDataManager(refund.fragment.getActivity()).postForm(url, param, true, new RefundDecisionResponseHandler(this));
    }

    /**
     * Cancelling sends nothing and leaves the refund panel unchanged.
     */
    @Override
    public void onCancel() {
    }
}
