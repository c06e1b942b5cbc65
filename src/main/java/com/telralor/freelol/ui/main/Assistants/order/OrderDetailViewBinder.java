/*
 * Fills the buyer section of an order detail view from an Order: the role, the server and region
 * joined into one text, and phone and QQ rows that are shown only when non-empty. When isBFF is
 * set and a phone exists, call and SMS buttons are revealed too. Each button is wired to a
 * listener given the fragment and the number.
 */
package com.telralor.freelol.ui.main.Assistants.order;

import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.telralor.freelol.R;
import com.telralor.freelol.d.assistant.Order;
import com.telralor.freelol.network.role.RoleHelper;
import com.telralor.freelol.roots.FragmentRoot;

public class OrderDetailViewBinder {

    /**
     * A stateless helper. The parent view must contain every id looked up here.
     */
    public static void bindOrderDetail(FragmentRoot fragment, View parent, boolean isBFF, Order order) {
        ((TextView) parent.findViewById(R.id.order_detail_role)).setText(order.buyerRole);
        ((TextView) parent.findViewById(R.id.order_detail_server_region_game)).setText(RoleHelper.joinRoleParts("", order.buyerServer, order.buyerRegion));
        // buyerPhone is read with length(), so it must not be null. An empty number leaves the
        // phone row at the visibility its layout gives it.
        String phone = order.buyerPhone;
        if (phone.length() > 0) {
            ((LinearLayout) parent.findViewById(R.id.buyer_phone_ll)).setVisibility(View.VISIBLE);
            ((TextView) parent.findViewById(R.id.order_detail_buyer_phone_tv)).setText(phone);
            // Without isBFF the number is displayed, but the call and SMS buttons stay as the
            // layout defines them.
            if (isBFF) {
                Button callButton = (Button) parent.findViewById(R.id.call_phone_btn);
                callButton.setVisibility(View.VISIBLE);
                callButton.setOnClickListener(new OrderFirstActionClickListener(fragment, phone));
                Button smsButton = (Button) parent.findViewById(R.id.send_sms_btn);
                smsButton.setVisibility(View.VISIBLE);
                smsButton.setOnClickListener(new OrderSecondActionClickListener(fragment, phone));
            }
        }
        // Follows the same rule as the phone: an empty QQ leaves its row untouched.
        String qq = order.buyerQq;
        if (qq.length() > 0) {
            ((LinearLayout) parent.findViewById(R.id.buyer_qq_ll)).setVisibility(View.VISIBLE);
            ((TextView) parent.findViewById(R.id.order_detail_buyer_qq_tv)).setText(qq);
        }
    }
}
