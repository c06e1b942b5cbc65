/*
 * Dispatches a choice from the detail screen's popup menu. Depending on which fixed label the item
 * matches, it opens a message screen for the order, opens the require-order screen, starts a
 * refund, or calls submitPaodan.
 */
package com.telralor.freelol.ui.main.Assistants.order;

import com.telralor.freelol.ui.common.view.ListPopup;
import com.telralor.freelol.ui.main.Assistants.LolSendMsgFgt;
import com.telralor.freelol.util.FragmentNavigator;

class SellerOrderActionSelectListener implements ListPopup.OnItemSelectListener {
    final LolSellerOrderDetailFgt fragment;

    SellerOrderActionSelectListener(LolSellerOrderDetailFgt fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onItemSelected(String item, int index) {
        // Labels are compared in order and the first match wins. An item that matches none of them
        // does nothing.
        if (item.equals("")) {
            LolSendMsgFgt sendMsgFgt = new LolSendMsgFgt(2, this.fragment.order);
            FragmentNavigator.goToFragment(this.fragment, sendMsgFgt, 0, false);
        } else if (item.equals("")) {
            RequireOrder2BFFFgt requireOrderFgt = new RequireOrder2BFFFgt(this.fragment.order);
            FragmentNavigator.goToFragment(this.fragment, requireOrderFgt, 0, false);
        } else if (item.equals("")) {
            this.fragment.applyRefund();
        } else if (item.equals("")) {
            this.fragment.submitPaodan();
        }
    }
}
