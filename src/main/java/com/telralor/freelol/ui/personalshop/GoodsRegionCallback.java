/*
 * Finishes a goods tap that had to wait for game data: once the data load reports back, it hides
 * the loading overlay, looks the item's category up again and opens the detail screen.
 */
package com.telralor.freelol.ui.personalshop;

import com.telralor.freelol.config.GameCategory;
import com.telralor.freelol.config.GameDataManager;
import com.telralor.freelol.data.sale.SaleItem;

class GoodsRegionCallback implements GameDataManager.DataUpdateListener {

    final PersonalShopFragment fragment;
    final SaleItem item;

    GoodsRegionCallback(PersonalShopFragment fragment, SaleItem item) {
        this.fragment = fragment;
        this.item = item;
    }

    @Override
    public boolean isActive() {
        return this.fragment.isViewAlive();
    }

    @Override
    public void onDataLoaded(String game, boolean bsuccess) {

        // The success flag is not read; if the category is still null, openGoodsDetail does
        // nothing.
        this.fragment.showLoading(false, false);
        GameCategory category = GameDataManager.getInstance().getCategory(this.item.gameCode, this.item.regionCode);
        this.fragment.openGoodsDetail(category, this.item);

    }
}
