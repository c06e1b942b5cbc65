/*
 * Opens an SMS to the seller's phone for an order. The number is read from the order at click
 * time.
 */
package com.telralor.freelol.ui.user.player;

import android.content.Context;
import android.view.View;

import com.telralor.freelol.util.AppUtils;

final class SendSmsListener implements View.OnClickListener {
    final Context context;
    final Order order;
    SendSmsListener(Context ctx, Order o) {
        context = ctx;
        order = o;
    }
    @Override
    public void onClick(View v) {
        AppUtils.sendSms(context, order.sellerPhone);
    }
}
