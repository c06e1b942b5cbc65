/*
 * Click handler that asks the product detail fragment to show its delete dialog, whichever view
 * was clicked.
 */
package com.telralor.freelol.ui.user.seller;

import android.view.View;

/**
 * 商品操作点击监听
 */
class ProductActionClickListener implements View.OnClickListener {
    final ProductDatailFgt fragment;

    ProductActionClickListener(ProductDatailFgt fgt) {
        fragment = fgt;
    }

    @Override
    public void onClick(View view) {
        fragment.showDeleteDialog();
    }
}
