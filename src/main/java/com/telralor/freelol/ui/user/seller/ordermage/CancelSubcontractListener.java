/*
 * Click listener for the cancel button that forwards each click to the fragment's
 * cancelSubcontract, which posts the cancellation.
 */
package com.telralor.freelol.ui.user.seller.ordermage;

import android.view.View;

class CancelSubcontractListener implements View.OnClickListener {
    final SubcontractOrderFgt fragment;

    CancelSubcontractListener(SubcontractOrderFgt _fragment) {
        fragment = _fragment;
    }

    @Override
    public void onClick(View v) {
        fragment.cancelSubcontract();
    }
}
