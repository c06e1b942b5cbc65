/*
 * Click listener for the subcontract button; each click calls the fragment's submitSubcontract,
 * which validates the form and posts it.
 */
package com.telralor.freelol.ui.user.seller.ordermage;

import android.view.View;

class SubcontractSubmitListener implements View.OnClickListener {
    final SubcontractOrderFgt fragment;

    SubcontractSubmitListener(SubcontractOrderFgt _fragment) {
        fragment = _fragment;
    }

    @Override
    public void onClick(View v) {
        fragment.submitSubcontract();
    }
}
