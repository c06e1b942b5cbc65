/*
 * Handles a click on a shop item's detail control. It reads the CreditGift from the view tag. If
 * the gift has detail text or a detail URL, it pushes a CreditGiftDetailFrag for that gift through
 * the adapter fragment's owner; otherwise it shows a toast.
 */
package com.telralor.freelol.ui.main.Assistants.gift;

import android.view.View;

import com.telralor.freelol.d.assistant.CreditGiftManager;
import com.telralor.freelol.util.FragmentNavigator;
import com.telralor.game.chongnengbase.ToastUtil;

class CreditGiftShopItemDetailClickListener implements View.OnClickListener {
    final CreditGiftShopFgt.ShopGiftAdapter adapter;

    CreditGiftShopItemDetailClickListener(CreditGiftShopFgt.ShopGiftAdapter shopAdapter) {
        adapter = shopAdapter;
    }

    @Override
    public void onClick(View view) {
        CreditGiftManager.CreditGift gift = (CreditGiftManager.CreditGift) view.getTag();
        // One non-empty field is enough to open the detail page, and both fields must be non-null
        // or length() throws.
        if (gift.detail.length() > 0 || gift.detailUrl.length() > 0) {
            CreditGiftDetailFrag frag = new CreditGiftDetailFrag();
            frag.setGift(gift);
            FragmentNavigator.goToFragment(adapter.fragment.owner, frag, 0, false);
        } else {
            ToastUtil.showToast(adapter.fragment.getActivity(), "");
        }
    }
}
