package com.telralor.freelol.ui.user.seller;

import com.telralor.freelol.ui.common.view.ListPopup;
import com.telralor.freelol.ui.user.player.OrderMenuOptions;
import com.telralor.freelol.ui.user.player.OrderPopupMenu;
import com.telralor.freelol.ui.user.player.SendMsgFgt;
import com.telralor.freelol.ui.user.seller.ordermage.SubcontractOrderFgt;
import com.telralor.freelol.util.FragmentNavigator;

/**
 * 菜单项选择回调：选中"给买家留言"时跳转到 SendMsgFgt，选中"外派给他人"/"取消外派"时跳转到 SubcontractOrderFgt，选中"退单"时打开退单申请。
 */
class BuyerMessageListener implements ListPopup.OnItemSelectListener {

    final SellerOrderDetailFgt fragment;

    BuyerMessageListener(SellerOrderDetailFgt fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onItemSelected(String item, int index) {
        // Entries are matched by their exact text; "分派给工作室员工" has no page and is ignored.
        if (item.equals("给买家留言")) {
            // 2 is passed to SendMsgFgt together with the order.
            SendMsgFgt frg = new SendMsgFgt(2, fragment.order);
            FragmentNavigator.goToFragment(fragment, frg, 0, false);
        } else if (item.equals(OrderMenuOptions.OUTSOURCE_TO_OTHER) || item.equals(OrderMenuOptions.CANCEL_OUTSOURCE)) {
            // SubcontractOrderFgt itself offers submit or cancel from the order's subcontract state.
            FragmentNavigator.goToFragment(fragment, new SubcontractOrderFgt(fragment.order), 0, false);
        } else if (item.equals(OrderPopupMenu.REFUND)) {
            fragment.openApplyRefund();
        }
    }
}
