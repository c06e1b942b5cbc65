/*
 * Click handler that opens the personal shop through the goods detail fragment.
 */
package com.telralor.freelol.ui.main;

import android.view.View;

class GoodsDetailRefreshListener implements View.OnClickListener {

    final GoodsDetailFragment fragment;

    GoodsDetailRefreshListener(GoodsDetailFragment goodsDetailFragment) {
        fragment = goodsDetailFragment;
    }

    @Override
    public void onClick(View v) {
        fragment.openPersonalShop();
    }
}
