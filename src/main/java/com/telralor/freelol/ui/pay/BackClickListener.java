/*
 * Handles the pay title bar's back arrow: it marks the hosting activity's result as cancelled,
 * runs its back handling, then finishes it.
 */
package com.telralor.freelol.ui.pay;

import android.app.Activity;
import android.view.View;

class BackClickListener implements View.OnClickListener {
    final PayGoodsFragment fragment;

    BackClickListener(PayGoodsFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onClick(View v) {
        // This is set before finishing so the caller receives RESULT_CANCELED.
        fragment.getActivity().setResult(Activity.RESULT_CANCELED);
        fragment.getActivity().onBackPressed();
        fragment.getActivity().finish();
    }
}
