/*
 * Click handler that shows the detail fragment's popup menu with the item list given at
 * construction, anchored to the clicked view.
 */
package com.telralor.freelol.ui.main.Assistants.order;

import android.view.View;

import java.util.List;

class OrderFilterClickListener implements View.OnClickListener {
    final LolPlayerOrderDetailFgt lolPlayerOrderDetailFgt;
    /**
     * Held by reference and passed on each click, so later changes to the list appear in the next
     * menu shown.
     */
    final List filterItems;
    OrderFilterClickListener(LolPlayerOrderDetailFgt fragment, List items) {
        lolPlayerOrderDetailFgt = fragment; filterItems = items;
    }
    @Override public void onClick(View v) { lolPlayerOrderDetailFgt.showMenu(filterItems, v); }
}
