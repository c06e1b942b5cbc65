/*
 * Confirmation dialog callback: confirming sends the goods detail fragment into its buy flow, and
 * cancelling triggers no action here.
 */
package com.telralor.freelol.ui.main;

import com.telralor.freelol.ui.common.ConfirmDialog;

class GoodsDetailPanelCloseListener implements ConfirmDialog.ConfirmCallback {

    final GoodsDetailFragment fragment;

    GoodsDetailPanelCloseListener(GoodsDetailFragment goodsDetailFragment) {
        fragment = goodsDetailFragment;
    }

    @Override
    public void onConfirm() {
        fragment.goToBuy();
    }

    @Override
    public void onCancel() {
    }
}
