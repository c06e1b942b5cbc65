/*
 * Chooses the product action on tap: state 2 or 0 calls putOnlineProduct, and any other state,
 * such as 1, opens the off-shelf confirmation dialog.
 */
package com.telralor.freelol.ui.user.seller;

import android.view.View;

/**
 * 商品状态按钮点击：状态为 2 或 0 时调用 putOnlineProduct，否则弹出下架确认。
 */
class ProductStatusClickListener implements View.OnClickListener {

    final ProductDatailFgt fragment;

    ProductStatusClickListener(ProductDatailFgt fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onClick(View v) {
        if (fragment.product.state == 2 || fragment.product.state == 0) {
            fragment.putOnlineProduct();
        } else {
            fragment.showOffShelfDialog();
        }
    }
}
