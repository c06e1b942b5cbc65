/*
 * Reloads the shop's goods list through refreshList(true) when the title-bar refresh icon set up
 * by PersonalShopFragment is tapped.
 */
package com.telralor.freelol.ui.personalshop;

import android.view.View;

// 刷新按钮点击
class ShopRefreshClickListener implements View.OnClickListener {

    final PersonalShopFragment fragment;

    ShopRefreshClickListener(PersonalShopFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onClick(View view) {
        this.fragment.refreshList(true);
    }
}
