/*
 * Refills the product detail views once game data has loaded, but only when the fragment's
 * hideLoading returns true. It reports itself as active only while the view is alive.
 */
package com.telralor.freelol.ui.user.seller;

import com.telralor.freelol.config.GameDataManager;

/**
 * 商品刷新监听器
 */
class ProductRefreshListener implements GameDataManager.DataUpdateListener {
    final ProductDatailFgt fragment;

    ProductRefreshListener(ProductDatailFgt fgt) {
        fragment = fgt;
    }

    @Override
    public boolean isActive() {
        return fragment.isViewAlive();
    }

    @Override
    public void onDataLoaded(String type, boolean success) {
        if (fragment.hideLoading()) {
            fragment.fillViews();
        }
    }
}
