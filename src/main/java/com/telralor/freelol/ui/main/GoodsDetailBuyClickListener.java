/*
 * Click handler that asks the goods detail fragment to confirm a purchase, leaving every check and
 * dialog to the fragment.
 */
package com.telralor.freelol.ui.main;

import android.view.View;

class GoodsDetailBuyClickListener implements View.OnClickListener {

    final GoodsDetailFragment fragment;

    GoodsDetailBuyClickListener(GoodsDetailFragment goodsDetailFragment) {
        fragment = goodsDetailFragment;
    }

    @Override
    public void onClick(View v) {
        fragment.confirmPurchase();
    }
}
