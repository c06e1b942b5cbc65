/*
 * Game data listener for the goods detail fragment. It counts as active only while the fragment's
 * view exists. On success it reloads the goods detail, and on failure it hides the loading dialog;
 * the error text is not used.
 */
package com.telralor.freelol.ui.main;

import com.telralor.freelol.config.GameDataManager;

class GoodsDetailCallback implements GameDataManager.DataUpdateListener {

    final GoodsDetailFragment fragment;

    GoodsDetailCallback(GoodsDetailFragment goodsDetailFragment) {
        fragment = goodsDetailFragment;
    }

    @Override
    public boolean isActive() {
        return fragment.isViewAlive();
    }

    @Override
    public void onDataLoaded(String error, boolean success) {
        if (success) {
            fragment.loadGoodsDetail();
        } else {
            fragment.showLoading(false, false);
        }
    }
}
