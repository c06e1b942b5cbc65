/*
 * Forwards clicks on a grid adapter's items to the auction activity. The clicked item is looked up
 * by the click position, but the position handed on is the one fixed at construction. Clicks that
 * resolve to no item are dropped.
 */
package com.telralor.freelol.ui.main;

import android.view.View;
import android.widget.AdapterView;

import com.telralor.freelol.ui.grid.GridAdapter;

class AdapterItemClickListener implements AdapterView.OnItemClickListener{

    final GameAuctionActivity activity;
    final GridAdapter adapter;
    /**
     * Position reported to the activity, set once when the listener is made.
     */
    final int position;

    AdapterItemClickListener(GameAuctionActivity khactivity, GridAdapter gridAdapter, int pos) {
        activity = khactivity;
        adapter = gridAdapter;
        position =pos ;
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int postion, long id) {
        final GridAdapter.GridItem item = adapter.getItemAt(postion);
        if (item != null) {
            activity.onAuctionItemClick(position, item);
        }
    }
}
