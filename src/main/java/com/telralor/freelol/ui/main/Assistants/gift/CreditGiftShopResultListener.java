/*
 * Remembers one gift and, when a result arrives with request code 257 and result code 1, asks
 * CreditGiftShopFgt to run the exchange of that gift again.
 */
package com.telralor.freelol.ui.main.Assistants.gift;

import android.content.Intent;

import com.telralor.freelol.d.assistant.CreditGiftManager;
import com.telralor.freelol.roots.FragmentRoot;

class CreditGiftShopResultListener implements FragmentRoot.ResultListener {
    final CreditGiftShopFgt fragment;
    final CreditGiftManager.CreditGift gift;

    CreditGiftShopResultListener(CreditGiftShopFgt frag, CreditGiftManager.CreditGift giftItem) {
        fragment = frag;
        gift = giftItem;
    }

    @Override
    public boolean onResult(int requestCode, int resultCode, Intent data) {
        if (requestCode == 257
                && resultCode == 1) {
            fragment.exchangeGift(gift);
        }
        // Returns false for every result, including the 257/1 case it acts on.
        return false;
    }
}
