/*
 * Forwards each click to PaySuccessFragment.onViewClicked, passing along the view that was
 * clicked.
 */
package com.telralor.freelol.ui.pay;

import android.view.View;

class PaySuccessClickListener implements View.OnClickListener {

    final PaySuccessFragment fragment;

    PaySuccessClickListener(PaySuccessFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onClick(View view) {
        fragment.onViewClicked(view);
    }
}
