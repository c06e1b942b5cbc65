/*
 * Item click listener for the used-deposit detail list. Its handler is empty, so tapping a row
 * there has no effect.
 */
package com.telralor.freelol.ui.user.balance;

import android.view.View;
import android.widget.AdapterView;

class UsedDepositDetailItemClickListener implements AdapterView.OnItemClickListener {
    final UsedDepositDetailFgt fragment;

    UsedDepositDetailItemClickListener(UsedDepositDetailFgt fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {

    }
}
