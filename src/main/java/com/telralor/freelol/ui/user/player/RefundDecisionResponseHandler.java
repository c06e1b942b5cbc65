/*
 * Handles the server reply to a refund decision. Status 1 is success and any other code shows a
 * failure toast. On success, a decision made with role 2 calls refresh on the helper, while any
 * other role hides the operator bar.
 */
package com.telralor.freelol.ui.user.player;

import android.view.View;
import android.widget.LinearLayout;

import com.telralor.freelol.R;
import com.telralor.freelol.net.ApiClient;
import com.telralor.game.chongnengbase.ToastUtil;

class RefundDecisionResponseHandler implements ApiClient.ResultCallback {
    final RefundDecisionCallback callback;
    RefundDecisionResponseHandler(RefundDecisionCallback cb) {
        callback = cb;
    }
    @Override
    public void onError(int statusCode, String errmsg) {
        if (statusCode == 1) {
            ToastUtil.showToast(callback.refund.fragment.getActivity(), "操作成功");
            // AgreeRefundListener and RejectRefundListener both pass ROLE_BUYER, so decisions made
            // through them take the branch that hides the bar.
            if (callback.role == 2) {
                callback.refund.refresh();
            } else {
                LinearLayout ll = (LinearLayout) callback.refund.view.findViewById(R.id.order_operator_bar);   //协议达成后, 隐藏退款操作
                ll.setVisibility(View.GONE);
            }
        } else {
            ToastUtil.showToast(callback.refund.fragment.getActivity(), "操作失败");
        }
    }
}
