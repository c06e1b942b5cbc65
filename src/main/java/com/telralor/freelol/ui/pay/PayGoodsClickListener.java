/*
 * Serves as the single click listener shared by the pay fragment's views and routes each view by
 * identity: the pay button starts payment with the selected type, and each pay-type row selects
 * its own type.
 */
package com.telralor.freelol.ui.pay;

import android.view.View;

import com.telralor.freelol.payment.PayInfo;

class PayGoodsClickListener implements View.OnClickListener {
    final PayGoodsFragment fragment;

    PayGoodsClickListener(PayGoodsFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onClick(View v) {
        // Views are compared with ==, so only the exact instances the fragment stored are matched;
        // a click on any other view does nothing.
        if (v == fragment.payButton) {
            fragment.onPayModeClicked(fragment.payMode);
        } else if (v == fragment.unionPayLayout) {
            fragment.selectPayMode(PayInfo.PayType.EnPay_UnionPay);
        } else if (v == fragment.balanceLayout) {
            fragment.selectPayMode(PayInfo.PayType.EnPay_BalancePay);
        } else if (v == fragment.aliPayLayout) {
            fragment.selectPayMode(PayInfo.PayType.EnPay_AliPay);
        } else if (v == fragment.testPayLayout) {
            fragment.selectPayMode(PayInfo.PayType.EnPay_TestPay);
        }
    }
}
