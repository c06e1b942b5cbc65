/*
 * Reloads the CreditGiftShopFgt gift list whenever the fragment's no-data view asks for a refresh.
 */
package com.telralor.freelol.ui.main.Assistants.gift;

import com.telralor.freelol.ui.common.view.NodataView;

class CreditGiftShopNodataCallback implements NodataView.RefreshListener {
    final CreditGiftShopFgt fragment;

    CreditGiftShopNodataCallback(CreditGiftShopFgt frag) {
        fragment = frag;
    }

    @Override
    public void onRefresh() {
        fragment.reload();
    }
}
