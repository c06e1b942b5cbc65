/*
 * Lets the back key act like tapping the buy-home view of a visible pay-success fragment; while
 * the fragment is hidden, back is not consumed.
 */
package com.telralor.freelol.ui.pay;

class PaySuccessBackHandler implements PayGoodsActivity.BackHandler {

    final PaySuccessFragment fragment;

    PaySuccessBackHandler(PaySuccessFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public boolean handleBack() {
        if (fragment.isHidden()) {
            return false;
        }
        fragment.onViewClicked(fragment.buyHomeView);
        return true;
    }
}
