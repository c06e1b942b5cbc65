/*
 * Listens for the refund result on the seller order detail screen. On success it reloads every
 * order list and then leaves the detail screen through a back press.
 */
package com.telralor.freelol.ui.main.Assistants.order;

class ApplyRefundFinishListener implements LolApplyRefundFgt.RefundListener {
    final LolSellerOrderDetailFgt fragment;

    ApplyRefundFinishListener(LolSellerOrderDetailFgt fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onResult(boolean success) {
        if (success) {
            this.fragment.listFragment.refreshAll(true);
            this.fragment.getActivity().onBackPressed();
        }
    }
}
