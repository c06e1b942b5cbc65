/*
 * Reports a quantity selector's new value to the goods detail fragment, together with the
 * equipment slot stored as the selector's tag and the id fixed at construction.
 */
package com.telralor.freelol.ui.main;

import com.telralor.freelol.data.sale.SaleItem;
import com.telralor.game.chongnengbase.ui.BuyNumSelect;

class BuyNumChangeListener implements BuyNumSelect.OnValueChangedListener {

    final GoodsDetailFragment fragment;
    final int item;
    final BuyNumSelect buyNum;

    BuyNumChangeListener(GoodsDetailFragment goodsDetailFragment, int id, BuyNumSelect select) {
        fragment = goodsDetailFragment;
        item = id;
        buyNum = select;
    }

    @Override
    public void onValueChanged(int value) {
        // The tag is read on every change, so re-tagging the selector redirects later updates. A
        // tag of another type throws ClassCastException here.
        SaleItem.CustomEquipItem.CustomEquipSlot slot = (SaleItem.CustomEquipItem.CustomEquipSlot)buyNum.getTag();
        fragment.onSlotCountChanged(item, slot, value);
    }
}
