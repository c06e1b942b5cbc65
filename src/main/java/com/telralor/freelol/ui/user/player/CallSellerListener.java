/*
 * Dials the seller's phone for an order. The number is read from the order at click time, using
 * the context given when the listener was bound.
 */
package com.telralor.freelol.ui.user.player;

import android.content.Context;
import android.view.View;

import com.telralor.freelol.util.AppUtils;

final class CallSellerListener implements View.OnClickListener {
    final Context context;
    final Order order;
    CallSellerListener(Context ctx, Order o) {
        context = ctx;
        order = o;
    }
    @Override
    public void onClick(View v) {
        AppUtils.dial(context, order.sellerPhone);
    }
}
