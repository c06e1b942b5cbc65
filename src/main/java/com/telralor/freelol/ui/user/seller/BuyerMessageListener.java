package com.telralor.freelol.ui.user.seller;

import com.telralor.freelol.ui.common.view.ListPopup;
import com.telralor.freelol.ui.user.player.SendMsgFgt;
import com.telralor.freelol.util.FragmentNavigator;

/**
 * 菜单项选择回调：选中"给买家留言"时跳转到 SendMsgFgt。
 */
class BuyerMessageListener implements ListPopup.OnItemSelectListener {

    final SellerOrderDetailFgt fragment;

    BuyerMessageListener(SellerOrderDetailFgt fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onItemSelected(String item, int index) {
        // Only the entry matched by this exact text does anything; other entries are ignored.
        if (item.equals("给买家留言")) {
            // 2 is passed to SendMsgFgt together with the order.
            SendMsgFgt frg = new SendMsgFgt(2, fragment.order);
            FragmentNavigator.goToFragment(fragment, frg, 0, false);
        }
    }
}
