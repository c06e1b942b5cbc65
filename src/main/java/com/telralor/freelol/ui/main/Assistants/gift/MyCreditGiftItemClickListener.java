/*
 * Handles a click on a MyCreditGiftFgt row. The row's view tag must hold a
 * CreditGiftManager.CreditGift, which is passed to the adapter fragment's exchangeGift.
 */
package com.telralor.freelol.ui.main.Assistants.gift;

import android.view.View;

import com.telralor.freelol.d.assistant.CreditGiftManager;

class MyCreditGiftItemClickListener implements View.OnClickListener {
    final MyCreditGiftFgt.MyGiftAdapter adapter;

    MyCreditGiftItemClickListener(MyCreditGiftFgt.MyGiftAdapter myAdapter) {
        adapter = myAdapter;
    }

    @Override
    public void onClick(View view) {
        CreditGiftManager.CreditGift gift = (CreditGiftManager.CreditGift) view.getTag();
        adapter.fragment.exchangeGift(gift);
    }
}
