/*
 * Click listener that starts an SMS through AppUtils.sendSms, using the Context it was built with
 * and a fixed text argument.
 */
package com.telralor.freelol.ui.main.Assistants.order;

import android.content.Context;
import android.view.View;

import com.telralor.freelol.util.AppUtils;

final class SellerOrderContextClickListener implements View.OnClickListener {
    final Context context;

    SellerOrderContextClickListener(Context context) {
        this.context = context;
    }

    @Override
    public void onClick(View v) {
        AppUtils.sendSms(this.context, "");
    }
}
