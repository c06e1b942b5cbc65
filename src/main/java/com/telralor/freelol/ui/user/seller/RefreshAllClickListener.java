/*
 * Title-bar refresh handler that clears every tab's orders and loaded flags, so refreshing the
 * current tab fetches it again.
 */
package com.telralor.freelol.ui.user.seller;

import android.view.View;

class RefreshAllClickListener implements View.OnClickListener {
    final SellerOrderListFgt listFgt;

    RefreshAllClickListener(SellerOrderListFgt fgt) {
        listFgt = fgt;
    }

    @Override
    public void onClick(View v) {
        listFgt.clearAllLists();
        listFgt.refreshCurrentTab();
    }
}
