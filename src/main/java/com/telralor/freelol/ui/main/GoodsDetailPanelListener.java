/*
 * Confirmation dialog callback: confirming places the order through the goods detail fragment, and
 * cancelling triggers no action here.
 */
package com.telralor.freelol.ui.main;

import com.telralor.freelol.ui.common.ConfirmDialog;

class GoodsDetailPanelListener implements ConfirmDialog.ConfirmCallback {

    final GoodsDetailFragment fragment;

    GoodsDetailPanelListener(GoodsDetailFragment goodsDetailFragment) {
        fragment = goodsDetailFragment;
    }

    @Override
    public void onConfirm() {
        fragment.placeOrder();
    }

    @Override
    public void onCancel() {
    }
}
