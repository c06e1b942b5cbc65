/*
 * Edit click handler for the product detail fragment. When product info is loaded it calls reset.
 * Otherwise it shows a toast saying the game data is out of date and cannot be edited.
 */
package com.telralor.freelol.ui.user.seller;

import android.view.View;

import com.telralor.game.chongnengbase.ToastUtil;

/**
 * 商品编辑点击监听
 */
class ProductEditClickListener implements View.OnClickListener {
    final ProductDatailFgt fragment;

    ProductEditClickListener(ProductDatailFgt fgt) {
        fragment = fgt;
    }

    @Override
    public void onClick(View view) {
        if (fragment.productInfo != null) {
            fragment.reset();
        } else {
            ToastUtil.showToast(fragment.getActivity(), "游戏数据已过时, 不能编辑");
        }
    }
}
