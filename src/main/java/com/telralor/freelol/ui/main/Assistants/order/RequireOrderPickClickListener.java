/*
 * Click listener that opens the require-order fragment's picture picker.
 */
package com.telralor.freelol.ui.main.Assistants.order;

import android.view.View;

class RequireOrderPickClickListener implements android.view.View.OnClickListener {
    final RequireOrder2BFFFgt fragment;

    RequireOrderPickClickListener(RequireOrder2BFFFgt fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onClick(View v) {
        this.fragment.openPicPicker();
    }
}
