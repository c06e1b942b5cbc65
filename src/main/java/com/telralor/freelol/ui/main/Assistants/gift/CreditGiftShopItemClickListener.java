/*
 * Handles a click on a credit gift shop item by reading the CreditGift stored in the clicked
 * view's tag and asking the adapter's fragment to exchange it.
 */
package com.telralor.freelol.ui.main.Assistants.gift;

import android.view.View;

import com.telralor.freelol.d.assistant.CreditGiftManager;

class CreditGiftShopItemClickListener implements View.OnClickListener {
    final CreditGiftShopFgt.ShopGiftAdapter adapter;

    CreditGiftShopItemClickListener(CreditGiftShopFgt.ShopGiftAdapter shopAdapter) {
        adapter = shopAdapter;
    }

    @Override
    public void onClick(View view) {
        // The tag must hold a CreditGiftManager.CreditGift, or this cast throws
        // ClassCastException.
        CreditGiftManager.CreditGift gift = (CreditGiftManager.CreditGift) view.getTag();
        adapter.fragment.exchangeGift(gift);
    }
}
