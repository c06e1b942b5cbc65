/*
 * Click handler that triggers the login-password fragment's submit, regardless of which view was
 * clicked.
 */
package com.telralor.freelol.ui.user;

import android.view.View;

class ModifyLoginPswdClickListener implements View.OnClickListener {
    final ModifyLoginPswdFragment fragment;

    ModifyLoginPswdClickListener(ModifyLoginPswdFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onClick(View v) {
        this.fragment.submit();
    }
}
