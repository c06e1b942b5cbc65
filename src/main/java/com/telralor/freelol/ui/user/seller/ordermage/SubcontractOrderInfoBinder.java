/*
 * Fills the subcontract section of an order detail view from an Order, choosing which block to
 * show by dealType and fetching the other party's profile asynchronously. refreshInfo does the
 * layout work. Profile lookups go through OrderUserInfoLoader, with SubcontractAccountCallback for
 * dealType 1 and SubcontractUserCallback for dealType 2; both read the fragment, view and order
 * fields held here.
 */
package com.telralor.freelol.ui.user.seller.ordermage;

import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.telralor.freelol.GameApp;
import com.telralor.freelol.R;
import com.telralor.freelol.roots.FragmentRoot;
import com.telralor.freelol.ui.user.player.Order;
import com.telralor.freelol.ui.user.seller.OrderUserInfoLoader;

public class SubcontractOrderInfoBinder {
    FragmentRoot fragment;
    View view;
    Order order;

    public SubcontractOrderInfoBinder (FragmentRoot _fragment, View _view, Order _order) {
        fragment = _fragment;
        view = _view;
        order = _order;
    }

    public void refreshInfo() {
        // Returns early for dealType 0 or when the current player's auth level is 2, so the
        // layout's own visibility for the section is left unchanged.
        if (order.dealType == 0 || GameApp.getDeviceManager(fragment.getActivity()).getPlayerInfo().getAuthLevel() == 2) {
            return;
        }
        ((LinearLayout) view.findViewById(R.id.order_distribute_subcontract_info)).setVisibility(View.VISIBLE);
        // dealType 1 looks up studioMemberUuid. dealType 2 is handled below, and any other value
        // shows only the outer container.
        if (order.dealType == 1) {
            ((LinearLayout) view.findViewById(R.id.distribute_order_info)).setVisibility(View.VISIBLE);
            fragment.showLoading(true, false);
            OrderUserInfoLoader.loadUserInfo(fragment, order.studioMemberUuid, new SubcontractAccountCallback(this));

        } else if (order.dealType == 2) {
            ((LinearLayout) view.findViewById(R.id.subcontract_order_info)).setVisibility(View.VISIBLE);

            TextView subcontract_personal = (TextView) view.findViewById(R.id.subcontract_personal);
            // The lookup targets the other party: a personal subcontract deal loads the seller,
            // otherwise the subcontractor is loaded.
            if (order.identity == Order.OrderIdentity.EnIdentity_Subcontract_Personal_Deal) {
                subcontract_personal.setText("外派用户");
                loadMemberInfo(order.sellerUuid);
            } else {
                subcontract_personal.setText("接单用户");
                loadMemberInfo(order.subcontractUuid);
            }
            TextView subcontract_state = (TextView) view.findViewById(R.id.subcontract_state);

            // States other than 1, 2 and 3 leave the state label as the layout set it.
            if (order.subcontractState == 1) {
                subcontract_state.setText("待确认");
            } else if (order.subcontractState == 2) {
                subcontract_state.setText("处理中");
            } else if (order.subcontractState == 3) {
                subcontract_state.setText("拒绝接单");
            }
            TextView subcontract_income = (TextView) view.findViewById(R.id.subcontract_income);
            subcontract_income.setText(order.subcontractIncome + "元");
        }
    }

    /**
     * Shows the loading indicator before each lookup, the same way the dealType 1 path does.
     */
    void loadMemberInfo(String otherUserUuid) {
        fragment.showLoading(true, false);
        OrderUserInfoLoader.loadUserInfo(fragment, otherUserUuid, new SubcontractUserCallback(this));
    }
}
