/*
 * Click handler that calls the pay-password fragment's submit for any clicked view.
 */
package com.telralor.freelol.ui.user;

import android.view.View;

class ModifyPayPswdClickListener implements View.OnClickListener {
    final ModifyPayPswdFragment fragment;

    ModifyPayPswdClickListener(ModifyPayPswdFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onClick(View v) {
        this.fragment.submit();
    }
}
