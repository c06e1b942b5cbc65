/*
 * Updates a quantity selector's price label when its value changes, then passes the new count to
 * the goods detail fragment.
 */
package com.telralor.freelol.ui.main;

import com.telralor.freelol.util.NumberUtil;
import com.telralor.game.chongnengbase.ui.BuyNumSelect;

class BuyNumSelectListener implements BuyNumSelect.OnValueChangedListener {

    final GoodsDetailFragment fragment;
    final int quantity;
    final BuyNumSelect select;

    BuyNumSelectListener(GoodsDetailFragment goodsDetailFragment, int qty, BuyNumSelect buyNum) {
        fragment = goodsDetailFragment;
        quantity = qty;
        select = buyNum;
    }

    @Override
    public void onValueChanged(int value) {
        // Price is quantity times value divided by 100; for example, quantity 250 and value 3 give
        // 750 / 100 = 7.5. The multiply is done in int before the float divide.
        float num = quantity * value / 100f;
        String pricePart = NumberUtil.formatPrice(num) + fragment.goods.unitName;
        // The label is the formatted price followed by the goods' unit name.
        select.setText(pricePart);
        fragment.applyBuyCount(value);
    }
}
