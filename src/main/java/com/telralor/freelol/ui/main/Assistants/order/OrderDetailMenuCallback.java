/*
 * Dispatches a choice from the detail fragment's popup list, either to the refund flow or to a
 * message screen, by comparing the selected item's text.
 */
package com.telralor.freelol.ui.main.Assistants.order;

import com.telralor.freelol.ui.common.view.ListPopup;
import com.telralor.freelol.ui.main.Assistants.LolSendMsgFgt;
import com.telralor.freelol.util.FragmentNavigator;

class OrderDetailMenuCallback implements ListPopup.OnItemSelectListener {
    final LolPlayerOrderDetailFgt lolPlayerOrderDetailFgt;
    OrderDetailMenuCallback(LolPlayerOrderDetailFgt fragment) { lolPlayerOrderDetailFgt = fragment; }
    @Override
    public void onItemSelected(String value, int index) {
        // Matching is done on the string value only, and the index argument is not used.
        if (value.equals("")) lolPlayerOrderDetailFgt.openRefund();
        else if (value.equals("")) {
            // The message screen is created with mode 1 and the current order, then pushed from
            // the detail fragment.
            LolSendMsgFgt sendMsgFgt = new LolSendMsgFgt(1, lolPlayerOrderDetailFgt.order);
            FragmentNavigator.goToFragment(lolPlayerOrderDetailFgt, sendMsgFgt, 0, false);
        }
    }
}
