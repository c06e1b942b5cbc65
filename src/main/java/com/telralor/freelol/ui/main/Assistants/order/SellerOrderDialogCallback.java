package com.telralor.freelol.ui.main.Assistants.order;

import com.telralor.freelol.ui.common.ConfirmDialog;

class SellerOrderDialogCallback implements ConfirmDialog.ConfirmCallback {
    final LolSellerOrderDetailFgt fragment;

    SellerOrderDialogCallback(LolSellerOrderDetailFgt fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onConfirm() {
        LolSellerOrderDetailFgt.access$4200(this.fragment, 3232);
    }

    @Override
    public void onCancel() {
        this.fragment.refundListener.onResult(true);
        this.fragment.getActivity().onBackPressed();
    }
}
