/*
 * Item click listener for the transit detail list. Its handler is empty, so tapping an order row
 * has no effect.
 */
package com.telralor.freelol.ui.user.balance;

import android.view.View;
import android.widget.AdapterView;

class TransitDetailItemClickListener implements AdapterView.OnItemClickListener {
    final TransitDetailFgt fragment;

    TransitDetailItemClickListener(TransitDetailFgt fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {

    }
}
