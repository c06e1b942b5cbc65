/*
 * Receives the gift list loaded for a CreditGiftShopFgt and reports itself active only while that
 * fragment's view is alive. On a result it hides the loading indicator, sets the fragment's
 * loading and requested flags, and then passes the success flag and list to showGifts.
 */
package com.telralor.freelol.ui.main.Assistants.gift;

import java.util.ArrayList;

import com.telralor.freelol.d.assistant.CreditGiftManager;

class CreditGiftShopLoadCallback implements CreditGiftManager.GiftListCallback {
    final CreditGiftShopFgt fragment;

    CreditGiftShopLoadCallback(CreditGiftShopFgt frag) {
        fragment = frag;
    }

    @Override
    public boolean isActive() {
        return fragment.isViewAlive();
    }

    @Override
    public void onResult(boolean success, ArrayList<CreditGiftManager.CreditGift> gifts) {
        fragment.showLoading(false, false);
        fragment.loading = true;
        fragment.requested = false;
        fragment.showGifts(success, gifts);
    }
}
