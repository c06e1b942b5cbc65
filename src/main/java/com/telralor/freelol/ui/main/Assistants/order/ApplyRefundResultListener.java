/*
 * On a successful refund, reloads the parent order list and sets the detail fragment's
 * backNavigated flag instead of pressing back itself. Failures are ignored.
 */
package com.telralor.freelol.ui.main.Assistants.order;

class ApplyRefundResultListener implements LolApplyRefundFgt.RefundListener {
    final LolSellerOrderDetailFgt fragment;

    ApplyRefundResultListener(LolSellerOrderDetailFgt fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onResult(boolean success) {
        // listFragment may be null here, and then both the refresh and the flag are skipped.
        if (success && this.fragment.listFragment != null) {
            this.fragment.listFragment.refreshAll(true);
            this.fragment.backNavigated = true;
        }
    }
}
