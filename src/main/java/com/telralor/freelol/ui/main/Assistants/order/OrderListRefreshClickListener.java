/*
 * Click handler for a refresh control. It empties every order list held by the fragment, then
 * reloads the page now shown.
 */
package com.telralor.freelol.ui.main.Assistants.order;

import android.view.View;

class OrderListRefreshClickListener implements View.OnClickListener {
    final LolSellerOrderListFgt fragment;

    OrderListRefreshClickListener(LolSellerOrderListFgt fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onClick(View v) {
        this.fragment.clearAllLists();
        this.fragment.refreshCurrentPage();
    }
}
