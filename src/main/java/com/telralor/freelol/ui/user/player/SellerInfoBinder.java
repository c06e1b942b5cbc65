/*
 * Binds the seller's name and, when allowed, a phone row with call and SMS buttons into an order
 * detail view. Both buttons get listeners that share the given order and context.
 */
package com.telralor.freelol.ui.user.player;

import android.content.Context;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.telralor.freelol.R;

public class SellerInfoBinder {
    public static void bindSellerInfo(Context context, View root, Order order) {
        TextView seller_tv = (TextView)root.findViewById(R.id.orderdetail_seller_name);
        seller_tv.setText(order.seller);

        // The phone row appears only for a non-empty phone and an order state other than 3 or 100.
        // Otherwise these views are left as the layout had them.
        if (order.sellerPhone.length() > 0 && order.state != 3 && order.state != 100) {
            LinearLayout sller_phone_ll = (LinearLayout)root.findViewById(R.id.seller_phone_ll);
            sller_phone_ll.setVisibility(View.VISIBLE);

            TextView seller_phone_tv = (TextView)root.findViewById(R.id.order_detail_seller_phone_tv);
            seller_phone_tv.setText(order.sellerPhone);

            Button btn = (Button)root.findViewById(R.id.call_seller_phone_btn);
            btn.setVisibility(View.VISIBLE);
            btn.setOnClickListener(new CallSellerListener(context, order));

            btn = (Button)root.findViewById(R.id.send_seller_sms_btn);
            btn.setVisibility(View.VISIBLE);
            btn.setOnClickListener(new SendSmsListener(context, order));
        }
    }
}
