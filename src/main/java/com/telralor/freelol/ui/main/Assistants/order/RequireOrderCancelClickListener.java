/*
 * Click listener that asks the require-order fragment to reset its picture view.
 */
package com.telralor.freelol.ui.main.Assistants.order;

import android.view.View;

class RequireOrderCancelClickListener implements android.view.View.OnClickListener {
    final RequireOrder2BFFFgt fragment;

    RequireOrderCancelClickListener(RequireOrder2BFFFgt fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onClick(View v) {
        this.fragment.resetPicView();
    }
}
