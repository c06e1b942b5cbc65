/*
 * Opens ImageShareActivity from the refund's fragment so image evidence can be provided. The order
 * number is passed under the extra key spelled orederno.
 */
package com.telralor.freelol.ui.user.player;

import android.content.Intent;
import android.view.View;

import com.telralor.freelol.ui.imageshare.ImageShareActivity;

class ShareImageListener implements View.OnClickListener {
    final RefundDetailHelper refund;

    ShareImageListener(RefundDetailHelper helper) {
        this.refund = helper;
    }
    @Override
    public void onClick(View v) {
        Intent intent = new Intent(refund.fragment.getActivity(), ImageShareActivity.class);
        intent.putExtra("orederno", refund.order.orderNo);
        refund.fragment.startActivity(intent);
    }
}
