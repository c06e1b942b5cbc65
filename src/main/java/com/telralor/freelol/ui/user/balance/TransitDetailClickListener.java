/*
 * Re-runs the transit detail fragment's order load on click, reading nothing from the clicked
 * view.
 */
package com.telralor.freelol.ui.user.balance;

import android.view.View;

class TransitDetailClickListener implements View.OnClickListener {
    final TransitDetailFgt fragment;

    TransitDetailClickListener(TransitDetailFgt fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onClick(View view) {
        fragment.loadOrders();
    }
}
