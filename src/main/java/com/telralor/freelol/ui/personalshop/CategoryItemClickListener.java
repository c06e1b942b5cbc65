/*
 * Opens the goods detail flow for a tapped goods row: the row's position tag, set by
 * GoodsListAdapter.bindView, is mapped through the adapter to its SaleItem and handed to
 * onGoodsClick.
 */
package com.telralor.freelol.ui.personalshop;

import android.view.View;

import com.telralor.freelol.data.sale.SaleItem;

class CategoryItemClickListener implements View.OnClickListener {

    final PersonalShopFragment.GoodsListAdapter adapter;

    CategoryItemClickListener(PersonalShopFragment.GoodsListAdapter goodsListAdapter) {
        this.adapter = goodsListAdapter;
    }

    @Override
    public void onClick(View view) {
        Integer position = (Integer) view.getTag();
        SaleItem item = this.adapter.getGoodsAt(position);
        this.adapter.getFragment().onGoodsClick(item);
    }
}
