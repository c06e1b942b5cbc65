/*
 * Fills the seller section of an order detail view from an Order. The nickname is always set. The
 * phone row with its call and message buttons is made visible only when the contact string has
 * text, and the rank label is set only when sellerDuanwei has text.
 */
package com.telralor.freelol.ui.main.Assistants.order;

import android.content.Context;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.telralor.freelol.R;
import com.telralor.freelol.d.assistant.Order;

public class SellerInfoBinder
{
	public static void bindSellerInfo(Context ctx, View rootView, Order order)
	{
        TextView sellerTv = (TextView) rootView.findViewById(R.id.orderdetail_seller_name);
		sellerTv.setText(order.sellerNickname);

		String qq = "";
		if (qq.length() > 0)
		{
			LinearLayout ll = (LinearLayout) rootView.findViewById(R.id.seller_phone_ll);
			ll.setVisibility(View.VISIBLE);

			sellerTv = (TextView) rootView.findViewById(R.id.order_detail_seller_phone_tv);
			sellerTv.setText(qq);

            Button btn = (Button) rootView.findViewById(R.id.call_seller_phone_btn);
            btn.setVisibility(View.VISIBLE);
            btn.setOnClickListener(new SellerCallClickListener(ctx));

            btn = (Button) rootView.findViewById(R.id.send_seller_sms_btn);
            btn.setVisibility(View.VISIBLE);
            btn.setOnClickListener(new SellerOrderContextClickListener(ctx));
		}

		// sellerDuanwei must not be null, since length() is called on it; an empty value leaves
		// the label's existing text in place.
		if (order.sellerDuanwei.length() > 0)
        {
            sellerTv = (TextView) rootView.findViewById(R.id.orderdetail_seller_duanwei);
            sellerTv.setText(order.sellerDuanwei);
        }
	}
}
