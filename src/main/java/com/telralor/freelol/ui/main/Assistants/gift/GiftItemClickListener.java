/*
 * Opens an ExchangeGiftFragment for a row of the MyGiftsView list. The row position is read from
 * the view's tag and used to pick the Gift, and the page itself is passed in as order info.
 */
package com.telralor.freelol.ui.main.Assistants.gift;

import android.view.View;

import com.telralor.freelol.d.assistant.Gift;
import com.telralor.freelol.util.FragmentNavigator;

class GiftItemClickListener implements View.OnClickListener {
    final MyGiftsView.GiftListAdapter adapter;

    GiftItemClickListener(MyGiftsView.GiftListAdapter listAdapter) {
        adapter = listAdapter;
    }

    @Override
    public void onClick(View view) {
        // Unboxing needs an Integer tag and throws if the tag is unset; bindItem sets it to the
        // row position.
        int num = (Integer) view.getTag();
        Gift gift = adapter.getGift(num);
        ExchangeGiftFragment frag = new ExchangeGiftFragment();
        frag.setGift(gift);
        frag.setOrderInfo(adapter.page);
        FragmentNavigator.goToFragment(adapter.page.owner, frag, 0, false);
    }
}
